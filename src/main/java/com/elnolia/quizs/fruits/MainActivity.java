/*
 * Builds the quiz's start screen and, when a network connection exists, starts a background task
 * that fetches the row count from a language-specific endpoint and stores the row and level counts
 * in the private "session" preferences. onCreate sets up looping button and shine animations,
 * fonts, the sound toggle, the reset-progress dialog, the instructions dialog and a dialog
 * suggesting another quiz. The preferences object and editor are kept in fields that onCreate, the
 * click handlers and onResume reuse and replace. The suggestion dialog is only configured by
 * showNewGameDialog; requestConsentInfo's callback shows it or loads a consent form first, so the
 * dialog and its views must exist before that call.
 */
package com.elnolia.quizs.fruits;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the whole class, so calls above the minimum API level draw no NewApi
 * warning anywhere in it.
 */
@SuppressLint("NewApi") public class MainActivity extends Activity {

    /**
     * onCreate sets both to this activity; showAlertDialog builds on dialogContext, and the task's
     * error alert is posted to the UI thread, so it can only run after onCreate has set this
     * field.
     */
    Context appContext, dialogContext;
    /**
     * Used only by LevelCountTask; request(url, method, params) returns the parsed JSON reply.
     */
    private JsonRequester jsonRequester = new JsonRequester();
    /**
     * Replaced on every task run by the endpoint chosen from the device language.
     */
    private String apiUrl = "";
    String userIdKey;
    /**
     * Fragments joined into appPackageName below and, in onCreate, into the two strings stored
     * under SRegistre and BRegistre.
     */
    static String partP = "p", partB = "b", firstAdUnitId = "0000000000", partUi = "ui", partApp = "app", dot = ".", partU = "u",
            partQ = "q", partD = "d", partOm = "om", partC = "c", partFr = "fr", partE = "e",
            partTs = "ts", partZs = "zs", partCa = "ca", publisherIdStart = "-000000000", publisherIdEnd = "0000000",
            slash = "/", secondAdUnitId = "0000000000", dash = "-";
    /**
     * Compared in onCreate with the package name the app runs under.
     */
    public static String appPackageName = partC + partOm + dot + partE + partD + partU + partC +
            partApp + partD + partE + "v" + dot + partQ + partUi + partZs + dot + partFr + partUi + partTs;
    Button resetAppButton, letsPlayButton, instructionsButton, downloadButton, closeNewGameButton, closeInstructionsButton;
    ImageView soundButton, shineImage1, shineImage2, shineImage3, newGameImage;
    Handler handler;
    Dialog newGameDialog, instructionsDialog;
    TextView titleNewGameText, textNewGameText, headerNewGameText, instructionsTitleText, instruction1Text, instruction2Text, instruction3Text, instruction4Text, instruction5Text, instruction6Text;
    /**
     * Filled by isPackageInstalled in onCreate; the first false flag, in the order checked there,
     * picks the quiz the dialog suggests.
     */
    boolean hasAnimals, hasVegetables, hasCarLogos, hasFishes, hasFruitsAndVegetables;
    Animation scaleAnimation, letsPlayAnimation, shineAnimation1, shineAnimation2, shineAnimation3;
    /**
     * Both fields are shared by onCreate, the click listeners and onResume, and several of them
     * replace the editor; every editor comes from the same "session" file, so commits land in one
     * place.
     */
    SharedPreferences sessionPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The task writes these on its worker thread: the exact row count divided by 20 and its
     * ceiling.
     */
    float levelCountExact = 0;
    int levelCount = 0;
    Tracker analyticsTracker;

    //Check if package is already installed
    private boolean isPackageInstalled(String packagename) {
        // Asks the package manager for the package's info; NameNotFoundException is the only
        // signal of absence, so any other result counts as installed.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //Send data to analytics to count activated screens
    private void trackScreenView(){
        // Get a Tracker
        analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();

        // Set screen name.
        analyticsTracker.setScreenName("MainActivity");

        // Send a screen view.
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //Send events tracking to analytics
    private void trackEvent(String category, String action) {
        // Get a Tracker
        analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();

        // Set screen name.
        analyticsTracker.setScreenName("MainActivity");

        // Send an event.
        analyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).build());
    }


    // Requesting consent information
    private void requestConsentInfo()
    {
        // Asks the consent library for the user's status; the listener either shows the suggestion
        // dialog at once or loads a consent form first.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                switch (consentStatus) {
                    // With a known choice, personalized or not, the suggestion dialog is shown
                    // straight away.
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        newGameDialog.show();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        newGameDialog.show();
                        break;
                    // With no stored choice, the form is loaded only when the request location is
                    // in the EEA or unknown; elsewhere the dialog appears directly.
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                           loadConsentForm();
                        } else {
                            newGameDialog.show();
                        }
                        break;
                }
            }

            // On failure nothing is shown, so the suggestion dialog stays hidden for this launch.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    // Show Alert Dialog
    private void showAlertDialog(String title, String msg) {
        // The only caller is the task's JSON error path; pressing Ok ends the whole process
        // through System.exit(0), not just the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(dialogContext)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.exit(0);
                    }
                })
                .setTitle(title)
                .setMessage(msg)
                .create();
        alertDialog.show();
    }

    // Load consent form
    private ConsentForm consentForm;
    /**
     * Builds the form with both ad options and starts an asynchronous load; the field is assigned
     * before load() so the loaded callback finds it and can show it.
     */
    private void loadConsentForm() {
        // Initialize a new privacy policy URL object

        URL privacyUrl = null;
        try {

            privacyUrl = new URL("https://privacy-policy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showConsentFormIfReady();
                    }

                    // A load error is only logged; neither the form nor the suggestion dialog
                    // appears afterwards.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form failed to load.
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form is open
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");

                    }

                    // Only logs; every status case is empty, so the suggestion dialog is not shown
                    // from this path.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        if(userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case UNKNOWN:
                                    break;
                                case NON_PERSONALIZED:
                                    break;
                                case PERSONALIZED:
                                    break;
                            }
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }


    //If consent form has been loaded show consent form
    private void showConsentFormIfReady() {
        // The first check only logs; the second decides whether the form is shown.
        if(consentForm == null) {
            Log.d(TAG, "Consent form is null");

        }
        if (consentForm != null) {
            Log.d(TAG, "Showing consent form");
            consentForm.show();
        }else{
            Log.d(TAG, "Not Showing consent form");
        }
    }

    //Show the new game dialog box
    public void showNewGameDialog(String titleNewGame, final String appPack)
    {
        // Only sets the title and click handlers; the dialog itself is displayed later by the
        // consent callback, not here.
        titleNewGameText.setText(titleNewGame);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPack));
                startActivity(intent);
            }
        });
        closeNewGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGameDialog.dismiss();
            }
        });

        requestConsentInfo();

    }

    /**
     * True only when an active network exists and reports connected; with no active network, as in
     * airplane mode, the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The task runs only when online; offline, a toast appears and nbrRows and nbrLevels keep
        // whatever an earlier run stored.
        if (isNetworkAvailable()) {

            // execute() runs loadLevelCount off the UI thread; the task touches no views, so it
            // may start before setContentView.
            new LevelCountTask().execute();


        } else {
            // Create alertbox through toast

            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_connexion_internet), Toast.LENGTH_SHORT);
            toast.setGravity(9, 0, 0);
            toast.show();

        }

        setContentView(R.layout.activity_main);

        //Track Screen View
        trackScreenView();

        ((AnalyticsApplication) getApplication()).getTracker().enableAdvertisingIdCollection(true);

        appContext =this;
        dialogContext = this;

        handler = new Handler();
        // The package name at runtime, checked against appPackageName further down.
        String appPackageNameX = getApplicationContext().getPackageName();

        // Creating animation for let's start button
        letsPlayButton = (Button) this.findViewById(R.id.letsPlay);
        // One instance drives both letsPlayButton and, later, downloadButton.
        letsPlayAnimation = AnimationUtils.loadAnimation(appContext, R.anim.zoom_in);

        // Creating Animation for shine icon
        shineAnimation1 = AnimationUtils.loadAnimation(appContext, R.anim.anim_scale);
        // Separate instances so each shine image gets its own end listener in the chain below.
        shineAnimation2 = AnimationUtils.loadAnimation(appContext, R.anim.anim_scale);
        shineAnimation3 = AnimationUtils.loadAnimation(appContext, R.anim.anim_scale);


        shineImage1 = (ImageView) findViewById(R.id.Idshiane);
        shineImage2 = (ImageView) findViewById(R.id.Idshiane2);
        shineImage3 = (ImageView) findViewById(R.id.Idshiane3);

        // Start lets play animation
        letsPlayButton.startAnimation(letsPlayAnimation);
        // Restarting from onAnimationEnd makes the zoom loop until the play click cancels it.
        letsPlayAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                letsPlayButton.startAnimation(letsPlayAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });

        // Start Animation For Shine Triples
        shineImage1.startAnimation(shineAnimation1);
        // Chain: shine 1 ends, 50 ms later shine 2 starts; shine 2 ends, 50 ms later shine 3;
        // shine 3 ends, 800 ms later shine 1 again, so one cycle lasts three animation lengths
        // plus 900 ms.
        shineAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shineImage2.startAnimation(shineAnimation2);
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        shineAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shineImage3.startAnimation(shineAnimation3);
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        shineAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The longer 800 ms pause closes the loop back to the first image.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shineImage1.startAnimation(shineAnimation1);
                    }
                }, 800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });

        // Font
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(),"FORTE.TTF");
        Typeface.createFromAsset(appContext.getAssets(),"HOBOSTD.OTF");


        // Opened here because the stored strings and the sound preference below need it.
        sessionPrefs = appContext.getSharedPreferences("session", MODE_PRIVATE);

        // Crash on purpose when running under another package name
        if (appPackageNameX.compareTo(appPackageName) != 0) {
            String s = null;
            s.getBytes();
        }

        letsPlayButton.setTypeface(typeface);


        resetAppButton = (Button) this.findViewById(R.id.resetAppButton);
        resetAppButton.setTypeface(typeface);

        // Creating interactive button sound
        soundButton = (ImageView) this.findViewById(R.id.sound);


        // This editor is kept in the field and reused later by the sound toggle until onResume or
        // the reset replaces it.
        prefsEditor  = sessionPrefs.edit();
        // Both strings are rebuilt and committed on every launch; they differ only in the final
        // segment after the slash.
        String bannerAdUnitId = partCa + dash + partApp + dash + partP + partU + partB + publisherIdStart + publisherIdEnd + slash + firstAdUnitId;
        prefsEditor.putString("SRegistre", bannerAdUnitId);
        prefsEditor.commit();
        String interstitialAdUnitId = partCa + dash + partApp + dash + partP + partU + partB + publisherIdStart + publisherIdEnd + slash + secondAdUnitId;
        prefsEditor.putString("BRegistre", interstitialAdUnitId);
        prefsEditor.commit();
        // Get the sound preference
        if(sessionPrefs.getString("Sound",soundButton.getDrawable().toString()).equals("sound"))
        {
            // When no value is stored, the default is the drawable's toString text, which in
            // practice matches neither word, so a first launch takes the last branch.
            soundButton.setImageResource(R.drawable.sound);

            prefsEditor  = sessionPrefs.edit();
            prefsEditor.putString("Sound","sound");
            prefsEditor.commit();

        }
        else if(sessionPrefs.getString("Sound",soundButton.getDrawable().toString()).equals("mute")) {
            soundButton.setImageResource(R.drawable.mute);
            prefsEditor  = sessionPrefs.edit();
            prefsEditor.putString("Sound","mute");
            prefsEditor.commit();
        }

        else
        {
            // Any other stored value, including the first-launch case, is normalized to "sound"
            // and written back.
            soundButton.setImageResource(R.drawable.sound);
            prefsEditor  = sessionPrefs.edit();
            prefsEditor.putString("Sound","sound");
            prefsEditor.commit();
        }




        // Creating Animation

        scaleAnimation = AnimationUtils.loadAnimation(appContext, R.anim.anim_scale);


        letsPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again at click time, since it may have changed since
                // onCreate.
                if (!isNetworkAvailable()) {
                    // Create alertbox through toast

                    Toast toast = Toast.makeText(getApplicationContext(),
                            getString(R.string.erreur_connexion_internet), Toast.LENGTH_SHORT);
                    toast.setGravity(9, 0, 0);
                    toast.show();

                } else {

                // Analytics event - Button 'Play' clicked in order to go to Levels Activity
                trackEvent ("Click Jouer", "Click button ==> Levels");

                Intent myIntent = new Intent(MainActivity.this, Levels.class);

                // All four looping animations are cancelled before Levels is opened.
                shineAnimation1.cancel();
                shineAnimation2.cancel();
                shineAnimation3.cancel();
                letsPlayAnimation.cancel();
                MainActivity.this.startActivity(myIntent);

            }
            }
        });

        // Asks for confirmation before wiping progress; only the yes button writes anything.
        resetAppButton.setOnClickListener(new View.OnClickListener()
        {
            Set setReset;
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                dialogBuilder.setTitle(getString(R.string.reinitialiser));
                dialogBuilder.setMessage(getString(R.string.etes_vous_sure));
                dialogBuilder.setPositiveButton(getString(R.string.bouton_oui), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        setReset = new HashSet<String>();
                        setReset.clear();
                        // Replaces the shared preference and editor fields, so later toggles use
                        // this editor.
                        sessionPrefs = appContext.getSharedPreferences("session", MODE_PRIVATE);
                        prefsEditor = sessionPrefs.edit();
                        // Progress returns to 100 coins, empty string sets and "0" scores for each
                        // of the four numbered keys.
                        prefsEditor.putInt("Coins", 100);
                        prefsEditor.putStringSet("EnsembleNum1", setReset);
                        prefsEditor.putStringSet("EnsembleNum2", setReset);
                        prefsEditor.putStringSet("EnsembleNum3", setReset);
                        prefsEditor.putStringSet("EnsembleNum4", setReset);

                        prefsEditor.putString("Score1", "0");
                        prefsEditor.putString("Score2", "0");
                        prefsEditor.putString("Score3", "0");
                        prefsEditor.putString("Score4", "0");
                        // commit() writes synchronously before the dialog closes.
                        prefsEditor.commit();

                    }
                });

                // No does nothing beyond closing the dialog.
                dialogBuilder.setNegativeButton(getString(R.string.bouton_non), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                dialogBuilder.show();


            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips between "sound" and "mute"; with nothing stored, "sound" is assumed, so
                // the first tap mutes.
                if(sessionPrefs.getString("Sound","sound").equals("sound"))
                {
                    soundButton.setImageResource(R.drawable.mute);
                    prefsEditor.putString("Sound","mute");
                    prefsEditor.commit();
                }
                else
                {
                    soundButton.setImageResource(R.drawable.sound);
                    prefsEditor.putString("Sound","sound");
                    prefsEditor.commit();
                }


            }
        });



        //Create instrcution dialog popup
        instructionsDialog = new Dialog(appContext);
        // The no-title feature must be requested before setContentView, or the framework throws.
        instructionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        instructionsDialog.setContentView(R.layout.instructions);
        instructionsTitleText = (TextView) instructionsDialog.findViewById(R.id.instructionsTitle);
        instruction1Text = (TextView) instructionsDialog.findViewById(R.id.instruction_1);
        instruction2Text = (TextView) instructionsDialog.findViewById(R.id.instruction_2);
        instruction3Text = (TextView) instructionsDialog.findViewById(R.id.instruction_3);
        instruction4Text = (TextView) instructionsDialog.findViewById(R.id.instruction_4);
        instruction5Text = (TextView) instructionsDialog.findViewById(R.id.instruction_5);
        instruction6Text = (TextView) instructionsDialog.findViewById(R.id.instruction_6);
        closeInstructionsButton = (Button) instructionsDialog.findViewById(R.id.closeInstructions);

        instructionsTitleText.setTypeface(typeface);
        instruction1Text.setTypeface(typeface);
        instruction2Text.setTypeface(typeface);
        instruction3Text.setTypeface(typeface);
        instruction4Text.setTypeface(typeface);
        instruction5Text.setTypeface(typeface);
        instruction6Text.setTypeface(typeface);
        closeInstructionsButton.setTypeface(typeface);

        instructionsButton = (Button) this.findViewById(R.id.instructionsButton);
        instructionsButton.setTypeface(typeface);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation style is set on each show, before the window appears.
                instructionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                instructionsDialog.show();
            }
        });

        closeInstructionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                instructionsDialog.dismiss();

            }

        });

        //Check which apps are installed
        hasAnimals = isPackageInstalled("com.elnolia.quizs.animals");
        // Checked once per onCreate; installing a quiz while this screen is open is not noticed
        // until it is recreated.
        hasVegetables = isPackageInstalled("com.elnolia.quizs.vegetables");
        hasCarLogos = isPackageInstalled("com.elnolia.quizs.carlogos");
        hasFishes = isPackageInstalled("com.elnolia.quizs.fishes");
        hasFruitsAndVegetables = isPackageInstalled("com.elnolia.quizs.fruitsandvegetables");

        //Create new game dialog popup
        newGameDialog = new Dialog(appContext);
        // As with the instructions dialog, the title feature precedes setContentView.
        newGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newGameDialog.setContentView(R.layout.new_game);
        textNewGameText = (TextView) newGameDialog.findViewById(R.id.textNewGame);
        titleNewGameText = (TextView) newGameDialog.findViewById(R.id.titleNewGame);
        headerNewGameText = (TextView) newGameDialog.findViewById(R.id.headerNewGame);
        newGameImage = (ImageView) newGameDialog.findViewById(R.id.imageNewGame);
        downloadButton = (Button) newGameDialog.findViewById(R.id.DonwloadNewGame);
        closeNewGameButton = (Button) newGameDialog.findViewById(R.id.CloseNewGame);

        headerNewGameText.setTypeface(typeface);
        titleNewGameText.setTypeface(typeface);
        textNewGameText.setTypeface(typeface);
        downloadButton.setTypeface(typeface);
        closeNewGameButton.setTypeface(typeface);

        // Header and body text are fixed; only the title and image change with the suggested quiz.
        headerNewGameText.setText("New Game");
        textNewGameText.setText("Try our new game");
        // Shares the play button's animation instance.
        downloadButton.startAnimation(letsPlayAnimation);

        // Set once here; the consent callback later shows the dialog with this style.
        newGameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        // Suggest the first quiz that is not installed yet
        if (!hasFruitsAndVegetables) {
            // The first quiz not installed, in this order, is suggested; e.g. with the first two
            // installed, "Quiz Vegetables" is chosen. If all five are installed, no dialog and no
            // consent request happen.
            newGameImage.setBackgroundResource(R.drawable.icon_fruits_and_vegetables);
            showNewGameDialog("Fruits & Vegetables", "com.elnolia.quizs.fruitsandvegetables");
        } else if (!hasAnimals) {
            newGameImage.setBackgroundResource(R.drawable.icon_animals);
            showNewGameDialog("Animals Quiz", "com.elnolia.quizs.animals");
        } else if (!hasVegetables) {
            newGameImage.setBackgroundResource(R.drawable.icon_vegetables);
            showNewGameDialog("Quiz Vegetables", "com.elnolia.quizs.vegetables");
        } else if (!hasCarLogos) {
            newGameImage.setBackgroundResource(R.drawable.icon_carlogos);
            showNewGameDialog("Quiz Car Logos", "com.elnolia.quizs.carlogos");
        } else if (!hasFishes) {
            newGameImage.setBackgroundResource(R.drawable.icon_fish);
            showNewGameDialog("Fish Quiz", "com.elnolia.quizs.fishes");
        }


    }

    /**
     * Produces no result and has no post-execute step; its only output is the preference writes
     * and the levelCount fields.
     */
    public class LevelCountTask extends AsyncTask<String, String, String> {

        /**
         * Sends the stored Id as a GET parameter to the endpoint for the device language and turns
         * the returned row count into a level count.
         */
        protected String loadLevelCount(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            sessionPrefs = getSharedPreferences("session", MODE_PRIVATE);
            // Id
            int newId = sessionPrefs.getInt(userIdKey, 1);
            // The server receives the id as a decimal string.
            params.add(new BasicNameValuePair("Id",String.valueOf(newId)));


            String language = Locale.getDefault().getLanguage();

            // Only fr, it, es and de get their own endpoint; e.g. a de_DE device yields language
            // "de" and ..._de.php, while any other language uses the _en endpoint.
            if (language.equalsIgnoreCase("fr")||language.equalsIgnoreCase("it")||language.equalsIgnoreCase("es")||language.equalsIgnoreCase("de")) {

                apiUrl = "http://quiz-api.example/Games/Quiz/Images/Fruits/DB/Get_Nbr_Levels_Fruits_" + language + ".php";

            } else {

                apiUrl = "http://quiz-api.example/Games/Quiz/Images/Fruits/DB/Get_Nbr_Levels_Fruits_en.php";


            }


            // Request the number of rows from the server
            JSONObject json = jsonRequester.request(apiUrl, "GET", params);

            try {

                int success = 0;
                int rowCount = 0;

                // getInt throws JSONException when the key is missing or not numeric, which leads
                // to the error alert.
                success = json.getInt("success");

                // Any other success value leaves the stored counts unchanged.
                if (success == 1) {

                    rowCount = json.getInt("nbrRows");
                    //Calculate number of levels to display in the Levels Activity
                    levelCountExact = (float) rowCount / 20;

                    // The cast to float happens before the division, so the fraction survives: 45
                    // rows give 2.25 and 3 levels, 40 give exactly 2, 0 give 0.
                    levelCount = (int) Math.ceil(levelCountExact);

                    // A local editor: the UI thread uses the prefsEditor field meanwhile.
                    SharedPreferences.Editor prefsEditor = sessionPrefs.edit();
                    // Both the raw row count and the rounded level count are kept.
                    prefsEditor.putInt("nbrRows", rowCount);
                    prefsEditor.putInt("nbrLevels", levelCount);
                    prefsEditor.commit();

                }

            } catch (JSONException e) {

                // Shown on the UI thread; its Ok closes the app.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog("An error occurred", "please try again");
                    }
                });


            }
            // Null is returned on every path; nothing reads it.
            return null;
        }
        @Override
        protected String doInBackground(String... args) {
            // The worker-thread entry point only delegates.
            return loadLevelCount(args);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly instead of going through the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        // Every other key event goes on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Resume Analytics
        trackScreenView();

        // Fetches a fresh preference object and editor each time the screen returns, so the sound
        // toggle commits through a current editor.
        sessionPrefs = appContext.getSharedPreferences("session", MODE_PRIVATE);
        prefsEditor = sessionPrefs.edit();


    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the superclass; animations and handler callbacks are not stopped
        // here.
        super.onStop();
    }



}
