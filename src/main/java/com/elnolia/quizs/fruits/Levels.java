/*
 * Shows a level-selection screen with up to ten level tiles and a coin total, all read from the
 * "session" SharedPreferences file. Each tile shows a count out of 20, a score and a percent, all
 * taken from that level's stored string set. onCreate binds every view and applies one asset
 * typeface. It then fills the tiles, wires each tile to open the Level activity with its number in
 * the "LEVEL" extra, and shows as many tiles as the stored "nbrLevels" value allows. onResume
 * reads the same preferences again so the numbers and coins match whatever was saved while another
 * screen was in front. It also turns a tile green once its set holds exactly 20 entries. Analytics
 * screen views and click events go through the tracker held by the application object.
 */
package com.elnolia.quizs.fruits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class Levels extends Activity {

	/**
	 * Scratch value reused in turn for each level's percent text, so after a refresh it only holds
	 * level 10's value.
	 */
	int tempScore;
	/**
	 * Tile containers for levels 1 to 10. All start GONE, and onCreate then shows the first
	 * levelCount of them.
	 */
	RelativeLayout levelLayout1, levelLayout2, levelLayout3, levelLayout4, levelLayout5, levelLayout6,
					 levelLayout7, levelLayout8, levelLayout9, levelLayout10;
	/**
	 * coinsText shows the "Coins" preference, which defaults to 100 when nothing is stored;
	 * levelsTitle is the screen heading that gets the custom font.
	 */
	TextView coinsText, levelsTitle;
	/**
	 * Per-tile level titles; this file only sets their font.
	 */
	TextView levelLabel1, levelLabel2, levelLabel3, levelLabel4, levelLabel5, levelLabel6,
			 levelLabel7, levelLabel8, levelLabel9, levelLabel10;
	
	/**
	 * Per-tile progress text in the form "n/20", where n is the size of that level's stored set.
	 */
	TextView wordText1, wordText2, wordText3, wordText4, wordText5, wordText6,
	 		wordText7, wordText8, wordText9, wordText10;
	/**
	 * Per-tile score text, equal to the stored set size times 5.
	 */
	TextView scoreText1, scoreText2, scoreText3, scoreText4, scoreText5, scoreText6, scoreText7,
	 		scoreText8, scoreText9, scoreText10;
	/**
	 * Per-tile percent text, using the same size times 5 formula. A full set of 20 entries gives
	 * 20 * 5 = 100.
	 */
	TextView percentText1, percentText2, percentText3, percentText4, percentText5, percentText6, percentText7,
			percentText8,percentText9, percentText10;
	/**
	 * Static captions next to wordText, filled from the R.string.mot resource.
	 */
	TextView wordLabel1, wordLabel2, wordLabel3, wordLabel4, wordLabel5, wordLabel6,
	 		wordLabel7, wordLabel8, wordLabel9, wordLabel10;
	/**
	 * Static captions next to scoreText, filled from the R.string.score resource.
	 */
	TextView scoreLabel1, scoreLabel2, scoreLabel3, scoreLabel4, scoreLabel5, scoreLabel6, scoreLabel7,
	 		scoreLabel8, scoreLabel9, scoreLabel10;
	Button returnButton;
	/**
	 * Set to this in onCreate. onResume relies on it, which works because the lifecycle always
	 * runs onCreate first.
	 */
	Context context;
	/**
	 * Points at the "session" preferences file, opened again in onCreate and in onResume before
	 * each read.
	 */
	SharedPreferences sharedPrefs;

	/**
	 * Replaced with the application's tracker on every analytics call instead of being cached
	 * once.
	 */
	Tracker tracker;
	RelativeLayout headerLayout;
	Animation headerAnimation;
	Resources resources;
	Drawable drawable;
	/**
	 * Default passed to every getStringSet call, so a level with no stored key counts as 0
	 * entries. It is created in onCreate, so onResume depends on onCreate having run.
	 */
	Set<String> emptySet;
	private String language = Locale.getDefault().getLanguage();

	
	float offsetX = 0, offsetY = 0;
	/**
	 * Number of level tiles to show, read from "nbrLevels"; the default of 2 shows tiles 1 and 2
	 * when nothing is stored.
	 */
	int levelCount = 0;
	Bitmap cachedBitmap = null;
	JSONArray jsonList = null;
	
	/**
	 * Records a screen view named "Levels". The cast assumes the manifest's application class is
	 * AnalyticsApplication; any other class throws ClassCastException here.
	 */
	private void trackScreenView() {
		// Get tracker.
		tracker = ((AnalyticsApplication) getApplication()).getTracker();
		// Set screen name.
		tracker.setScreenName("Levels");
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * Sends one analytics event with the given category and action, tagged with the "Levels"
	 * screen name.
	 */
	private void trackEvent(String category, String action) {

		// Fetched again on each call, the same way trackScreenView does, so the event goes through
		// whatever tracker the application currently hands out.
		tracker = ((AnalyticsApplication) getApplication())
				.getTracker();

		// Setting the screen name first makes the event count toward this screen. The name stays
		// on the tracker for later hits sent through it.
		tracker.setScreenName("Levels");

		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.build());
	}


	/**
	 * Builds the whole screen once: ad banner, view lookups, fonts, stored progress, click
	 * handlers and tile visibility.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.levels);
		trackScreenView();
		
		context = this;
		
		// The ad unit id is read from the "SRegistre" preference; "1" is used when no value is
		// stored.
		sharedPrefs = this.getSharedPreferences("session", Context.MODE_PRIVATE);
		String adUnitId = sharedPrefs.getString("SRegistre", "1");
		// The banner is built in code and placed into the adViewLevels container from the layout.
		// loadAd then requests an ad without blocking the UI thread.
		AdView adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.adViewLevels);
		layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

		
		String sValue = null;
		levelLayout1 = (RelativeLayout)findViewById(R.id.relativeLevel1);
		levelLayout2 = (RelativeLayout)findViewById(R.id.relativeLevel2);
		levelLayout3 = (RelativeLayout)findViewById(R.id.relativeLevel3);
		levelLayout4 = (RelativeLayout)findViewById(R.id.relativeLevel4);
		levelLayout5 = (RelativeLayout)findViewById(R.id.relativeLevel5);
		levelLayout6 = (RelativeLayout)findViewById(R.id.relativeLevel6);
		levelLayout7 = (RelativeLayout)findViewById(R.id.relativeLevel7);
		levelLayout8 = (RelativeLayout)findViewById(R.id.relativeLevel8);
		levelLayout9 = (RelativeLayout)findViewById(R.id.relativeLevel9);
		levelLayout10 = (RelativeLayout)findViewById(R.id.relativeLevel10);

		// Every tile is hidden first; the levelCount checks near the end of onCreate decide which
		// ones reappear.
		levelLayout1.setVisibility(View.GONE);
		levelLayout2.setVisibility(View.GONE);
		levelLayout3.setVisibility(View.GONE);
		levelLayout4.setVisibility(View.GONE);
		levelLayout5.setVisibility(View.GONE);
		levelLayout6.setVisibility(View.GONE);
		levelLayout7.setVisibility(View.GONE);
		levelLayout8.setVisibility(View.GONE);
		levelLayout9.setVisibility(View.GONE);
		levelLayout10.setVisibility(View.GONE);
		
		
		// The header slides in with the anim_translate_entete animation each time the screen is
		// created.
		headerLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		headerAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_translate_entete);
		headerLayout.startAnimation(headerAnimation);
		
		coinsText = (TextView)findViewById(R.id.coins_txt);
		levelsTitle = (TextView)findViewById(R.id.textLevels);
		
		levelLabel1 = (TextView)findViewById(R.id.textLevel1);
		levelLabel2 = (TextView)findViewById(R.id.textLevel2);
		levelLabel3 = (TextView)findViewById(R.id.textLevel3);
		levelLabel4 = (TextView)findViewById(R.id.textLevel4);
		levelLabel5 = (TextView)findViewById(R.id.textLevel5);
		levelLabel6 = (TextView)findViewById(R.id.textLevel6);
		levelLabel7 = (TextView)findViewById(R.id.textLevel7);
		levelLabel8 = (TextView)findViewById(R.id.textLevel8);
		levelLabel9 = (TextView)findViewById(R.id.textLevel9);
		levelLabel10 = (TextView)findViewById(R.id.textLevel10);
		
		
		wordLabel1 = (TextView)findViewById(R.id.libelleword1);
		wordLabel2 = (TextView)findViewById(R.id.libelleword2);
		wordLabel3 = (TextView)findViewById(R.id.libelleword3);
		wordLabel4 = (TextView)findViewById(R.id.libelleword4);
		wordLabel5 = (TextView)findViewById(R.id.libelleword5);
		wordLabel6 = (TextView)findViewById(R.id.libelleword6);
		wordLabel7 = (TextView)findViewById(R.id.libelleword7);
		wordLabel8 = (TextView)findViewById(R.id.libelleword8);
		wordLabel9 = (TextView)findViewById(R.id.libelleword9);
		wordLabel10 = (TextView)findViewById(R.id.libelleword10);
		
		scoreLabel1 = (TextView)findViewById(R.id.libellescore1);
		scoreLabel2 = (TextView)findViewById(R.id.libellescore2);
		scoreLabel3 = (TextView)findViewById(R.id.libellescore3);
		scoreLabel4 = (TextView)findViewById(R.id.libellescore4);
		scoreLabel5 = (TextView)findViewById(R.id.libellescore5);
		scoreLabel6 = (TextView)findViewById(R.id.libellescore6);
		scoreLabel7 = (TextView)findViewById(R.id.libellescore7);
		scoreLabel8 = (TextView)findViewById(R.id.libellescore8);
		scoreLabel9 = (TextView)findViewById(R.id.libellescore9);
		scoreLabel10 = (TextView)findViewById(R.id.libellescore10);
		
		wordText1 = (TextView)findViewById(R.id.textword1);
		wordText2 = (TextView)findViewById(R.id.textword2);
		wordText3 = (TextView)findViewById(R.id.textword3);
		wordText4 = (TextView)findViewById(R.id.textword4);
		wordText5 = (TextView)findViewById(R.id.textword5);
		wordText6 = (TextView)findViewById(R.id.textword6);
		wordText7 = (TextView)findViewById(R.id.textword7);
		wordText8 = (TextView)findViewById(R.id.textword8);
		wordText9 = (TextView)findViewById(R.id.textword9);
		wordText10 = (TextView)findViewById(R.id.textword10);
		
		scoreText1 = (TextView)findViewById(R.id.textscore1);
		scoreText2 = (TextView)findViewById(R.id.textscore2);
		scoreText3 = (TextView)findViewById(R.id.textscore3);
		scoreText4 = (TextView)findViewById(R.id.textscore4);
		scoreText5 = (TextView)findViewById(R.id.textscore5);
		scoreText6 = (TextView)findViewById(R.id.textscore6);
		scoreText7 = (TextView)findViewById(R.id.textscore7);
		scoreText8 = (TextView)findViewById(R.id.textscore8);
		scoreText9 = (TextView)findViewById(R.id.textscore9);
		scoreText10 = (TextView)findViewById(R.id.textscore10);
		
		percentText1 = (TextView)findViewById(R.id.textpourcentage1);
		percentText2 = (TextView)findViewById(R.id.textpourcentage2);
		percentText3 = (TextView)findViewById(R.id.textpourcentage3);
		percentText4 = (TextView)findViewById(R.id.textpourcentage4);
		percentText5 = (TextView)findViewById(R.id.textpourcentage5);
		percentText6 = (TextView)findViewById(R.id.textpourcentage6);
		percentText7 = (TextView)findViewById(R.id.textpourcentage7);
		percentText8 = (TextView)findViewById(R.id.textpourcentage8);
		percentText9 = (TextView)findViewById(R.id.textpourcentage9);
		percentText10 = (TextView)findViewById(R.id.textpourcentage10);

		returnButton = (Button)findViewById(R.id.buttonReturn);


		
		// One Typeface is loaded from the FORTE.TTF asset and shared by every label below, instead
		// of reading the font file once per view.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"FORTE.TTF");
		levelsTitle.setTypeface(tf);
		
		levelLabel1.setTypeface(tf);
		levelLabel2.setTypeface(tf);
		levelLabel3.setTypeface(tf);
		levelLabel4.setTypeface(tf);
		levelLabel5.setTypeface(tf);
		levelLabel6.setTypeface(tf);
		levelLabel7.setTypeface(tf);
		levelLabel8.setTypeface(tf);
		levelLabel9.setTypeface(tf);
		levelLabel10.setTypeface(tf);
		
		wordLabel1.setTypeface(tf);
		wordLabel2.setTypeface(tf);
		wordLabel3.setTypeface(tf);
		wordLabel4.setTypeface(tf);
		wordLabel5.setTypeface(tf);
		wordLabel6.setTypeface(tf);
		wordLabel7.setTypeface(tf);
		wordLabel8.setTypeface(tf);
		wordLabel9.setTypeface(tf);
		wordLabel10.setTypeface(tf);
		
		scoreLabel1.setTypeface(tf);
		scoreLabel2.setTypeface(tf);
		scoreLabel3.setTypeface(tf);
		scoreLabel4.setTypeface(tf);
		scoreLabel5.setTypeface(tf);
		scoreLabel6.setTypeface(tf);
		scoreLabel7.setTypeface(tf);
		scoreLabel8.setTypeface(tf);
		scoreLabel9.setTypeface(tf);
		scoreLabel10.setTypeface(tf);
		
		wordText1.setTypeface(tf);
		wordText2.setTypeface(tf);
		wordText3.setTypeface(tf);
		wordText4.setTypeface(tf);
		wordText5.setTypeface(tf);
		wordText6.setTypeface(tf);
		wordText7.setTypeface(tf);
		wordText8.setTypeface(tf);
		wordText9.setTypeface(tf);
		wordText10.setTypeface(tf);
		scoreText1.setTypeface(tf);
		scoreText2.setTypeface(tf);
		scoreText3.setTypeface(tf);
		scoreText4.setTypeface(tf);
		scoreText5.setTypeface(tf);
		scoreText6.setTypeface(tf);
		scoreText7.setTypeface(tf);
		scoreText8.setTypeface(tf);
		scoreText9.setTypeface(tf);
		scoreText10.setTypeface(tf);

		percentText1.setTypeface(tf);
		percentText2.setTypeface(tf);
		percentText3.setTypeface(tf);
		percentText4.setTypeface(tf);
		percentText5.setTypeface(tf);
		percentText6.setTypeface(tf);
		percentText7.setTypeface(tf);
		percentText8.setTypeface(tf);
		percentText9.setTypeface(tf);
		percentText10.setTypeface(tf);

		// Must exist before the getStringSet calls below and before onResume runs, since both pass
		// it as the default.
		emptySet = new HashSet<String>();
		
		// This opens the same "session" file read at the top of onCreate.
		sharedPrefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);	  
		String packageName = getApplicationContext().getPackageName();	
		// levelCount is fixed here for the life of this activity instance; onResume does not read
		// it again, so new tiles only appear when the screen is created again.
		levelCount = sharedPrefs.getInt("nbrLevels", 2);
		
		// Coins are read here and again in onResume; a stored value replaces the default of 100.
		coinsText.setText(String.valueOf(sharedPrefs.getInt("Coins", 100)));

		resources = this.getResources();

		// Tiles 2 to 10 are enabled explicitly because their click handlers check isEnabled()
		// before opening a level. Tile 1's handler has no such check.
		levelLayout2.setEnabled(true);
		levelLayout3.setEnabled(true);
		levelLayout4.setEnabled(true);
		levelLayout5.setEnabled(true);
		levelLayout6.setEnabled(true);
		levelLayout7.setEnabled(true);
		levelLayout8.setEnabled(true);
		levelLayout9.setEnabled(true);
		levelLayout10.setEnabled(true);
		
		
		
		// Each tile shows its stored set size over 20. For example, a set of 7 strings under
		// "EnsembleNum3" shows "7/20", and a missing key shows "0/20" through emptySet.
		wordLabel1.setText(this.getString(R.string.mot));
		wordText1.setText(sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() + "/20");
		wordLabel2.setText(this.getString(R.string.mot));
		wordText2.setText(sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() + "/20");
		wordLabel3.setText(this.getString(R.string.mot));
		wordText3.setText(sharedPrefs.getStringSet("EnsembleNum3", emptySet).size()  + "/20");
		wordLabel4.setText(this.getString(R.string.mot));
		wordText4.setText(sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() + "/20");
		wordLabel5.setText(this.getString(R.string.mot));
		wordText5.setText(sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() + "/20");
		wordLabel6.setText(this.getString(R.string.mot));
		wordText6.setText(sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() + "/20");
		wordLabel7.setText(this.getString(R.string.mot));
		wordText7.setText(sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() + "/20");
		wordLabel8.setText(this.getString(R.string.mot));
		wordText8.setText(sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() + "/20");
		wordLabel9.setText(this.getString(R.string.mot));
		wordText9.setText(sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() + "/20");
		wordLabel10.setText(this.getString(R.string.mot));
		wordText10.setText(sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() + "/20");

		
		// Score is size times 5. For example, 7 entries give 35 and 20 entries give 100.
		scoreLabel1.setText(this.getString(R.string.score));
		scoreText1.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() * 5));
		scoreLabel2.setText(this.getString(R.string.score));
		scoreText2.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() * 5));
		scoreLabel3.setText(this.getString(R.string.score));
		scoreText3.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum3", emptySet).size() * 5));
		scoreLabel4.setText(this.getString(R.string.score));
		scoreText4.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() * 5));
		scoreLabel5.setText(this.getString(R.string.score));
		scoreText5.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() * 5));
		scoreLabel6.setText(this.getString(R.string.score));
		scoreText6.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() * 5));
		scoreLabel7.setText(this.getString(R.string.score));
		scoreText7.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() * 5));
		scoreLabel8.setText(this.getString(R.string.score));
		scoreText8.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() * 5));
		scoreLabel9.setText(this.getString(R.string.score));
		scoreText9.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() * 5));
		scoreLabel10.setText(this.getString(R.string.score));
		scoreText10.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() * 5));

		// The percent uses the same formula as the score, so both texts always match. 12 entries
		// show 60 in both.
		tempScore = sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() * 5;
		percentText1.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() * 5;
		percentText2.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum3", emptySet).size() * 5;
		percentText3.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() * 5;
		percentText4.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() * 5;
		percentText5.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() * 5;
		percentText6.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() * 5;
		percentText7.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() * 5;
		percentText8.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() * 5;
		percentText9.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() * 5;
		percentText10.setText(String.valueOf(tempScore));


		
		// Tile 1 always logs its click and opens Level with LEVEL = 1.
		levelLayout1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				trackEvent("Click Level1", "Click button ==> Level1");
				// Level reads the chosen level from the integer extra "LEVEL"; the values used
				// across these handlers run from 1 to 10.
				Intent myIntent = new Intent(Levels.this, Level.class);
				myIntent.putExtra("LEVEL", 1);
				startActivity(myIntent);
			}
		});
		
		// Tiles 2 to 10 follow the same pattern, but first check the tile's enabled state, so a
		// disabled tile ignores taps without sending an event.
		levelLayout2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{if(levelLayout2.isEnabled())
			{trackEvent("Click Level2", "Click button ==> Level2");
				Intent myIntent = new Intent(Levels.this, Level.class);
				myIntent.putExtra("LEVEL", 2);
				startActivity(myIntent);
			}
			}
		});
		// Same as tile 2, with LEVEL = 3 and its own event names.
		levelLayout3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout3.isEnabled())
				{
					trackEvent("Click Level3", "Click button ==> Level3");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 3);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 4.
		levelLayout4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout4.isEnabled()){
					trackEvent("Click Level4", "Click button ==> Level4");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 4);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 5.
		levelLayout5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout5.isEnabled())
				{
					trackEvent("Click Level5", "Click button ==> Level5");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 5);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 6.
		levelLayout6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout6.isEnabled()){
					trackEvent("Click Level6", "Click button ==> Level6");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 6);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 7.
		levelLayout7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout7.isEnabled())
				{
					trackEvent("Click Level7", "Click button ==> Level7");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 7);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 8.
		levelLayout8.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout8.isEnabled())
				{
					trackEvent("Click Level8", "Click button ==> Level8");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 8);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 9.
		levelLayout9.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout9.isEnabled())
				{
					trackEvent("Click Level9", "Click button ==> Level9");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 9);
					startActivity(myIntent);
				}
			}
		});
		
		// Same pattern for LEVEL = 10, the last tile in the layout.
		levelLayout10.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(levelLayout10.isEnabled())
				{
					trackEvent("Click Level10", "Click button ==> Level10");
					Intent myIntent = new Intent(Levels.this, Level.class);
					myIntent.putExtra("LEVEL", 10);
					startActivity(myIntent);
				}
			}
		});

		// Deliberately crashes when the running package is not the expected one
		if(!MainActivity.appPackageName.equalsIgnoreCase(packageName))
		{
			sValue.getBytes();
		}
		
		// Shows the first levelCount tiles. A value of 1 shows only tile 1, and any value above 1
		// shows tiles 1 and 2, with each higher threshold adding one more. For example, 4 shows
		// tiles 1 to 4, anything above 10 still shows all ten, and 0 or a negative value shows
		// none.
		if (levelCount == 1) {
			levelLayout1.setVisibility(View.VISIBLE);
		}
		if (levelCount > 1) {
			levelLayout1.setVisibility(View.VISIBLE);
			levelLayout2.setVisibility(View.VISIBLE);
		}
	    if (levelCount > 2) levelLayout3.setVisibility(View.VISIBLE);
	    if (levelCount > 3) levelLayout4.setVisibility(View.VISIBLE);
	    if (levelCount > 4) levelLayout5.setVisibility(View.VISIBLE);
	    if (levelCount > 5) levelLayout6.setVisibility(View.VISIBLE);
	    if (levelCount > 6) levelLayout7.setVisibility(View.VISIBLE);
	    if (levelCount > 7) levelLayout8.setVisibility(View.VISIBLE);
	    if (levelCount > 8) levelLayout9.setVisibility(View.VISIBLE);
	    if (levelCount > 9) levelLayout10.setVisibility(View.VISIBLE);
		
		
		// The on-screen return button goes through onBackPressed. That method is not overridden
		// here, so the Activity default handles it and closes the screen.
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}


	/**
	 * Back finishes the screen and is consumed here. Every other key event goes on to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:   
			// finish() is called without passing the event to the superclass, and returning true
			// marks the Back key as handled.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs after onCreate and on every return to this screen. It refreshes coins and per-level
	 * progress from preferences so that changes saved on the Level screen show up.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		trackScreenView();
		// Reopens the same "session" file before reading, so every value below comes from the
		// current stored state.
		sharedPrefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
		coinsText.setText(String.valueOf(sharedPrefs.getInt("Coins", 100)));

		// Resources are fetched again here because the green-background step below needs them to
		// load drawables.
		resources = this.getResources();
		
		
		
		// Repeats onCreate's progress text, so a tile's "n/20" goes up after entries are added to
		// its set.
		wordLabel1.setText(this.getString(R.string.mot));
		wordText1.setText(sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() + "/20");
		wordLabel2.setText(this.getString(R.string.mot));
		wordText2.setText(sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() + "/20");
		wordLabel3.setText(this.getString(R.string.mot));
		wordText3.setText(sharedPrefs.getStringSet("EnsembleNum3", emptySet).size()  + "/20");
		wordLabel4.setText(this.getString(R.string.mot));
		wordText4.setText(sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() + "/20");
		wordLabel5.setText(this.getString(R.string.mot));
		wordText5.setText(sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() + "/20");
		wordLabel6.setText(this.getString(R.string.mot));
		wordText6.setText(sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() + "/20");
		wordLabel7.setText(this.getString(R.string.mot));
		wordText7.setText(sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() + "/20");
		wordLabel8.setText(this.getString(R.string.mot));
		wordText8.setText(sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() + "/20");
		wordLabel9.setText(this.getString(R.string.mot));
		wordText9.setText(sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() + "/20");
		wordLabel10.setText(this.getString(R.string.mot));
		wordText10.setText(sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() + "/20");

		
		// Repeats the score of size times 5 with current data.
		scoreLabel1.setText(this.getString(R.string.score));
		scoreText1.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() * 5));
		scoreLabel2.setText(this.getString(R.string.score));
		scoreText2.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() * 5));
		scoreLabel3.setText(this.getString(R.string.score));
		scoreText3.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum3", emptySet).size() * 5));
		scoreLabel4.setText(this.getString(R.string.score));
		scoreText4.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() * 5));
		scoreLabel5.setText(this.getString(R.string.score));
		scoreText5.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() * 5));
		scoreLabel6.setText(this.getString(R.string.score));
		scoreText6.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() * 5));
		scoreLabel7.setText(this.getString(R.string.score));
		scoreText7.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() * 5));
		scoreLabel8.setText(this.getString(R.string.score));
		scoreText8.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() * 5));
		scoreLabel9.setText(this.getString(R.string.score));
		scoreText9.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() * 5));
		scoreLabel10.setText(this.getString(R.string.score));
		scoreText10.setText(String.valueOf(sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() * 5));

		// Repeats the percent calculation; tempScore ends holding level 10's value.
		tempScore = sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() * 5;
		percentText1.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() * 5;
		percentText2.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum3", emptySet).size() * 5;
		percentText3.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() * 5;
		percentText4.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() * 5;
		percentText5.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() * 5;
		percentText6.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() * 5;
		percentText7.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() * 5;
		percentText8.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() * 5;
		percentText9.setText(String.valueOf(tempScore));
		tempScore = sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() * 5;
		percentText10.setText(String.valueOf(tempScore));


		
		// A tile gets the green background only when its set has exactly 20 entries; 19 or 21
		// leave it unchanged. Nothing in this class switches it back, so a tile stays green for
		// the rest of this activity's life.
		if(sharedPrefs.getStringSet("EnsembleNum1", emptySet).size() == 20)
		{
			// Each green tile gets its own Drawable from getDrawable, and the drawable field only
			// keeps the last one loaded.
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout1.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum2", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout2.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum3", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout3.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum4", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout4.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum5", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout5.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum6", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout6.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum7", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout7.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum8", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout8.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum9", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout9.setBackground(drawable );
		}
		if(sharedPrefs.getStringSet("EnsembleNum10", emptySet).size() == 20)
		{
			drawable = resources.getDrawable(R.drawable.boxlevelgreen); 
			levelLayout10.setBackground(drawable );
		}
	}
	/**
	 * Only defers to the superclass; nothing is saved or released when the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
