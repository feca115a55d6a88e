package com.mivavex.mg.match_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import teamsite.TeamSite;

@RunWith(RobolectricTestRunner.class)
public class ShowCardActivityTest {

    private static final Team ALPHA = new Team("Alpha", Stars.FOUR, "Liga A", "http://127.0.0.1/a50.png");
    private static final Team BETA = new Team("Beta", Stars.FOUR, "Liga B", "http://127.0.0.1/b50.png");
    private static final Team GAMMA = new Team("Gamma", Stars.TWO, "Liga A", "http://127.0.0.1/c50.png");

    /** Starts the activity as the app starts, after caching the given lists with its own saveArrayList. */
    private static ShowCardActivity startCached(ArrayList<Team> teams, ArrayList<Team> nationals) {
        ActivityController<ShowCardActivity> controller = Robolectric.buildActivity(ShowCardActivity.class);
        controller.get().saveArrayList(teams, "STATE_TEAM_LIST");
        controller.get().saveArrayList(nationals, "STATE_NATIONAL_TEAM_LIST");
        return controller.setup().get();
    }

    private static String text(ShowCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartLoadsAndCachesTheSitesTeams() throws Exception {
        ShowCardActivity.siteAddress = TeamSite.start();
        ShowCardActivity activity = Robolectric.buildActivity(ShowCardActivity.class).setup().get();
        activity.t.join();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<Team> teams = activity.getArrayList("STATE_TEAM_LIST");
        ArrayList<Team> nationals = activity.getArrayList("STATE_NATIONAL_TEAM_LIST");
        assertEquals(20, teams.size());
        assertEquals("Nordhafen FC: *****, Liga Nord", teams.get(0).toString());
        assertEquals("Real Costanera: ****+1/2, Liga Sur", teams.get(3).toString());
        assertEquals("Etoile Bocage: *, Ligue Ouest", teams.get(19).toString());
        assertEquals(ShowCardActivity.siteAddress + "/crest/256/3.png", teams.get(3).getImgsrc());
        assertEquals(6, nationals.size());
        assertEquals("Ostravia: ****+1/2, Nationalteams", nationals.get(3).toString());
        assertEquals(activity.mProgressbar.getMax(), activity.mProgressbar.getProgress());
        assertEquals(View.GONE, activity.mLoadingCard.getVisibility());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(View.VISIBLE, activity.mAllLinearLayout.getVisibility());
        assertNotNull(activity.tooltipShuffle);
        assertNotNull(activity.tooltipRatingbar);
    }

    @Test
    public void startFromCacheAndCreateMatchWithFab() {
        ShowCardActivity activity = startCached(new ArrayList<>(Arrays.asList(ALPHA, BETA, GAMMA)), new ArrayList<Team>());
        assertNull(activity.t);
        assertEquals(View.GONE, activity.mLoadingCard.getVisibility());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());

        activity.mBar.setRating(4F);
        activity.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(text(activity, R.id.teamA), text(activity, R.id.teamB));
        assertEquals(4F, activity.mstarsA.getRating(), 0F);
        assertEquals(4F, activity.mstarsB.getRating(), 0F);
        assertEquals(activity.versusM.toString(), activity.adapter.getItem(0));
        assertEquals(View.VISIBLE, activity.rerollLeft.getVisibility());
    }
}
