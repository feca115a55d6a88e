/*
 * Keeps one team list, empty at first; the getter and the setter share that same list object, so
 * changes made through either one show in both.
 */
package com.mivavex.mg.match_generator;

import java.util.ArrayList;

/**
 * Representation of the Teams a Randomat draws from
 *
 * */
public class TeamDB {

    private ArrayList<Team> teamList;

    public TeamDB()
    {
        this.teamList = new ArrayList<Team>();
    }

    public ArrayList<Team> getTeamList()
    {
        return teamList;
    }

    public void setTeamList(ArrayList<Team> teamList)
    {
        this.teamList = teamList;
    }
}
