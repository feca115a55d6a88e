/*
 * Runs the app once, as its launcher would, and writes out what its screen shows. The single test
 * points the activity at the local team site, starts it with a launcher intent, waits for its
 * loading thread and the main looper, and then walks the view tree. print visits each shown view
 * depth first and writes one line for each text, rating, progress or named image view.
 */
package com.mivavex.mg.match_generator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import teamsite.TeamSite;

/**
 * Starts the app as its launcher would, with Robolectric as the host, loading its teams from the
 * stand-in site in stubs/, and prints what the screen then shows. Run by the README's start
 * command; a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so that the loading it starts uses this address.
        ShowCardActivity.siteAddress = TeamSite.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ShowCardActivity activity = Robolectric.buildActivity(ShowCardActivity.class, launch).setup().get();
        // t stays null when no load was started, for example when both lists are already cached;
        // otherwise join waits for the loading thread to end.
        if (activity.t != null) {
            activity.t.join();
        }
        // Runs the work the loading thread posted to the main thread, so the views show the loaded
        // teams before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, ShowCardActivity activity) {
        // isShown is false when the view or any ancestor is not visible, and returning here also
        // skips all of its children.
        if (!view.isShown()) {
            return;
        }
        // A view without an id gets an empty name; a view with an id gets its resource entry name,
        // such as teamA.
        String name = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        // Empty text views are left out unless they are clickable, so buttons with no text still
        // print.
        if (view instanceof TextView && (view.isClickable() || ((TextView) view).length() > 0)) {
            System.out.println(view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof RatingBar) {
            System.out.println("RatingBar " + name + ": " + ((RatingBar) view).getRating() + " stars");
        } else if (view instanceof ProgressBar) {
            System.out.println("ProgressBar " + name + ": " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax());
        } else if (view instanceof ImageView && !name.isEmpty()) {
            System.out.println(view.getClass().getSimpleName() + " " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
