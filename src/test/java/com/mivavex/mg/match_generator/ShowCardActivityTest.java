/*
 * Drives ShowCardActivity under Robolectric through its start paths and its match controls,
 * checking the cached lists, the two team cards, the Snackbar messages and the match history. Most
 * tests cache both lists through the activity's own saveArrayList before setup, so onCreate starts
 * no loading. The first-start tests instead point siteAddress at the local team site, join the
 * loading thread t and idle the main looper before asserting. Clicks go through click, which idles
 * the looper so that work posted by a listener has run before the next check.
 */
package com.mivavex.mg.match_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import teamsite.TeamSite;

@RunWith(RobolectricTestRunner.class)
public class ShowCardActivityTest {

    /**
     * Three teams have four stars across two leagues, and the others have five and two stars,
     * which fixes the candidates for ratings four and two below.
     */
    private static ArrayList<Team> league() {
        return new ArrayList<>(Arrays.asList(
                new Team("Alpha", Stars.FOUR, "Liga A", ""),
                new Team("Beta", Stars.FOUR, "Liga B", ""),
                new Team("Gamma", Stars.FOUR, "Liga A", ""),
                new Team("Delta", Stars.FIVE, "Liga B", ""),
                new Team("Epsilon", Stars.TWO, "Liga C", "")));
    }

    /**
     * One team each at one and two stars and two at three stars; none has more than three.
     */
    private static ArrayList<Team> nationals() {
        return new ArrayList<>(Arrays.asList(
                new Team("Insulia", Stars.ONE, "Nationalteams", ""),
                new Team("Nordland", Stars.TWO, "Nationalteams", ""),
                new Team("Ostravia", Stars.THREE, "Nationalteams", ""),
                new Team("Westerra", Stars.THREE, "Nationalteams", "")));
    }

    /** Starts the activity as the app starts, after caching the lists with its own saveArrayList. */
    private static ShowCardActivity startCached(ArrayList<Team> teams, ArrayList<Team> nationals) {
        // The lists are saved on the built but not yet created activity, so they are cached before
        // setup runs onCreate.
        ActivityController<ShowCardActivity> controller = Robolectric.buildActivity(ShowCardActivity.class);
        controller.get().saveArrayList(teams, "STATE_TEAM_LIST");
        controller.get().saveArrayList(nationals, "STATE_NATIONAL_TEAM_LIST");
        return controller.setup().get();
    }

    private static void click(View view) {
        // performClick runs the listener at once, and idling the main looper then runs anything
        // that listener posted to the main thread.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ShowCardActivity activity, int id) {
        // Assumes the view with that id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown last, or null when none is shown. */
    private static String snackbar(ShowCardActivity activity) {
        // Takes the last child of the content frame as the newest Snackbar; when that child holds
        // no snackbar_text view, null results.
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView bar = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    @Test
    public void firstStartLoadsAndCachesTheSitesTeams() throws Exception {
        // The assertions below expect the site's 20 league teams and 6 national teams in page
        // order.
        ShowCardActivity.siteAddress = TeamSite.start();
        ShowCardActivity activity = Robolectric.buildActivity(ShowCardActivity.class).setup().get();
        // t is the loading thread started by setup; joining it and then idling the looper lets the
        // posted results reach the views.
        activity.t.join();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<Team> teams = activity.getArrayList("STATE_TEAM_LIST");
        ArrayList<Team> nationals = activity.getArrayList("STATE_NATIONAL_TEAM_LIST");
        assertEquals(20, teams.size());
        // toString writes one asterisk per whole star and +1/2 for a half, so 4.5 stars become
        // ****+1/2.
        assertEquals("Nordhafen FC: *****, Liga Nord", teams.get(0).toString());
        assertEquals("Real Costanera: ****+1/2, Liga Sur", teams.get(3).toString());
        assertEquals("Etoile Bocage: *, Ligue Ouest", teams.get(19).toString());
        // A crest address is the site address plus /crest/256/ and the team's row number, so row 3
        // gives /crest/256/3.png.
        assertEquals(ShowCardActivity.siteAddress + "/crest/256/3.png", teams.get(3).getImgsrc());
        assertEquals(6, nationals.size());
        assertEquals("Ostravia: ****+1/2, Nationalteams", nationals.get(3).toString());
        // A full progress bar, the loading card gone and the match controls visible show that the
        // load finished.
        assertEquals(activity.mProgressbar.getMax(), activity.mProgressbar.getProgress());
        assertEquals(View.GONE, activity.mLoadingCard.getVisibility());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(View.VISIBLE, activity.mAllLinearLayout.getVisibility());
        assertNotNull(activity.tooltipShuffle);
        assertNotNull(activity.tooltipRatingbar);
    }

    @Test
    public void firstStartThatCannotLoadTheSiteCachesNothingAndLoadsAgainOnTheNextStart() throws Exception {
        // With the /down prefix no page path matches the site's patterns, so every request answers
        // 404 and the load fails.
        ShowCardActivity.siteAddress = TeamSite.start() + "/down";
        ShowCardActivity activity = Robolectric.buildActivity(ShowCardActivity.class).setup().get();
        activity.t.join();
        shadowOf(Looper.getMainLooper()).idle();

        // A failed load caches nothing, so building the activity again starts a new loading
        // thread.
        assertNull(activity.getArrayList("STATE_TEAM_LIST"));
        assertNull(activity.getArrayList("STATE_NATIONAL_TEAM_LIST"));
        assertNotNull(Robolectric.buildActivity(ShowCardActivity.class).setup().get().t);
    }

    @Test
    public void firstStartWithoutConnectionAsksToRetry() {
        ActivityController<ShowCardActivity> controller = Robolectric.buildActivity(ShowCardActivity.class);
        // The service is taken from the activity before setup, so the network can be cleared
        // before onCreate checks it.
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShowCardActivity activity = controller.setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.inetNeededTitle), shadowOf(dialog).getTitle().toString());
        // Without a connection no loading thread is started, and the retry dialog is shown
        // instead.
        assertNull(activity.t);
        // Pressing the positive button must finish this activity and start a new ShowCardActivity.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCardActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void startFromCacheAndCreateMatchWithFab() {
        // With cached lists, t stays null and the loading card is hidden straight away.
        ShowCardActivity activity = startCached(league(), nationals());
        assertNull(activity.t);
        assertEquals(View.GONE, activity.mLoadingCard.getVisibility());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(View.VISIBLE, activity.mBar.getVisibility());
        assertNotNull(activity.tooltipShuffle);

        // With the switch off and only the league box checked, rating four draws from Alpha, Beta
        // and Gamma, so both sides have exactly four stars.
        activity.mBar.setRating(4F);
        click(activity.fab);

        Team a = activity.versusM.getA();
        Team b = activity.versusM.getB();
        assertNotEquals(a.getName(), b.getName());
        assertEquals(Stars.FOUR, a.getStars());
        assertEquals(Stars.FOUR, b.getStars());
        assertEquals(a.getName(), text(activity, R.id.teamA));
        assertEquals(b.getLiga(), text(activity, R.id.ligaRight));
        assertEquals(4F, activity.mstarsB.getRating(), 0F);
        // In exact mode the history entry is both teams' full toString joined by vs., and the
        // newest entry sits at position 0.
        assertEquals(a + " vs. " + b, activity.adapter.getItem(0));
        assertEquals(View.VISIBLE, activity.rerollLeft.getVisibility());
        assertEquals(View.VISIBLE, activity.mImgTeamB.getVisibility());
    }

    @Test
    public void differentStarsDrawFromTheLevelUpToFive() {
        ShowCardActivity activity = startCached(league(), nationals());
        // The switch turns the rating into a range from that level up to five instead of an exact
        // level.
        activity.mswitch.setChecked(true);
        activity.mCheckLiga.setChecked(false);
        activity.mCheckNational.setChecked(true);
        activity.mBar.setRating(2F);
        click(activity.fab);

        // Only Nordland has exactly two stars, too few for a match; Ostravia and Westerra have three.
        Versus versus = activity.versusM;
        assertTrue(versus.getA().getStars().getWeight() >= 2 && versus.getB().getStars().getWeight() >= 2);
        assertEquals("Nationalteams", versus.getA().getLiga());
        assertEquals("Nationalteams", versus.getB().getLiga());
        // In this mode the history entry holds only the two team names.
        assertEquals(versus.getA().getName() + " vs. " + versus.getB().getName(), activity.adapter.getItem(0));
        assertEquals(View.VISIBLE, activity.mImgTeamA.getVisibility());
        assertEquals(View.VISIBLE, activity.mImgTeamB.getVisibility());
    }

    @Test
    public void rerollChangesOnlyTheSideAskedForInBothModes() {
        ShowCardActivity activity = startCached(league(), nationals());
        activity.mBar.setRating(4F);
        click(activity.fab);
        // Each mode rerolls both sides once, so the history grows by four entries to five in all.
        for (boolean differentStars : new boolean[] {false, true}) {
            activity.mswitch.setChecked(differentStars);
            Versus before = activity.versusM;
            click(activity.rerollLeft);
            // The new left team differs from both teams of the old pair.
            assertNotEquals(before.getA().getName(), activity.versusM.getA().getName());
            assertNotEquals(before.getB().getName(), activity.versusM.getA().getName());
            // Rerolling the left side leaves the right card's team unchanged.
            assertEquals(before.getB().getName(), text(activity, R.id.teamB));
            assertEquals(activity.versusM.getA().getName(), text(activity, R.id.teamA));

            before = activity.versusM;
            click(activity.rerollRight);
            assertNotEquals(before.getB().getName(), activity.versusM.getB().getName());
            assertEquals(before.getA().getName(), text(activity, R.id.teamA));
            assertEquals(activity.versusM.getB().getName(), text(activity, R.id.teamB));
        }
        assertEquals(5, activity.adapter.getCount());
    }

    @Test
    public void checkboxesChooseThePool() {
        ShowCardActivity activity = startCached(league(), nationals());
        assertTrue(activity.mCheckLiga.isChecked());
        // Three stars: only national teams; two stars: one league team and one national team.
        activity.mBar.setRating(3F);
        // At the start only the league box is checked, and no league team has three stars, so no
        // match is made and selectMoreStars is shown.
        click(activity.fab);
        assertEquals(activity.getString(R.string.selectMoreStars), snackbar(activity));
        activity.mCheckLiga.setChecked(false);
        activity.mCheckNational.setChecked(true);
        click(activity.fab);
        // Among the national teams, three stars gives Ostravia and Westerra.
        assertEquals(Stars.THREE, activity.versusM.getB().getStars());
        activity.mBar.setRating(2F);
        activity.mCheckLiga.setChecked(true);
        // With both pools checked, two stars leaves Epsilon and Nordland, which are in different
        // leagues.
        click(activity.fab);
        assertEquals(Stars.TWO, activity.versusM.getA().getStars());
        assertNotEquals(activity.versusM.getA().getLiga(), activity.versusM.getB().getLiga());

        activity.mCheckLiga.setChecked(false);
        activity.mCheckNational.setChecked(false);
        // With neither pool checked, selectAnOption is shown and no match is added, so the two
        // earlier matches remain.
        click(activity.fab);
        assertEquals(activity.getString(R.string.selectAnOption), snackbar(activity));
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void tooFewTeamsKeepTheShownMatchAndRatingStaysAtLeastOne() {
        ShowCardActivity activity = startCached(league(), nationals());
        activity.mBar.setRating(4F);
        click(activity.fab);
        String shown = text(activity, R.id.teamA);

        // The bar does not go below one: half a star reads back as one, and the activity's rating
        // follows it.
        activity.mBar.setRating(0.5F);
        assertEquals(1F, activity.mBar.getRating(), 0F);
        assertEquals(1F, activity.rating, 0F);
        // No league team has one star, so the shown match and the single history entry stay as
        // they were.
        click(activity.fab);
        assertEquals(activity.getString(R.string.selectMoreStars), snackbar(activity));
        assertEquals(shown, text(activity, R.id.teamA));
        assertEquals(1, activity.adapter.getCount());

        // With different stars, a side reroll from a pool with no team at that level up to five.
        activity.mswitch.setChecked(true);
        activity.mCheckLiga.setChecked(false);
        activity.mCheckNational.setChecked(true);
        // No national team has four stars or more, so the left reroll fails the same way and
        // changes nothing.
        activity.mBar.setRating(4F);
        click(activity.rerollLeft);
        assertEquals(activity.getString(R.string.selectMoreStars), snackbar(activity));
        assertEquals(shown, text(activity, R.id.teamA));
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void tappingTheHistoryShowsThatMatchAgain() {
        ShowCardActivity activity = startCached(league(), nationals());
        activity.mBar.setRating(4F);
        click(activity.fab);
        Versus first = activity.versusM;
        activity.mBar.setRating(2F);
        activity.mCheckNational.setChecked(true);
        click(activity.fab);
        assertNotEquals(first.getA().getName(), text(activity, R.id.teamA));

        ListView history = activity.findViewById(R.id.matches);
        // Position 1 is the older match, because the newest one sits at 0.
        history.performItemClick(null, 1, 1);
        assertEquals(first.getA().getName(), text(activity, R.id.teamA));
        assertEquals(first.getA().getLiga(), text(activity, R.id.ligaLeft));
        assertEquals(first.getB().getName(), text(activity, R.id.teamB));
        assertEquals(first.getB().getLiga(), text(activity, R.id.ligaRight));
        // Each card's rating is the team's star weight, such as 4.0 for FOUR.
        assertEquals(first.getA().getStars().getWeight(), activity.mstarsA.getRating(), 0);
        assertEquals(first.getB().getStars().getWeight(), activity.mstarsB.getRating(), 0);
    }

    @Test
    public void crestsComeFromTheSiteAndFallBackToTheSmallOne() throws Exception {
        String site = TeamSite.start();
        // Rows 20 and 21 of the stand-in's teams.csv: Nordland has both crests, Sudmark only the small one.
        ArrayList<Team> teams = new ArrayList<>(Arrays.asList(
                new Team("Nordland", Stars.FIVE, "Nationalteams", site + "/crest/256/20.png"),
                new Team("Sudmark", Stars.FIVE, "Nationalteams", site + "/crest/256/21.png")));
        ShowCardActivity activity = startCached(teams, nationals());
        click(activity.fab);

        // Crests load in the background; this polls up to 200 times, 50 ms apart (about ten
        // seconds), idling the looper each time until both views hold bitmaps.
        for (int i = 0; i < 200 && !(activity.mImgTeamA.getDrawable() instanceof BitmapDrawable
                && activity.mImgTeamB.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The sides are drawn at random, so each crest view is found by team name.
        ImageView nordland = activity.versusM.getA().getName().equals("Nordland") ? activity.mImgTeamA : activity.mImgTeamB;
        ImageView sudmark = nordland == activity.mImgTeamA ? activity.mImgTeamB : activity.mImgTeamA;
        // Nordland's 256-pixel crest loads, while Sudmark has no large crest and falls back to the
        // 50-pixel one.
        assertEquals(256, ((BitmapDrawable) nordland.getDrawable()).getBitmap().getWidth());
        assertEquals(50, ((BitmapDrawable) sudmark.getDrawable()).getBitmap().getWidth());
    }
}
