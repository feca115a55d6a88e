/*
 * Draws random team pairings from the team list held by a TeamDB, filtering either by an exact
 * Stars value or by an inclusive weight range between two Stars. The roll methods build a new
 * Versus from two draws, while rerollLeft and rerollRight keep one side of an existing Versus and
 * redraw the other. Every method rescans db.getTeamList() on each call, so a database swapped in
 * through setDb affects all later draws, and each method returns null when too few teams qualify.
 */
package com.mivavex.mg.match_generator;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

public class Randomat {

    /**
     * Source of candidate teams, read afresh by every draw and replaceable through setDb.
     */
    private TeamDB db;
    public Randomat(TeamDB db)
    {
        this.db = db;
    }

    /**
     * Builds a pair from teams whose Stars equals the given value: the first is drawn from all
     * matches and removed, and the second is drawn from the rest. With three matches, the first
     * index comes from 0 to 2 and the second from 0 to 1.
     */
    public Versus roll(Stars stars)
    {
        ArrayList<Team> possibleTeams = new ArrayList<Team>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if(db.getTeamList().get(i).getStars().equals(stars))
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        // Two matches are needed because the second nextInt bound must stay above zero after the
        // first team is removed, and ThreadLocalRandom rejects a bound equal to its origin.
        if(possibleTeams.size() >= 2)
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team a = possibleTeams.get(randomNum);
            // Team defines no equals, so this removes the first entry that is the very same object
            // as a.
            possibleTeams.remove(a);
            int secondNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size());
            Team b = possibleTeams.get(secondNum);

            return new Versus(a,b);
        }
        else
            return null;
    }

    /**
     * Keeps team B of the given pairing and redraws team A from teams with exactly the given
     * Stars.
     */
    public Versus rerollLeft(Stars stars, Versus versus)
    {
        Versus out = null;
        ArrayList<Team> possibleTeams = new ArrayList<>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if (db.getTeamList().get(i).getStars().equals(stars))
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        // The current pair is struck from the pool only when more than two teams match. With three
        // matches exactly one candidate remains, so the result is fixed; with two or fewer, the
        // whole pool is drawn from.
        if(possibleTeams.size() > 2)
        {
            possibleTeams.remove(versus.getA());
            possibleTeams.remove(versus.getB());
        }
        // An empty pool yields null instead of calling nextInt with a zero bound.
        if(!possibleTeams.isEmpty())
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team a = possibleTeams.get(randomNum);
            Log.d("Team A ist", a.getName().toString());
            out = new Versus(a, versus.getB());

        }
        else
        {
            out = null;
        }
        return out;
    }

    /**
     * Same redraw of team A, but the pool holds every team whose weight lies between starsLow and
     * starsHigh inclusive. For example, TWO to THREE admits weights 2, 2.5 and 3, while a starsLow
     * heavier than starsHigh matches nothing and yields null.
     */
    public Versus rerollLeft(Stars starsLow, Stars starsHigh, Versus versus)
    {
        double minStars = starsLow.getWeight();
        double maxStars = starsHigh.getWeight();

        Versus out = null;
        ArrayList<Team> possibleTeams = new ArrayList<>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if (db.getTeamList().get(i).getStars().getWeight() >= minStars && db.getTeamList().get(i).getStars().getWeight() <= maxStars)
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        if(possibleTeams.size() > 2)
        {
            possibleTeams.remove(versus.getA());
            possibleTeams.remove(versus.getB());
        }
        if(!possibleTeams.isEmpty())
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team a = possibleTeams.get(randomNum);
            Log.d("Team A ist", a.getName().toString());
            out = new Versus(a, versus.getB());

        }
        else
        {
            out = null;
        }
        return out;
    }

    /**
     * Mirror of rerollLeft: keeps team A and redraws team B from the exact-Stars pool, with the
     * same exclusion rule.
     */
    public Versus rerollRight(Stars stars, Versus versus)
    {
        Versus out = null;
        ArrayList<Team> possibleTeams = new ArrayList<>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if (db.getTeamList().get(i).getStars().equals(stars))
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        if(possibleTeams.size() > 2)
        {
            possibleTeams.remove(versus.getA());
            possibleTeams.remove(versus.getB());
        }

        if(!possibleTeams.isEmpty())
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team b = possibleTeams.get(randomNum);
            Log.d("Team B ist", b.getName().toString());
            out = new Versus(versus.getA(), b);

        }
        else
        {
            out = null;
        }
        return out;
    }

    /**
     * Range version of rerollRight, using the same inclusive weight bounds as the range
     * rerollLeft.
     */
    public Versus rerollRight(Stars starsLow, Stars starsHigh, Versus versus)
    {

        double minStars = starsLow.getWeight();
        double maxStars = starsHigh.getWeight();

        Versus out = null;
        ArrayList<Team> possibleTeams = new ArrayList<>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if (db.getTeamList().get(i).getStars().getWeight() >= minStars && db.getTeamList().get(i).getStars().getWeight() <= maxStars)
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        if(possibleTeams.size() > 2)
        {
            possibleTeams.remove(versus.getA());
            possibleTeams.remove(versus.getB());
        }

        if(!possibleTeams.isEmpty())
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team b = possibleTeams.get(randomNum);
            Log.d("Team B ist", b.getName().toString());
            out = new Versus(versus.getA(), b);

        }
        else
        {
            out = null;
        }


        return out;

    }

    /**
     * Range version of roll: two draws from teams whose weight lies within the inclusive bounds,
     * or null when fewer than two qualify.
     */
    public Versus roll(Stars starsLow, Stars starsHigh)
    {
        double minStars = starsLow.getWeight();
        double maxStars = starsHigh.getWeight();

        ArrayList<Team> possibleTeams = new ArrayList<Team>();
        for(int i = 0; i < db.getTeamList().size(); i++)
        {
            if(db.getTeamList().get(i).getStars().getWeight() >= minStars && db.getTeamList().get(i).getStars().getWeight() <= maxStars)
            {
                possibleTeams.add(db.getTeamList().get(i));
            }
        }
        if(possibleTeams.size() >= 2)
        {
            int randomNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size() );
            Team a = possibleTeams.get(randomNum);
            possibleTeams.remove(a);
            int secondNum = ThreadLocalRandom.current().nextInt(0, possibleTeams.size());
            Team b = possibleTeams.get(secondNum);

            return new Versus(a,b);
        }
        else
            return null;
    }

    public void setDb(TeamDB teamDB)
    {
        this.db = teamDB;
    }
    public TeamDB getDB()
    {
        return this.db;
    }



}
