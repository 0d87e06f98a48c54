/*
 * Shows the twenty numbered question buttons of one level, whose number comes from the LEVEL
 * intent extra, together with a banner ad, and preloads an interstitial ad. Progress lives in the
 * "session" SharedPreferences. There the string set "EnsembleNum"+level holds reached global
 * question numbers, from which onCreate decides which buttons are shown and which get the
 * completed background. onResume repeats the marking and the coin count. Tapping a button stores
 * its global number under "IdSession"+level and opens Question with both key names, but only while
 * a network connection is up.
 */
package com.elnolia.quizs.fruits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("NewApi")
public class Level extends Activity {
	RelativeLayout relativeLayoutBiggestIcons,relativeLayout,relativeLayout_1,relativeLayout_5,relativeLayout_9,relativeLayout_13;
	Context context,adContext;
	Handler handler;
	TextView level_txt,coins_txt;
	Button buttonReturn;
	Button un,deux,trois,quatre,cinque,six,septs,huit,neuf,dix,anze,douze,treize,quatorze,quinze,seize,Dix_setps,Dix_huits,Dix_neuf,Vingt;
	public Button[] buttonlevel;
	int totalLevel=0;
	/**
	 * Empty set passed as the default to getStringSet, so a level with no stored progress reads as
	 * empty instead of null.
	 */
	Set dataset;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	InterstitialAd interstitialAd;
	AdRequest adRequest;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);

		adContext = this;
		preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
		// The banner ad unit id is read from the session preferences, with a fixed fallback string
		// when the key is absent.
		String adUnitId=preferences.getString("SRegistre", "1") ;

		AdView adView = new AdView(adContext);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adViewLevel);
		adLayout.addView(adView);
		AdRequest adViewRequest = new AdRequest.Builder().build();
		adView.loadAd(adViewRequest);

		loadInterstitialAd();

		context = this;

		dataset = new HashSet();

		preferences = context.getSharedPreferences("session", Activity.MODE_PRIVATE);
		// Total question count stored under nbrRows; when absent it is 0, which keeps every level
		// of 1 or more on the partial-visibility branch below.
		int rowCount = preferences.getInt("nbrRows", 0);

		buttonReturn = (Button) findViewById(R.id.buttonReturn); 
		coins_txt = (TextView) findViewById(R.id.coins_txt); 
		coins_txt.setText(String.valueOf(preferences.getInt("Coins", 100)));
		level_txt = (TextView) findViewById(R.id.textLevel);
		Typeface font_coins = Typeface.createFromAsset(context.getAssets(), "FORTE.TTF");


		// LEVEL defaults to 0 when missing; the string form is both the display text and the
		// suffix of the EnsembleNum key.
		String level = String.valueOf(getIntent().getIntExtra("LEVEL", 0));
		level_txt.setText(level);
		level_txt.setTypeface(font_coins);

		un = (Button)findViewById(R.id.un);
		deux = (Button)findViewById(R.id.deux);
		trois = (Button)findViewById(R.id.trois);
		quatre = (Button)findViewById(R.id.quatre);
		cinque = (Button)findViewById(R.id.cinque);
		six = (Button)findViewById(R.id.six);
		septs = (Button)findViewById(R.id.septs);
		huit = (Button)findViewById(R.id.huit);
		neuf = (Button)findViewById(R.id.neuf);
		dix = (Button)findViewById(R.id.dix);
		anze = (Button)findViewById(R.id.anze);
		douze = (Button)findViewById(R.id.douze);
		treize = (Button)findViewById(R.id.treize);
		quatorze = (Button)findViewById(R.id.quatorze);
		quinze = (Button)findViewById(R.id.quinze);
		seize = (Button)findViewById(R.id.seize);
		Dix_setps = (Button)findViewById(R.id.Dix_setps);
		Dix_huits = (Button)findViewById(R.id.Dix_huits);
		Dix_neuf = (Button)findViewById(R.id.Dix_neuf);
		Vingt = (Button)findViewById(R.id.Vingt);

		// Every button starts GONE; only the progress checks below bring them back.
		un.setVisibility(View.GONE);
		deux.setVisibility(View.GONE); 
		trois.setVisibility(View.GONE);
		quatre.setVisibility(View.GONE); 
		cinque.setVisibility(View.GONE);
		six.setVisibility(View.GONE); 
		septs.setVisibility(View.GONE);
		huit.setVisibility(View.GONE); 
		neuf.setVisibility(View.GONE);
		dix.setVisibility(View.GONE); 
		anze.setVisibility(View.GONE);
		douze.setVisibility(View.GONE); 
		treize.setVisibility(View.GONE);
		quatorze.setVisibility(View.GONE); 
		quinze.setVisibility(View.GONE);
		seize.setVisibility(View.GONE); 
		Dix_setps.setVisibility(View.GONE);
		Dix_huits.setVisibility(View.GONE); 
		Dix_neuf.setVisibility(View.GONE);
		Vingt.setVisibility(View.GONE); 

		buttonlevel = new Button[] {
				un,
				deux,
				trois,
				quatre,
				cinque,
				six,
				septs,
				huit,
				neuf,
				dix,
				anze,
				douze,
				treize,
				quatorze,
				quinze,
				seize,
				Dix_setps,
				Dix_huits,
				Dix_neuf,
				Vingt,
		};  

		for(int i=0; i<buttonlevel.length;i++)
		{
			buttonlevel[i].setTypeface(font_coins); 
		}

		// With no stored numbers for this level, all twenty buttons are shown and the loop below
		// does nothing.
		if(preferences.getStringSet("EnsembleNum"+level,dataset).size()==0)
		{
			un.setVisibility(View.VISIBLE);
			deux.setVisibility(View.VISIBLE); 
			trois.setVisibility(View.VISIBLE);
			quatre.setVisibility(View.VISIBLE); 
			cinque.setVisibility(View.VISIBLE);
			six.setVisibility(View.VISIBLE); 
			septs.setVisibility(View.VISIBLE);
			huit.setVisibility(View.VISIBLE); 
			neuf.setVisibility(View.VISIBLE);
			dix.setVisibility(View.VISIBLE); 
			anze.setVisibility(View.VISIBLE);
			douze.setVisibility(View.VISIBLE); 
			treize.setVisibility(View.VISIBLE);
			quatorze.setVisibility(View.VISIBLE); 
			quinze.setVisibility(View.VISIBLE);
			seize.setVisibility(View.VISIBLE); 
			Dix_setps.setVisibility(View.VISIBLE);
			Dix_huits.setVisibility(View.VISIBLE); 
			Dix_neuf.setVisibility(View.VISIBLE);
			Vingt.setVisibility(View.VISIBLE); 
		}

		// Each stored entry is a global question number; visibility is rewritten for every entry
		// from the furthest number seen so far, so the furthest entry decides it.
		int reached = 0;
		for(Iterator it = preferences.getStringSet("EnsembleNum"+level, dataset ).iterator(); it.hasNext();)
		{
			String number=(String) it.next();
			// Each entry must be a decimal integer string, otherwise parseInt throws and onCreate
			// fails.
			int n=Integer.parseInt(number);
			int value=Integer.parseInt(level);

			// Converts the global number to the 1-based number inside this level: level 3 with
			// entry "45" gives 45 - 40 = 5.
			int num = n-((value-1)*20);
			reached = Math.max(reached, num);
			// When at least 20 questions exist from this level's start on, every button is shown
			// whatever the progress; nbrRows 60 at level 3 gives 60 - 40 = 20.
			if((rowCount-((value-1)*20))>=20)
			{
				for(int i=0; i<20;i++ )
				{
					buttonlevel[i].setVisibility(View.VISIBLE); 
				}
			}
			else
			{
				for(int i=0; i<20;i++ )
				{
					// Position-based: with reached 5, indices 0 to 4 are visible and the rest
					// INVISIBLE, which keeps their space in the layout, unlike GONE.
					if(i<reached)
						buttonlevel[i].setVisibility(View.VISIBLE); 
					else
						buttonlevel[i].setVisibility(View.INVISIBLE); 

				}
			}

			for(int i=0; i<buttonlevel.length;i++ )
			{
				String text =String.valueOf(num);
				CharSequence button =buttonlevel[i].getText();
				// The button whose text equals the local number is marked complete; a number with
				// no matching text marks nothing.
				if(text.equals(button))
				{
					buttonlevel[i].setBackgroundResource(R.drawable.buttonlevelcomplete);
					break;
				}
			}
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// Five buttons per row with 50 pixels left for margins; a 1080-pixel-wide screen gives
		// (1080 - 50) / 5 = 206-pixel squares.
		int length = (width-50)/5;

		for(int i=0; i<buttonlevel.length;i++ )
		{
			buttonlevel[i].setWidth(length);
			buttonlevel[i].setHeight(length);
		}

		relativeLayoutBiggestIcons = (RelativeLayout)findViewById(R.id.topImageRelativeLayout);
		relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutTop);
		relativeLayout_1 = (RelativeLayout)findViewById(R.id.relativeLayout_1);
		relativeLayout_5 = (RelativeLayout)findViewById(R.id.relativeLayout_5);
		relativeLayout_9 = (RelativeLayout)findViewById(R.id.relativeLayout_9);
		relativeLayout_13 = (RelativeLayout)findViewById(R.id.relativeLayout_13);

		// Spacing between rows: what is left of two thirds of the screen after the button rows, split six ways
		int spacing=((height*2)/3-((length*5)+50))/6;
		// Example: height 1920 with 206-pixel buttons gives (1280 - 1080) / 6 = 33; screens of 800
		// pixels or less halve it, and the top area gets the value in both branches.
		if(height<=800)
		{
			spacing=spacing/2;
			relativeLayoutBiggestIcons.setMinimumHeight(spacing);
		}
		else
		{
			relativeLayoutBiggestIcons.setMinimumHeight(spacing);
		}

		relativeLayout_1.setMinimumHeight(spacing);
		relativeLayout_5.setMinimumHeight(spacing);
		relativeLayout_9.setMinimumHeight(spacing);
		relativeLayout_13.setMinimumHeight(spacing);

		buttonReturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		handler = new Handler();

		totalLevel = preferences.getInt("TotalLevel",0);

		editor=preferences.edit();
		// Counts openings of this screen; with the reset below, the stored value cycles 1, 2, 0.
		editor.putInt("TotalLevel", totalLevel+1);
		editor.commit();

		if(preferences.getInt("TotalLevel",0)==3)
		{
			editor=preferences.edit();
			editor.putInt("TotalLevel", 0);
			editor.commit(); 
		}
	}

	/**
	 * Click handler shared by the twenty buttons: it finds the tapped one by view id, and only
	 * that match acts.
	 */
	public void Verifierclick(View view)
	{

		buttonlevel = new Button[] {
				un,
				deux,
				trois,
				quatre,
				cinque,
				six,
				septs,
				huit,
				neuf,
				dix,
				anze,
				douze,
				treize,
				quatorze,
				quinze,
				seize,
				Dix_setps,
				Dix_huits,
				Dix_neuf,
				Vingt,
		};  
		int level = getIntent().getIntExtra("LEVEL", 0);

		for(int i=0; i<buttonlevel.length;i++){
			if(view.getId() == buttonlevel[i].getId()){

				if(isNetworkAvailable() == true)
				{
					preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
					editor = preferences.edit();
					// Stores the global question number, the button text plus (level-1)*20, so
					// button 7 in level 2 stores 27; the text must parse as an integer.
					editor.putInt("IdSession"+level, ((Integer.parseInt((String) buttonlevel[i].getText())+((level-1)*20))));
					editor.commit();

					Intent intent = new Intent(Level.this,Question.class);
					// Question receives the preference key names rather than their values, so it
					// reads and updates the same session entries.
					intent.putExtra("VariableIdSession", ("IdSession"+level));
					intent.putExtra("VariableEnsembleNum", ("EnsembleNum"+level));
					startActivity(intent);	
					// Returning ends the scan once Question is launched; without a connection only
					// a toast appears and nothing is stored.
					return;
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_connexion_internet), Toast.LENGTH_SHORT);
					toast.setGravity(9, 0, 0);
					toast.show();
				}
			}
		}
	}

	/**
	 * Builds an interstitial and starts loading it; its ad unit id comes from the session
	 * preferences, with a fixed fallback string.
	 */
	public void loadInterstitialAd() {
		preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
		String adUnitId=preferences.getString("BRegistre", "6") ;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(adUnitId);
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

	}

	/**
	 * True only when an active network exists and reports itself connected; a null NetworkInfo
	 * counts as no network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();        
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Back finishes and is consumed here; every other key goes on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
		// Coins may change while Question runs, so the count is reread on every resume, defaulting
		// to 100.
		coins_txt.setText(String.valueOf(preferences.getInt("Coins", 100)));

		int level =getIntent().getIntExtra("LEVEL", 0);

		// Repeats the completed marking from onCreate so numbers added by Question show on return;
		// it never clears a background or changes visibility.
		for(Iterator it = preferences.getStringSet("EnsembleNum"+level, dataset ).iterator(); it.hasNext();)
		{
			String number=(String) it.next();
			int n=Integer.parseInt(number);


			int num = n-((level-1)*20);

			for(int i=0; i<buttonlevel.length;i++ )
			{
				String text =String.valueOf(num);
				CharSequence button =buttonlevel[i].getText();
				if(text.equals(button))
				{
					buttonlevel[i].setBackgroundResource(R.drawable.buttonlevelcomplete);
					break;
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
