/*
 * Builds a match screen that pairs two randomly picked football teams and shows each side's name,
 * league, star rating and crest. On a start with no stored data it scrapes club and national-team
 * tables from siteAddress on a background thread and saves both lists as JSON in the default
 * shared preferences; on later starts it reads them back. The checkboxes and the rating bar only
 * set fields, which reroll() reads when the shuffle or a reroll button is pressed to pick a team
 * list, ask Randomat for a pairing and prepend it to the match history. Crests are fetched per
 * team by an AsyncTask that falls back to a smaller image.
 */
package com.mivavex.mg.match_generator;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tooltip.Tooltip;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShowCardActivity extends AppCompatActivity {

    /**
     * Minimum star level from the rating bar. It starts at 5 to match the bar's initial
     * setRating(5F), and the rating listener keeps it at 1 or more. reroll() turns it into a Stars
     * constant through its string form.
     */
    public float rating = 5;
    /**
     * Static, so every instance of this activity shares it. It is created in onCreate when stored
     * lists exist, or at the end of the scraping thread, and reroll() replaces its team list
     * before every roll.
     */
    public static TeamDB db2;
    /**
     * Also static and built over db2 at the same two points. reroll() hands db2 back to it through
     * setDb after each team-list change.
     */
    public static Randomat randomat;
    /**
     * The team-list site that getWebsite() loads the pages and crests from.
     */
    public static String siteAddress = "https://www.fifaindex.com";
    /**
     * The pairing currently on screen. Reroll modes 0 and 1 pass it in so that only one side is
     * replaced. It stays null until the first new match succeeds.
     */
    public Versus versusM;
    /**
     * Labels shown in the match list, newest at index 0. It is kept in step with history, so a
     * tapped list position is also the index of the matching Versus.
     */
    public ArrayList<String> arrayList;
    public ArrayAdapter<String> adapter;
    public Button rerollLeft, rerollRight;
    public RatingBar mstarsA, mstarsB;

    /**
     * mswitch sets isChecked, mCheckLiga sets isLiga and mCheckNational sets isNational; each
     * listener only copies the checked state into its field.
     */
    public CheckBox mswitch, mCheckLiga, mCheckNational;
    /**
     * Mirror of mswitch. When true, reroll() passes Stars.FIVE as an extra argument to each
     * Randomat call, and left and right rerolls first require a current pairing.
     */
    public boolean isChecked = false;
    public CardView mLoadingCard;
    public ImageView mImgTeamA, mImgTeamB;


    public ProgressBar mProgressbar;
    /**
     * Progress added by the scraping thread, 30 per page tried. The 22 club pages plus 2 national
     * pages give 24 × 30 = 720, the bar's maximum set in onCreate.
     */
    public int mprogressBarStatus = 0;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run there. The
     * scraping thread routes every view change through it.
     */
    public Handler mhandler = new Handler();

    public TextView mloadingText;
    public RatingBar mBar;
    public FloatingActionButton fab;
    public Tooltip tooltipShuffle, tooltipRatingbar;
    /**
     * Set by the two source checkboxes. reroll() uses club teams, national teams or both, and
     * shows a hint instead of rolling when neither is set.
     */
    public boolean isLiga = true, isNational = false;
    public boolean connected = false;


    /**
     * Club teams, either read from preferences or filled by the scraping thread. reroll() logs
     * their size first, so it assumes both lists are non-null.
     */
    public ArrayList<Team> loadedTeamList;
    public ArrayList<Team> loadedNationaList;
    public boolean dirY = false;

    // GUI
    public LinearLayout mAllLinearLayout;

    /**
     * The scraping thread started by getWebsite(); it is kept in a field but not joined anywhere.
     */
    public Thread t;

    // Backup
    public ArrayList<Versus> history;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_card);

        // Match-History
        final ListView lv = findViewById(R.id.matches);
        arrayList = new ArrayList<>();
        // The adapter wraps arrayList itself, so reroll() only has to insert into arrayList and
        // call notifyDataSetChanged for the list view to show the new label.
        adapter = new ArrayAdapter<String>(ShowCardActivity.this, R.layout.my_custom_layout, arrayList);
        lv.setAdapter(adapter);

        mswitch = findViewById(R.id.switchdifferentStars);

        mProgressbar = findViewById(R.id.progressBar);
        // 720 equals 24 pages × 30 progress per page, so the bar is full once the scraping loops
        // finish.
        mProgressbar.setMax(720);

        mloadingText = findViewById(R.id.loadingText);

        final TextView teamAText = findViewById(R.id.teamA);
        final TextView teamBText = findViewById(R.id.teamB);
        final TextView ligaTeamA = findViewById(R.id.ligaLeft);
        final TextView ligaTeamB = findViewById(R.id.ligaRight);

        /* Initialise GUI-Objects */

        mBar = findViewById(R.id.ratingBar);

        rerollLeft = findViewById(R.id.rerollLeft);
        rerollRight = findViewById(R.id.rerollRight);

        mstarsA = findViewById(R.id.ratingBarTeamA);
        mstarsB = findViewById(R.id.ratingBarTeamB);

        mCheckLiga = findViewById(R.id.checkLiga);
        mCheckNational = findViewById(R.id.checkNational);

        mAllLinearLayout = findViewById(R.id.allLinearLayout);

        mLoadingCard = findViewById(R.id.loadingCard);

        mImgTeamA = findViewById(R.id.imgTeamA);
        mImgTeamB = findViewById(R.id.imgTeamB);

        // Backup
        history = new ArrayList<>();


        /* Auto-Resizing of TextView */
        TextViewCompat.setAutoSizeTextTypeWithDefaults(teamAText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(teamBText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        /* Floating Action Button (FAB) initialization to create new match */
        fab = findViewById(R.id.fab);

        mBar.setRating(5F);
        // Checked before its listener is attached, so no callback fires; isLiga already starts
        // true, which keeps the field and the checkbox in agreement.
        mCheckLiga.setChecked(true);

        // Retrieve the data if no stored database exists.
        if (getArrayList("STATE_TEAM_LIST") == null && getArrayList("STATE_NATIONAL_TEAM_LIST") == null) {
            // Reset all visibilities
            mAllLinearLayout.setVisibility(View.INVISIBLE);
            // The scrape runs only when neither key holds a stored list. Everything that lets the
            // user roll stays hidden until the scraping thread posts its finishing runnable.
            rerollLeft.setVisibility(View.INVISIBLE);
            rerollRight.setVisibility(View.INVISIBLE);
            mstarsA.setVisibility(View.INVISIBLE);
            mstarsB.setVisibility(View.INVISIBLE);
            mCheckLiga.setVisibility(View.INVISIBLE);
            mCheckNational.setVisibility(View.INVISIBLE);
            mswitch.setVisibility(View.INVISIBLE);
            mBar.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.INVISIBLE);

            mImgTeamA.setVisibility(View.INVISIBLE);
            mImgTeamB.setVisibility(View.INVISIBLE);

            // Check, if an Internet-Connection is there.
            connected = isNetworkAvailable();
            // Inform the user, while loading the database
            if (connected) {
                // getWebsite() starts a thread and returns at once, so the toast shows while pages
                // load. The controls hidden above are revealed later, from the handler.
                getWebsite();
                Toast.makeText(ShowCardActivity.this, R.string.createDB, Toast.LENGTH_LONG).show();
            }  // In case of no internet-Connection

            /* Ask for an Inet-Connection */
            else {
                AlertDialog.Builder builder;
                // The Material alert theme is used only on Lollipop and later; older versions get
                // the default dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(ShowCardActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(ShowCardActivity.this);
                }
                builder.setTitle(R.string.inetNeededTitle)
                        .setMessage(R.string.inetNeeded)
                        .setPositiveButton(R.string.inetNeededRetry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // try to restart the App
                                Intent i = getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                // Relaunches the app through its launch intent after finishing
                                // this activity, so onCreate repeats the stored-list and
                                // connectivity checks from the start.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finish();
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Ends the whole process when the user declines to connect.
                                System.exit(0);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
        // Loading the data.
        else {
            // Reached when at least one of the two keys holds a stored list. The reroll buttons,
            // the small rating bars and the crests stay hidden until the first match is rolled.
            db2 = new TeamDB();
            loadedTeamList = getArrayList("STATE_TEAM_LIST");
            loadedNationaList = getArrayList("STATE_NATIONAL_TEAM_LIST");
            mProgressbar.setVisibility(View.GONE);
            mloadingText.setVisibility(View.GONE);
            mLoadingCard.setVisibility(View.GONE);
            rerollLeft.setVisibility(View.INVISIBLE);
            rerollRight.setVisibility(View.INVISIBLE);
            mstarsA.setVisibility(View.INVISIBLE);
            mstarsB.setVisibility(View.INVISIBLE);
            mImgTeamA.setVisibility(View.INVISIBLE);
            mImgTeamB.setVisibility(View.INVISIBLE);
            randomat = new Randomat(db2);
            showToolTip(fab);
            showToolTip(mBar);
        }

        /* Click-Listener for Match-History */
        lv.setClickable(true);
        // The position indexes history because arrayList and history both receive each new match
        // at index 0. The tapped pairing is only displayed; versusM is not changed, so a later
        // reroll still starts from the last rolled match.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Set the text
                ligaTeamA.setText(history.get(position).getA().getLiga());
                teamAText.setText(history.get(position).getA().getName());
                new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamA))
                        .execute(history.get(position).getA().getImgsrc());
                mstarsA.setRating((float) history.get(position).getA().getStars().getWeight());
                ligaTeamB.setText(history.get(position).getB().getLiga());
                teamBText.setText(history.get(position).getB().getName());
                new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamB))
                        .execute(history.get(position).getB().getImgsrc());
                mstarsB.setRating((float) history.get(position).getB().getStars().getWeight());
            }
        });

        /* Checkbox for Ligue */
        mCheckLiga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stores the choice; the team list is picked when reroll() runs, not here.
                if (isChecked) {
                    isLiga = true;
                } else {
                    isLiga = false;
                }
            }
        });

        /* Checkbox for Nationalteams */
        mCheckNational.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isNational = true;
                } else {
                    isNational = false;
                }
            }
        });

        /* CheckBox for Constraints */
        mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Qualified with the outer class because the listener's parameter of the same
                    // name shadows the field.
                    ShowCardActivity.this.isChecked = true;
                } else {
                    ShowCardActivity.this.isChecked = false;
                }
            }
        });

        /* Listener for RatingBar */
        mBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The tooltip exists only after showToolTip ran for the bar, so the first rating
                // change removes the hint.
                if(tooltipRatingbar != null)
                    tooltipRatingbar.dismiss();
                // At least one star
                if (rating < 1) {
                    // setRating(1) fires this listener again with 1, which takes the else branch.
                    // A choice of 0 or 0.5 therefore ends up stored as 1.
                    ratingBar.setRating(1);
                    ShowCardActivity.this.rating = ratingBar.getRating();
                } else {
                    ShowCardActivity.this.rating = ratingBar.getRating();
                }
            }
        });

        /* Listener for RerollLeft */
        rerollLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 replaces only the left team.
                reroll(view, ligaTeamA, ligaTeamB, teamAText, teamBText, 0);
            }
        });

        /* Listener for RerollRight */
        rerollRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 replaces only the right team.
                reroll(view, ligaTeamA, ligaTeamB, teamAText, teamBText, 1);
            }
        });

        /* Listener for FAB */
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both hints are dismissed only when both tooltips were created.
                if(tooltipShuffle != null && tooltipRatingbar != null) {
                    tooltipShuffle.dismiss();
                    tooltipRatingbar.dismiss();
                }
                // Mode 2 rolls a whole new match.
                reroll(view, ligaTeamA, ligaTeamB, teamAText, teamBText, 2);

            }
        });
    }


    /* Save the arrayList with the teams */
    public void saveArrayList(ArrayList<Team> list, String key) {
        // Called from the scraping thread; apply() writes to disk asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, stored under key so getArrayList can
        // rebuild it.
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /* Get a stored arrayList with the teams */
    public ArrayList<Team> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // A missing key yields null here, and Gson returns null for null input, so callers see
        // null when nothing was saved.
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Team> at runtime, so
        // Gson builds Team objects instead of generic maps.
        Type type = new TypeToken<ArrayList<Team>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /* Parse the website */
    private void getWebsite() {
        // Jsoup.connect(...).get() blocks on the network, so all page loads run on this thread.
        // The fields it fills are read later on the main thread.
        t = new Thread(new Runnable(){
            public void run(){

                loadedTeamList = new ArrayList<Team>();
                Document doc;
                Element table;
                // k runs from 1 to 22. Page 1 has no number in its path, and pages 2 to 22 add
                // "/k/".
                for (int k = 1; k < 23; k++) {
                    try {
                        if (k == 1) {
                            doc = Jsoup.connect(siteAddress + "/de/teams/").get();
                        } else {
                            doc = Jsoup.connect(siteAddress + "/de/teams/" + Integer.toString(k) + "/").get();
                        }
                        //select the first table.
                        table = doc.select("table").get(0);
                        // Only the first table on each page is read.
                        Elements rows = table.select("tr");

                        // Starts at 1 to skip the header row at index 0. An empty table gives no
                        // teams but still counts toward progress below.
                        for (int i = 1; i < rows.size(); i++) {
                            //first row is the col names so skip it.
                            Element row = rows.get(i);
                            Elements cols = row.select("td");

                            Elements contentForImg = cols.select("img");
                            String src = "";
                            // The first img in the row is taken as the crest. The row must hold at
                            // least one img, two anchors and the cells checked below.
                            String smallsrc = siteAddress + contentForImg.get(0).attr("src");
                            // replaceAll treats "50" as a pattern and replaces every occurrence
                            // anywhere in the address. For example, a path segment "/50/" becomes
                            // "/256/". DownloadImageTask reverses this when the larger image
                            // fails.
                            src = smallsrc.replaceAll("50", "256");
                            Log.d("src ist: ", src);

                            // Drops the first cell from the Elements list, so the anchor and icon
                            // searches below look only at the remaining cells.
                            cols.remove(0);

                            // Select the team name and league
                            Elements content = cols.select("a");
                            // First anchor title is taken as the team name and the second as its
                            // league; fewer than two anchors in the row would throw here.
                            String teamName = content.get(0).attr("title");
                            String teamLiga = content.get(1).attr("title");

                            // Determine the stars
                            Elements rating = cols.select("i");
                            // Full-star icons add 1 and half-star icons add 0.5. The two class
                            // strings never overlap, so no icon counts twice. Three full and one
                            // half icon give 3.5.
                            double count = 0; // counts the stars.
                            for (Element star : rating) {
                                String countedStar = star.attr("class");
                                if (countedStar.contains("fa fa-star fa-lg")) {
                                    count = count + 1;
                                }
                                if (countedStar.contains("fa fa-star-half-o fa-lg")) {
                                    count = count + 0.5;
                                }
                            }
                            // Double.toString gives "3.5" for 3.5, "4.0" for 4, and "0.0" when no
                            // star icons were found.
                            Stars calcTeamRating = Stars.getByStringDouble(Double.toString(count));
                            // Construct new team
                            Team loaded = new Team(teamName, calcTeamRating, teamLiga, src);
                            loadedTeamList.add(loaded);
                        }
                    } catch (IOException e) {
                        // Skip pages that could not be loaded
                    }
                    // Show Progress
                    mprogressBarStatus = mprogressBarStatus + 30;
                    // The view is touched only from the handler on the main thread. The runnable
                    // reads the field when it runs, not when it is posted.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressbar.setProgress(mprogressBarStatus);
                        }
                    });
                }

                // Nationalteams
                loadedNationaList = new ArrayList<Team>();
                // Two national-team pages, k = 1 and 2, both with the query ?type=1.
                for (int k = 1; k < 3; k++) {
                    try {
                        // The device language picks a path prefix for de, es, fr, it and nl. Every
                        // other language uses the unprefixed path, whereas club pages always use
                        // /de/.
                        if(Locale.getDefault().getLanguage().equals("de")){
                            doc = Jsoup.connect(siteAddress + "/" + "de/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        else if (Locale.getDefault().getLanguage().equals("es")) {
                            doc = Jsoup.connect(siteAddress + "/" + "es/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        else if (Locale.getDefault().getLanguage().equals("fr")) {
                            doc = Jsoup.connect(siteAddress + "/" + "fr/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        else if (Locale.getDefault().getLanguage().equals("it")) {
                            doc = Jsoup.connect(siteAddress + "/" + "it/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        else if (Locale.getDefault().getLanguage().equals("nl")) {
                            doc = Jsoup.connect(siteAddress + "/" + "nl/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        else {
                            doc = Jsoup.connect(siteAddress + "/" + "teams/" + Integer.toString(k) + "/?type=1").get();
                        }
                        //select the first table.
                        table = doc.select("table").get(0);
                        Elements rows = table.select("tr");

                        for (int i = 1; i < rows.size(); i++) {
                            //first row is the col names so skip it.
                            Element row = rows.get(i);
                            Elements cols = row.select("td");

                            Elements contentForImg = cols.select("img");
                            String src = "";
                            String smallsrc = siteAddress + contentForImg.get(0).attr("src");
                            src = smallsrc.replaceAll("50", "256");
                            Log.d("src ist: ", src);

                            // Parsing from here on matches the club loop: first cell dropped, then
                            // name, league and stars read from the rest.
                            cols.remove(0);

                            // Select the team name and league
                            Elements content = cols.select("a");
                            String teamName = content.get(0).attr("title");
                            String teamLiga = content.get(1).attr("title");

                            // Determine the stars
                            Elements rating = cols.select("i");
                            double count = 0; // counts the stars.
                            for (Element star : rating) {
                                String countedStar = star.attr("class");
                                if (countedStar.contains("fa fa-star fa-lg")) {
                                    count = count + 1;
                                }
                                if (countedStar.contains("fa fa-star-half-o fa-lg")) {
                                    count = count + 0.5;
                                }
                            }
                            // Same star-to-string mapping as for club teams.
                            Stars calcTeamRating = Stars.getByStringDouble(Double.toString(count));
                            // Construct new team
                            Team loaded = new Team(teamName, calcTeamRating, teamLiga, src);
                            loadedNationaList.add(loaded);
                        }
                    } catch (IOException e) {
                        // Skip pages that could not be loaded
                    }
                    // Show Progress
                    mprogressBarStatus = mprogressBarStatus + 30;
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressbar.setProgress(mprogressBarStatus);
                        }
                    });
                }
                // Saved only after every page has been tried, and only when both lists were found,
                // so that a start after a failed load scrapes again.
                if (!loadedTeamList.isEmpty() && !loadedNationaList.isEmpty()) {
                    saveArrayList(loadedTeamList, "STATE_TEAM_LIST");
                    saveArrayList(loadedNationaList, "STATE_NATIONAL_TEAM_LIST");
                }
                // Created even when nothing was saved, so the UI is revealed after a fully failed
                // load with empty lists.
                db2 = new TeamDB();
                randomat = new Randomat(db2);
                // One runnable reveals the controls and creates both tooltips. The tooltips must
                // exist before the FAB click and rating listeners can dismiss them.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressbar.setVisibility(View.GONE);
                        mloadingText.setVisibility(View.GONE);
                        mLoadingCard.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                        mBar.setVisibility(View.VISIBLE);
                        showToolTip(fab);
                        showToolTip(mBar);
                        mswitch.setVisibility(View.VISIBLE);
                        mCheckNational.setVisibility(View.VISIBLE);
                        mCheckLiga.setVisibility(View.VISIBLE);
                        mAllLinearLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
        // Starting the thread is the last step of getWebsite(), so the lists and db2 are assigned
        // only after onCreate has returned.
        t.start();
    }

    /* Show Tooltip */
    public void showToolTip(Object widget) {
        // Dispatches on the runtime type. A FloatingActionButton gets the shuffle hint, a
        // RatingBar gets the stars hint, and any other widget is ignored. Each tooltip is kept in
        // a field so listeners can dismiss it.
        if(widget instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton) widget;
            tooltipShuffle = new Tooltip.Builder(fab)
                    .setText(R.string.createMatch)
                    .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    .setTextColor(Color.WHITE)
                    .setGravity(Gravity.START)
                    .show();
        }
        else if(widget instanceof RatingBar) {
            RatingBar rBar = (RatingBar) widget;
            tooltipRatingbar = new Tooltip.Builder(rBar)
                    .setText(R.string.selectStars)
                    .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    .setTextColor(Color.WHITE)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        }
    }

    /* Reroll-Method */
    public void reroll(View view, TextView ligaNameA, TextView ligaNameB, TextView teamNameA, TextView teamNameB, int leftOrRight) {

        // Load teams
        Log.d("loadedTeamList", String.valueOf(loadedTeamList.size()));
        // Both lists must be non-null here, since their sizes are logged before anything else
        // runs.
        Log.d("loadedNational", String.valueOf(loadedNationaList.size()));

        // Duration of each crest flip animation below.
        int rotationTime = 1000; // in msecs


        Stars star;
        // The float is matched through its string form. For example, 3.5f prints "3.5" and maps to
        // THREE_HALF, and 5f prints "5.0" and maps to FIVE.
        switch (String.valueOf(rating)) {
            case "1.0":  star = Stars.ONE;
                break;
            case "1.5":  star = Stars.ONE_HALF;
                break;
            case "2.0":  star = Stars.TWO;
                break;
            case "2.5":  star = Stars.TWO_HALF;
                break;
            case "3.0":  star = Stars.THREE;
                break;
            case "3.5":  star = Stars.THREE_HALF;
                break;
            case "4.0":  star = Stars.FOUR;
                break;
            case "4.5":  star = Stars.FOUR_HALF;
                break;
            case "5.0":  star = Stars.FIVE;
                break;
            // Any other value, such as a step not listed above, falls back to ONE.
            default: star = Stars.ONE;
                break;
        }

        // Wenn ein neues Match mit unterschiedlichem Level erzeugt werden soll
        if (isChecked) {
            /* Teams from ligue are used */
            if (isLiga && !isNational){
                // Hands over the loaded list itself rather than a copy.
                db2.setTeamList(loadedTeamList);
                randomat.setDb(db2);
            }
            /* Nationalteams */
            else if (isNational && !isLiga) {
                db2.setTeamList(loadedNationaList);
                randomat.setDb(db2);
            }
            /* Both */
            else if (isNational && isLiga) {
                // Combine both Lists
                List<Team> copyNational = new ArrayList<Team>(loadedNationaList);
                // National teams come first in the combined list, then club teams. The combined
                // list is new, so the loaded lists are not touched by this call.
                List<Team> copyLigue = new ArrayList<Team>(loadedTeamList);
                ArrayList<Team> completeList = new ArrayList<>();
                completeList.addAll(copyNational);
                completeList.addAll(copyLigue);
                db2.setTeamList(completeList);
                Log.d("Size komplett", String.valueOf(db2.getTeamList().size()));
                randomat.setDb(db2);
            }
            else{
                // Neither source is checked, so nothing is rolled and the current match and
                // history stay as they are.
                Snackbar.make(view, R.string.selectAnOption, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }

            /* Reroll for Left */
            if (leftOrRight == 0) {
                // A side can only be replaced once a full match exists.
                if (versusM == null) {
                    Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                // A null result means no pairing could be built for this star level, and the
                // screen is left unchanged.
                Versus testVersus = randomat.rerollLeft(star, Stars.FIVE, versusM);
                if (testVersus == null) {
                    Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                versusM = testVersus;
                ligaNameA.setText(versusM.getA().getLiga());
                teamNameA.setText(versusM.getA().getName());
                // The download runs in the background while the flip starts at once, so the new
                // crest may appear during or after the rotation.
                new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamA))
                        .execute(versusM.getA().getImgsrc());
                    // Spins the crest once around its vertical axis, from 0 to 360 degrees, over
                    // rotationTime.
                    ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamA, "rotationY", 0f, 360f);
                    flip.setDuration(rotationTime);
                    flip.start();

            }
            /* Reroll for Right */
            else if (leftOrRight == 1) {
                if (versusM == null) {
                    Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                Versus testVersus = randomat.rerollRight(star, Stars.FIVE, versusM);
                if (testVersus == null) {
                    Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                versusM = testVersus;
                ligaNameB.setText(versusM.getB().getLiga());
                teamNameB.setText(versusM.getB().getName());
                new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamB))
                        .execute(versusM.getB().getImgsrc());
                ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamB, "rotationY", 0f, 360f);
                flip.setDuration(rotationTime);
                flip.start();
            }
            /* New Match */
            else if (leftOrRight == 2) {
                // Passes the chosen star and Stars.FIVE. A null result leaves versusM and the
                // history unchanged.
                Versus testVersus = randomat.roll(star, Stars.FIVE);
                if (testVersus == null) {
                    Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                versusM = testVersus;
                ligaNameA.setText(versusM.getA().getLiga());
                teamNameA.setText(versusM.getA().getName());
                ligaNameB.setText(versusM.getB().getLiga());
                teamNameB.setText(versusM.getB().getName());

                // The new Bitmap-images
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamA))
                            .execute(versusM.getA().getImgsrc());
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamB))
                            .execute(versusM.getB().getImgsrc());

                    ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamA, "rotationY", 0f, 360f);
                    flip.setDuration(rotationTime);
                    flip.start();
                    ObjectAnimator flip2 = ObjectAnimator.ofFloat(mImgTeamB, "rotationY", 0f, 360f);
                    flip2.setDuration(rotationTime);
                    flip2.start();

            }
            // Reached by modes 0 to 2. The small rating bars show each team's star weight as a
            // float.
            mstarsA.setRating((float) versusM.getA().getStars().getWeight());
            mstarsB.setRating((float) versusM.getB().getStars().getWeight());

            // The reroll buttons, small bars and crests stay hidden until the first successful
            // roll in either branch.
            rerollLeft.setVisibility(View.VISIBLE);
            rerollRight.setVisibility(View.VISIBLE);
            mstarsA.setVisibility(View.VISIBLE);
            mstarsB.setVisibility(View.VISIBLE);
            mImgTeamA.setVisibility(View.VISIBLE);
            mImgTeamB.setVisibility(View.VISIBLE);

            // Add to the match history
            arrayList.add(0, versusM.getA().getName() + " vs. " + versusM.getB().getName());
            // In this branch the label is built from both team names.
            adapter.notifyDataSetChanged();


            // Save the versus
            history.add(0, versusM);
        } else {

            /* At least one star is needed. */
            if (star.getWeight() < Stars.ONE.getWeight()) {
                // Shows the more-stars hint instead of rolling when the chosen level is below
                // ONE's weight.
                Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                /* Choose between the leagues. */
                if (isLiga && !isNational){
                    db2.setTeamList(loadedTeamList);
                    randomat.setDb(db2);
                }
                else if (isNational && !isLiga) {
                    db2.setTeamList(loadedNationaList);
                    randomat.setDb(db2);
                }
                else if(isNational && isLiga) {
                    List<Team> copyNational = new ArrayList<Team>(loadedNationaList);
                    List<Team> copyLigue = new ArrayList<Team>(loadedTeamList);
                    ArrayList<Team> completeList = new ArrayList<>();
                    completeList.addAll(copyNational);
                    completeList.addAll(copyLigue);
                    db2.setTeamList(completeList);
                    Log.d("Size komplett", String.valueOf(db2.getTeamList().size()));
                    randomat.setDb(db2);
                }
                else {
                    Snackbar.make(view, R.string.selectAnOption, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }

                /* Determine the mode ot reroll */
                if (leftOrRight == 0) {

                    // Unlike the other branch, only the chosen star is passed here.
                    Versus testVersus = randomat.rerollLeft(star, versusM);
                    if (testVersus == null) {
                        Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }
                    versusM = testVersus;
                    ligaNameA.setText(versusM.getA().getLiga());
                    teamNameA.setText(versusM.getA().getName());
                    // The new Bitmap-image
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamA))
                            .execute(versusM.getA().getImgsrc());
                    ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamA, "rotationY", 0f, 360f);
                    flip.setDuration(rotationTime);
                    flip.start();
                }
                /* Right reroll */
                else if (leftOrRight == 1) {
                    // Replaces the right team, keeping the left one from versusM.
                    Versus testVersus = randomat.rerollRight(star, versusM);
                    if (testVersus == null) {
                        Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }
                    versusM = testVersus;
                    ligaNameB.setText(versusM.getB().getLiga());
                    teamNameB.setText(versusM.getB().getName());
                    // The new Bitmap-image
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamB))
                            .execute(versusM.getB().getImgsrc());
                    ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamB, "rotationY", 0f, 360f);
                    flip.setDuration(rotationTime);
                    flip.start();

                }
                /* New Match */
                else if (leftOrRight == 2) {
                    // A null result means no match was found, and the hint asks for a different
                    // star level.
                    Versus testVersus = randomat.roll(star);
                    if (testVersus == null) {
                        Snackbar.make(view, R.string.selectMoreStars, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }
                    versusM = testVersus;
                    ligaNameA.setText(versusM.getA().getLiga());
                    teamNameA.setText(versusM.getA().getName());
                    // The new Bitmap-image
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamA))
                            .execute(versusM.getA().getImgsrc());
                    // The new Bitmap-image
                    new ShowCardActivity.DownloadImageTask(findViewById(R.id.imgTeamB))
                            .execute(versusM.getB().getImgsrc());
                    // The right side's text is set after both downloads have started, so crests
                    // and names may update in either order.
                    ligaNameB.setText(versusM.getB().getLiga());
                    teamNameB.setText(versusM.getB().getName());

                    ObjectAnimator flip = ObjectAnimator.ofFloat(mImgTeamA, "rotationY", 0f, 360f);
                    flip.setDuration(rotationTime);
                    flip.start();
                    ObjectAnimator flip2 = ObjectAnimator.ofFloat(mImgTeamB, "rotationY", 0f, 360f);
                    flip2.setDuration(rotationTime);
                    flip2.start();
                }

                // From here on, the steps repeat the reveal and history update of the other
                // branch.
                mstarsA.setRating((float) versusM.getA().getStars().getWeight());
                mstarsB.setRating((float) versusM.getB().getStars().getWeight());

                rerollLeft.setVisibility(View.VISIBLE);
                rerollRight.setVisibility(View.VISIBLE);
                mstarsA.setVisibility(View.VISIBLE);
                mstarsB.setVisibility(View.VISIBLE);
                mCheckLiga.setVisibility(View.VISIBLE);
                mCheckNational.setVisibility(View.VISIBLE);
                mImgTeamA.setVisibility(View.VISIBLE);
                mImgTeamB.setVisibility(View.VISIBLE);
                // Here the label comes from versusM.toString(), unlike the name-based label in the
                // other branch.
                arrayList.add(0, versusM.toString());
                adapter.notifyDataSetChanged();

                // Save the versus
                history.add(0, versusM);
            }
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no default network, so both the null
        // check and isConnected() are needed for true.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /* Load all images in the background. */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view the decoded crest is written to, set once per task.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // Layout params are set on the main thread before the download and must be non-null,
            // so the view needs to be in a laid-out hierarchy. The sizes are in pixels.
            bmImage.getLayoutParams().height = 128;
            bmImage.getLayoutParams().width = 128;
        }

        /**
         * Runs on a background thread and downloads urls[0]; the constructor, on the main thread,
         * has sized the target view to 128 × 128.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap crest = null;
            try {
                // A failed open or read of the large image falls through to the small-image
                // attempt.
                InputStream in = new java.net.URL(urldisplay).openStream();
                crest = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // Fall back to the small image
                try {
                    // Turns each "256" back into "50", undoing the substitution made while
                    // scraping, and tries that address once.
                    String smallurl = urldisplay.replaceAll("256", "50");
                    InputStream in = new java.net.URL(smallurl).openStream();
                    crest = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception f) {
                }
            }
            return crest;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result, left after both attempts fail, clears the
            // image.
            bmImage.setImageBitmap(result);
        }
    }


}
