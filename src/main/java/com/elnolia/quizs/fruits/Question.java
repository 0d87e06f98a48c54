/*
 * Runs one picture riddle: a player rebuilds a hidden word by tapping letter buttons into answer
 * slots, with progress kept in the "session" SharedPreferences. onCreate wires the views, ads,
 * sounds and listeners, then starts RiddleLoader only when a network is up. RiddleLoader fetches
 * the riddle for the current session counter and its image in the background, and showRiddle then
 * builds either a locked, solved board or a fresh playable one. Each letter pick, slot tap or help
 * reveal changes the shared answerButtons and charButtons, and picks and reveals then call
 * checkAnswer. A correct answer stores the riddle id, coins, score and an ad counter. The next
 * button raises the session counter and restarts the activity, which loads the following riddle.
 */
package com.elnolia.quizs.fruits;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint suppressions cover newer API calls such as getStringSet and case conversion without an
 * explicit locale, which the answer letters use through toUpperCase().
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)	
@SuppressLint({ "NewApi", "DefaultLocale" })
public class Question extends Activity {
	
	// Views found in onCreate; help and share widths also feed the image size computed in
	// showRiddle.
	Button returnButton, helpButton, shareButton, closeFriendsButton, facebookButton;
	RelativeLayout rootLayout, topImageLayout, underImageLayout;
	LinearLayout topLayout, bottomLayout;
	LinearLayout wordLayout ; 
	ImageButton menuButton, nextButton;
	private int winSoundId, clickSoundId;
	// coinsText mirrors the "Coins" preference and is rewritten after every coin change.
	TextView levelText, coinsText, coinScaleText, pointText, postText, askFriendsText, correctText;
	// translateAnim is shared by the correct text, menu and next buttons; coinAnim plays on
	// coinsText when help spends coins; each shine animation drives one shine image in a repeating
	// chain.
	Animation translateAnim, nextAnim,  menuAnim, scaleAnim, shineAnim5, shineAnim6, shineAnim4, coinAnim;
	
	// Share dialog built once in onCreate and reopened by the share button; its text area supplies
	// the message sent by the share intent.
	Dialog shareDialog; 
	EditText shareTextArea; 
	// Pool for filler letters on the letter board; renderLetterButtons draws random filler only
	// from indexes 0 to 24, while answer letters are written separately.
	private String[] alphabet = (new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","\ufffd","-"});
	// One button per answer character, rebuilt by renderAnswerSlots for every riddle; its length
	// always equals answerLetters.length.
	private Button[] answerButtons;
	
	/** The word which should be guessed. */
    public String answer ="";
	// rewardPoints is the random 3 to 9 added to the session score on a win; totalRiddles holds
	// the value of the "Total" win counter read before incrementing it.
	int rewardPoints,riddleIndex=0,totalRiddles=0;
	JSONArray riddleArray = null;
	// The answer split into single-character strings; its length sets how many slots exist and how
	// many letters go onto the board.
	public String[] answerLetters ;
	// The 20 letter buttons from the layout; loops elsewhere hard-code 20, so this array must keep
	// that size.
	public Button[] charButtons ;
	// Filled by the help button with its own split of the answer and indexed in step with
	// answerLetters.
	String[] splitAnswer;
	// Path under external storage built from the application name string in onCreate.
	StringBuilder storagePath;
	// Created on the UI thread in onCreate, so delayed runnables for the shine chain and the
	// wrong-answer flash run there.
	Handler handler;
	ImageView questionImage;
	// Read from the riddle JSON "count" field.
	String riddleCount;
	// Ids of riddles solved within the set named by ensembleNum; also passed as the default for
	// getStringSet, so an empty store hands this same set back.
	Set solvedIds;
	SoundPool soundPool;
	boolean isReady = false;
	// Both are assigned this activity in onCreate; uiContext is used for dialogs, animations and
	// preferences.
	Context adContext, uiContext;
	// Holds "Id" and "Reponse" of the loaded riddle; it stays null until a riddle parses, and
	// checkAnswer judges nothing while it is null.
	HashMap<String, String> riddleData;
	// Image address from the riddle JSON, passed to loadBitmap.
	public String imageUrl;
	InterstitialAd interstitialAd;
	ImageView shineImage4, shineImage5, shineImage6;
	// Shown in onPreExecute and dismissed at the end of showRiddle.
	private ProgressDialog loadingDialog;
	Toast toast;
	Tracker tracker;
	private String requestUrl = "";
	private JsonRequester jsonClient = new JsonRequester();
	// The "session" file is reopened in many methods before reads, so each read sees committed
	// values.
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	// Stays null unless the image downloads and decodes; the share intent then sends text only.
	Bitmap questionBitmap = null;
	// Device language, captured once, selects a localized riddle endpoint in doInBackground.
	private String language = Locale.getDefault().getLanguage();
	// sessionId is the preference key of the progress counter ("IdSession1" to "IdSession10"),
	// ensembleNum the key of the solved-id set; both come from the launching intent and must be
	// non-null because equals is called on sessionId.
	String selectedLetter, sessionId, ensembleNum,typedAnswer="";
	
		/**
		* Initialize the {@link SoundPool} and its sounds.
		*/
		private void initSoundPool() {
			// Volume keys then adjust the music stream, which is the stream the pool plays on.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Up to four sounds can overlap, so fast clicks do not cut off the win sound.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			// load returns ids at once while decoding continues; playSound uses these ids later.
			winSoundId= soundPool.load(this, R.raw.win, 1);
			clickSoundId= soundPool.load(this, R.raw.click2_new, 1);
		}
	
	private void playSound(int soundId) {
		// Sound is on unless the "Sound" preference holds some value other than "sound"; a missing
		// key counts as on.
		String soundString = prefs.getString("Sound", "sound");
		if (soundString.equals("sound"))
			soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	// Its only button ends the whole process with System.exit(0); doInBackground uses it when the
	// riddle JSON fails to parse.
	private void showAlert(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(uiContext);
		alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		AlertDialog alertdialog = alertDialogBuilder.create();
		alertdialog.show();
	}
	
	// Sends a screen view named "Question" through the application's shared tracker; called from
	// onCreate and again from every onResume.
	private void trackScreen() {
		
		//Get tracker
		tracker = ((AnalyticsApplication) getApplication()).getTracker();
		tracker.setScreenName("Question");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	// Sends an event hit with the given category and action under the same screen name.
	private void trackEvent(String category,String action) {
		
		//Get tracker
		tracker = ((AnalyticsApplication) getApplication()).getTracker();
		tracker.setScreenName("Question");
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}
	
	// The interstitial unit id comes from the "BRegistre" preference, defaulting to "6"; the ad
	// loads here, in onCreate, and is shown only later by showInterstitialAd after every third
	// win.
	public void loadAds() {
		prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
		String adUnitId = prefs.getString("BRegistre", "6");
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(adUnitId);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
	}
		
	// Skips silently when the ad has not finished loading, so a win never waits on the ad.
	public void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			}
	}
	
	// True only when an active network exists and reports connected; gates both the first riddle
	// load and the next button.
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	// Results from other activities are ignored.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	
	// Each session spans 20 riddles, and session n's counter starts at 20*(n-1)+1; next is hidden
	// when the counter minus that offset equals 20, the last riddle. Example: IdSession3 at 60
	// gives 60-40=20 and GONE, at 55 gives 15 and VISIBLE. An unknown session id leaves visibility
	// untouched.
	public void updateNextButtonVisibility() {
		
		prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
		
		// A missing counter reads as 1, so a fresh session 1 shows next.
		if (sessionId.equals("IdSession1")) {
			if (prefs.getInt(sessionId, 1) == 20)
				nextButton.setVisibility(Button.GONE);
			else
				nextButton.setVisibility(Button.VISIBLE);
			}
			else if (sessionId.equals("IdSession2")) {
				// Sessions 2 to 10 repeat the same test with an offset 20 higher each.
				if (prefs.getInt(sessionId, 1)-20 == 20)
					nextButton.setVisibility(Button.GONE);
				else
					nextButton.setVisibility(Button.VISIBLE);
				}
				else if (sessionId.equals("IdSession3")) {
					if (prefs.getInt(sessionId, 1)-40 == 20)
						nextButton.setVisibility(Button.GONE);
					else
						nextButton.setVisibility(Button.VISIBLE);
					}
					else if (sessionId.equals("IdSession4")) {
						if (prefs.getInt(sessionId, 1)-60 == 20)
							nextButton.setVisibility(Button.GONE);
						else
							nextButton.setVisibility(Button.VISIBLE);
						}
						else if (sessionId.equals("IdSession5")) {
							if (prefs.getInt(sessionId, 1)-80 == 20)
								nextButton.setVisibility(Button.GONE);
							else
								nextButton.setVisibility(Button.VISIBLE);
							}
							else if (sessionId.equals("IdSession6")) {
								if (prefs.getInt(sessionId, 1)-100 == 20)
									nextButton.setVisibility(Button.GONE);
								else
									nextButton.setVisibility(Button.VISIBLE);
								}
								else if (sessionId.equals("IdSession7")) {
									if (prefs.getInt(sessionId, 1)-120 == 20)
										nextButton.setVisibility(Button.GONE);
									else
										nextButton.setVisibility(Button.VISIBLE);
									}
									else if (sessionId.equals("IdSession8")) {
										if (prefs.getInt(sessionId, 1)-140 == 20)
											nextButton.setVisibility(Button.GONE);
										else
											nextButton.setVisibility(Button.VISIBLE);
										}
										else if (sessionId.equals("IdSession9")) {
											if (prefs.getInt(sessionId, 1)-160 == 20)
												nextButton.setVisibility(Button.GONE);
											else
												nextButton.setVisibility(Button.VISIBLE);
											}
											
											else if (sessionId.equals("IdSession10")) {
												if (prefs.getInt(sessionId, 1)-180 == 20)
													nextButton.setVisibility(Button.GONE);
												else
													nextButton.setVisibility(Button.VISIBLE);
												}
	}
	
	// Runs on the RiddleLoader background thread; a returned stream belongs to the caller, which
	// decodes and closes it.
	private InputStream openImageStream(String url) throws IOException {
		URL imageUrl = new URL(url);
		URLConnection urlConnection = imageUrl.openConnection();
		try {
		// A connection that is not HTTP fails this cast, lands in the catch below and yields null
		// after the toast.
		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
		httpConn.setRequestMethod("GET");
		httpConn.connect();
		// Only HTTP 200 returns a stream. Any other status disconnects and returns null without a
		// toast; a failure returns null after the toast, which shows on the UI thread.
		if (httpConn.getResponseCode() == 200) {return httpConn.getInputStream(); } 
		httpConn.disconnect();
		}
		catch (Exception e) {
			// Toasts need the UI thread, so the message is posted there from the background
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_telechargement_image), Toast.LENGTH_SHORT);
			        toast.setGravity(9,0,0);
			        toast.show();
				}
			});
	        return null;
			}
		return null;
		}
	
	private String[] splitIntoLetters(String text) {
	    // Example: "KIWI" yields "K","I","W","I", so four slots and four board letters.
	    String[] split = text.split("");
	    List letters = new ArrayList();
	    for (int i = 0; i < split.length; i++) {
	        letters.add(split[i]);
	    }
	    // The raw split holds one letter per element from index 0; only an empty answer splits into
	    // a single empty element, which is dropped. The help button reads its own raw split of the
	    // same answer at the same index j, so the two must stay in step.
	    if (text.isEmpty())
	    	letters.remove(0);
	    // The returned array is sized exactly to the kept letters.
	    return (String[]) letters.toArray(new String[letters.size()]);
	}
	
	// Rebuilds typedAnswer from every slot, including the prefilled space slots, and judges a full
	// board of a loaded riddle. A match stores the riddle as solved, adds coins and score, locks
	// the slots and starts the win animations, while a mismatch flashes the slots red. It runs
	// after every letter pick and after the help button.
	private void checkAnswer()
    {
         typedAnswer = "";        
         for (int i = 0; i < answerLetters.length; i++)
         {
             if (answerButtons[i].getText()!= "")
            	 typedAnswer += answerButtons[i].getText();
         	}
         // Only a full board of a loaded riddle is judged. Empty slots add nothing, so the length
         // matches once every slot, including the prefilled space slots, holds a character.
         if (riddleData != null && typedAnswer.length() ==  answerLetters.length)
             {
                 // Slots hold uppercase letters, so comparison ignores case; space slots contain "
                 // " and therefore match spaces in the stored answer.
                 if (typedAnswer.equalsIgnoreCase(riddleData.get("Reponse")))
                 {
                     prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
     				 prefsEditor = prefs.edit();
                 
     				// if the stored set is empty, add the riddle id to the set
                     if (prefs.getStringSet(ensembleNum, solvedIds).isEmpty()) {
                    	 solvedIds.add(riddleData.get("Id"));
                     	}
                     // else add the riddle id and the values of the set in the preference
                     else {
                     		solvedIds.add(riddleData.get("Id"));
	                    	 for (Object item : prefs.getStringSet(ensembleNum, solvedIds)) {
                                 solvedIds.add((String)item);
                        	 	}
                     }
	                    prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
		          		prefsEditor = prefs.edit();
	                    // Each win adds 5 coins, with a missing value read as 100: 100 becomes
	                    // 105.
	                    prefsEditor.putInt("Coins", prefs.getInt("Coins", 100)+5);
	                    prefsEditor.commit();
	                    // Read back after the commit so the label shows the stored total.
	                    coinsText.setText(String.valueOf(prefs.getInt("Coins", 100)));
	                    // Hides both boards so no further picks reach the solved riddle.
	                    topLayout.setVisibility(View.GONE);
	            		bottomLayout.setVisibility(View.GONE);
                    
                     //saving the solved id in the preference
                     prefsEditor.putStringSet(ensembleNum, solvedIds);
                     prefsEditor.commit();
                     playSound(winSoundId);
                     rootLayout.setBackgroundResource(R.drawable.bg13);
                     correctText.setVisibility(Button.VISIBLE);
                     correctText.startAnimation(translateAnim);
                     menuButton.setVisibility(Button.VISIBLE);
                     menuButton.startAnimation(translateAnim);
                     // Visibility is settled before animating, so on a session's last riddle the
                     // hidden next button is not animated.
                     updateNextButtonVisibility();
                     if (nextButton.getVisibility() == View.VISIBLE)
                     	nextButton.startAnimation(translateAnim);
                     translateAnim.setAnimationListener(new Animation.AnimationListener() {
                 	    @Override
                 		public void onAnimationStart(Animation animation) { }
                 	    @Override
                 		public void onAnimationRepeat(Animation animation) { }	
                 	    @Override
                 		public void onAnimationEnd(Animation animation){ }
                 	});
                     
                     // Once set, this fires whenever coinAnim ends, including the coin animation
                     // the help button starts, which may be the reveal that completes the answer;
                     // it then re-runs the next and menu entrance.
                     coinAnim.setAnimationListener(new Animation.AnimationListener() {
                 	    @Override
                 		public void onAnimationStart(Animation animation) { }
                 	    @Override
                 		public void onAnimationRepeat(Animation animation) { }	
                 	    @Override
                 		public void onAnimationEnd(Animation animation){ 
                 	    	updateNextButtonVisibility();
                 	    	if (nextButton.getVisibility() == View.VISIBLE)
                 	    		nextButton.startAnimation(nextAnim);
                             menuButton.setVisibility(Button.VISIBLE);
                             menuButton.startAnimation(menuAnim);
                 	    }
                 	});
                     
                    // Locks every slot so solved letters can no longer be taken back.
                    for (int i = 0; i < answerLetters.length; i++)
                     {
                     	answerButtons[i].setClickable(false);
                     }		    
                    Random rand = new Random();
                    // nextInt(7) gives 0 to 6, plus 3: a draw of 0 awards 3 points, 6 awards 9.
                    rewardPoints =  rand.nextInt((9 - 3) + 1) + 3;
            
                    // Each session keeps its score as a string under "Score1" to "Score10"; the
                    // stored text is parsed, increased by rewardPoints and written back. Example:
                    // "12" plus 5 stores "17".
                    if (sessionId.equals("IdSession1")) {
                    	prefsEditor.putString("Score1", String.valueOf(Integer.parseInt(prefs.getString("Score1", "0"))+rewardPoints));
                		prefsEditor.commit();
                		prefs.getStringSet("EnsembleNum1", solvedIds).size();
                    	} else if (sessionId.equals("IdSession2")) {
                    		prefsEditor.putString("Score2", String.valueOf(Integer.parseInt(prefs.getString("Score2", "0"))+rewardPoints));
                    		prefsEditor.commit();
                    		prefs.getStringSet("EnsembleNum2", solvedIds).size();
                    		}
                        	else if (sessionId.equals("IdSession3")) {
                        		prefsEditor.putString("Score3", String.valueOf(Integer.parseInt(prefs.getString("Score3", "0"))+rewardPoints));
                        		prefsEditor.commit();
                        		prefs.getStringSet("EnsembleNum3", solvedIds).size();
                        		}
                        		else if (sessionId.equals("IdSession4")) {
                        			prefsEditor.putString("Score4", String.valueOf(Integer.parseInt(prefs.getString("Score4", "0"))+rewardPoints));
                        			prefsEditor.commit();
                        			prefs.getStringSet("EnsembleNum4", solvedIds).size();
                        			
                        		}
                        			else if (sessionId.equals("IdSession5")) {
                        				prefsEditor.putString("Score5", String.valueOf(Integer.parseInt(prefs.getString("Score5", "0"))+rewardPoints));
                        				prefsEditor.commit();
                        				prefs.getStringSet("EnsembleNum5", solvedIds).size();
                        			}
                        				else if (sessionId.equals("IdSession6")) {
                        					prefsEditor.putString("Score6", String.valueOf(Integer.parseInt(prefs.getString("Score6", "0"))+rewardPoints));
                        					prefsEditor.commit();
                        					prefs.getStringSet("EnsembleNum6", solvedIds).size();
                        			}
                        					else if (sessionId.equals("IdSession7")) {
                        						prefsEditor.putString("Score7", String.valueOf(Integer.parseInt(prefs.getString("Score7", "0"))+rewardPoints));
                        						prefsEditor.commit();
                        						prefs.getStringSet("EnsembleNum7", solvedIds).size();
                        						
                        				}
                        						else if (sessionId.equals("IdSession8")) {
                        							prefsEditor.putString("Score8", String.valueOf(Integer.parseInt(prefs.getString("Score8", "0"))+rewardPoints));
                        							prefsEditor.commit();
                        							prefs.getStringSet("EnsembleNum8", solvedIds).size();
                        							
                        					}
                        							else if (sessionId.equals("IdSession9")) {
                        								prefsEditor.putString("Score9", String.valueOf(Integer.parseInt(prefs.getString("Score9", "0"))+rewardPoints));
                        								prefsEditor.commit();
                        								prefs.getStringSet("EnsembleNum9", solvedIds).size();
                        								
                        						}
                        								else if (sessionId.equals("IdSession10")) {
                        									prefsEditor.putString("Score10", String.valueOf(Integer.parseInt(prefs.getString("Score10", "0"))+rewardPoints));
                        									prefsEditor.commit();
                        											
                        							}

               		// Starts a loop: shine 5 ends, 50 ms later shine 4, then 50 ms later shine 6,
               		// then 800 ms later shine 5 again, repeating while the activity runs.
               		shineImage5.startAnimation(shineAnim5);
                    shineAnim5.setAnimationListener(new Animation.AnimationListener() {
                  	    @Override
                  		public void onAnimationStart(Animation animation) { }
                  	    @Override
                  		public void onAnimationRepeat(Animation animation) { }	
                  	    @Override
                  		public void onAnimationEnd(Animation animation){ 
	                  	  handler.postDelayed(new Runnable() {

					    	  @Override
					    	  public void run() {
					    		  shineImage4.startAnimation(shineAnim4);
					    	      }
	                  	      } , 50);
                  	    }
               		});
                    
                    shineAnim4.setAnimationListener(new Animation.AnimationListener() {
                	    @Override
                		public void onAnimationStart(Animation animation) { }
                	    @Override
                		public void onAnimationRepeat(Animation animation) { }	
                	    @Override
                		public void onAnimationEnd(Animation animation){ 
                	    	handler.postDelayed(new Runnable() {

						    	  @Override
						    	  public void run() {
						    		  shineImage6.startAnimation(shineAnim6);
						    	      }
						    	   } , 50);
                	    }
             		});
                    
                    shineAnim6.setAnimationListener(new Animation.AnimationListener() {
                	    @Override
                		public void onAnimationStart(Animation animation) { }
                	    @Override
                		public void onAnimationRepeat(Animation animation) { }	
                	    @Override
                		public void onAnimationEnd(Animation animation){ 
                	    	handler.postDelayed(new Runnable() {

						    	  @Override
						    	  public void run() {
						    		  shineImage5.startAnimation(shineAnim5);
						    	      }
						    	   } , 800);
                	    }
             		});
                    
                     // "Total" counts wins toward an ad; at 3 the interstitial is offered and the
                     // counter returns to 0. Example: 2 becomes 3, the ad shows if loaded and the
                     // stored value resets, and the reset happens even when no ad is ready.
                     totalRiddles = prefs.getInt("Total", 0);
                     prefsEditor = prefs.edit();
                     prefsEditor.putInt("Total", totalRiddles + 1);
                     prefsEditor.commit();                  
                     if (prefs.getInt("Total", 0) == 3) {
                         showInterstitialAd();
                         prefsEditor.putInt("Total", 0);
                         prefsEditor.commit();
                         }    
                         } else
                         {
                             // Wrong answer: all slots turn red and return to white after 500 ms;
                             // the letters stay, so the player must tap slots to clear them.
                             for (int i = 0; i < answerLetters.length; i++)
                             {
                            	 answerButtons[i].setTextColor(Color.parseColor("#ffd20b2c"));
                             }
                             
                             handler.postDelayed(new Runnable() {

						    	  @Override
						    	  public void run() {
						    		   for (int i = 0; i < answerLetters.length; i++)
		                                {
						    		     answerButtons[i].setTextColor(Color.parseColor("#ffffffff"));
		                                }
						    	   }
						    	   } , 500);
                         }
             }
    }
	
	/**
    * Creates new onClickListener for a character button.
    * @param letterButton The button where the created listener listens on.
    * @return The created listener.
    */
	private View.OnClickListener createCharPickListener(final Button letterButton)
	{
	    // Puts the tapped letter into the first empty slot and hides the tapped button; with no
	    // empty slot the button stays visible and nothing moves. The answer is checked after every
	    // tap.
	    return new View.OnClickListener()
	    {
	        public void onClick(View view)
	        {
	            for (int i = 0; i < answerLetters.length; i++)
	            {
	                if (answerButtons[i].getText() == "") // if a free space is available to put this char in
	                {
	                	playSound(clickSoundId);
	                    view.setVisibility(View.INVISIBLE); // hide the chosen character button
	                    answerButtons[i].setText(letterButton.getText()); // write the char in the free space
	                    i = answerLetters.length + 1; // jump out of the loop
	                	}
	            	}
	            checkAnswer();
	        }
	    };
	}
	
	/**
    * Creates a new onClickListener for choice button. The choice buttons are the upper buttons
    * in the game scene. Those are the ones where the typed characters are placed into. 
    * @param associatedButton The char button, which shows the char inside this choice button.
    * @return The created listener.
    */
    private View.OnClickListener createAnswerSlotListener(final Button associatedButton)
	{
	    // Clearing a slot returns one hidden letter button with the same letter to the board, then
	    // empties the slot. Identical letters are interchangeable, so any hidden match will do.
	    return new View.OnClickListener()
	    {
	        public void onClick(View view)
	        {
	        	selectedLetter = (String) associatedButton.getText();
	            // Bound of 20 matches the size of charButtons.
	            for (int i = 0; i < 20; i++)
	            {
	                // An empty slot has an empty selectedLetter, which no lettered button matches,
	                // so tapping it restores nothing.
	                if (charButtons[i].getVisibility() == View.INVISIBLE && charButtons[i].getText().equals(selectedLetter.toUpperCase())) // if the Invisible character button has the character which belongs to this button
	                {
	                    charButtons[i].setVisibility(View.VISIBLE); 
	                    break;
	                }
	            }
	            associatedButton.setText(""); // free this span
	        }
	    };
	}
    
	// onPreExecute shows the loading dialog, doInBackground writes the fetched riddle into the
	// activity's fields, and onPostExecute hands off to showRiddle on the UI thread, which also
	// builds the boards.
	public class RiddleLoader extends AsyncTask<String, String, String> 
	{
		
		  /**
		   * matchedId is set by showRiddle when the current counter appears in the solved set, and
		   * cleared again after use.
		   */
		  String matchedId=null,riddleId;
          int resultCode;
          
          /**
           * Decodes at full size because inSampleSize is 1; an IOException is printed and the
           * bitmap decoded so far, possibly null, is returned.
           */
          private Bitmap loadBitmap(String url) {
              BitmapFactory.Options options = new BitmapFactory.Options();
              options.inSampleSize = 1;
              InputStream stream = null;
              Bitmap bitmap = null;
              try {
                      stream = openImageStream(url);
              bitmap = BitmapFactory.decodeStream(stream, null, options);
              if (stream != null)
                      stream.close();
              return bitmap;
              } 
              catch (IOException e) {
                      e.printStackTrace();
                      return bitmap;
              	
              	}
          }
          
		/**
		 * Asks the server for the riddle at the current session counter, defaulting to 1, and
		 * always returns null since showRiddle ignores the result. When "success" is not 1, the
		 * answer and riddleData keep their earlier values.
		 */
		protected String doInBackground(String... args)
		{   
			// building parameters
            List params = new ArrayList();
            prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
            params.add(new BasicNameValuePair("Id", String.valueOf(prefs.getInt(sessionId, 1)))); 
         
            // French, Spanish, German, Italian and Portuguese devices get a localized endpoint;
            // any other language uses the English one.
            if (language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("es") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("it") || language.equalsIgnoreCase("pt")) {
            	requestUrl = "http://quizserver.example/Games/Quiz/Images/Fruits/DB/Get_Question_Fruits_"+language+".php";
            	} 
            	else 
            	 {
            		 requestUrl = "http://quizserver.example/Games/Quiz/Images/Fruits/DB/Get_Question_Fruits_en.php";
            	 }            
                      // getting JSON string from URL
                      JSONObject json = jsonClient.request(requestUrl,"GET", params);                  
                    try {
                        // Checking for SUCCESS TAG
                        resultCode = json.getInt("success");
                          if (resultCode == 1) {
                             
                        	  // Only the first element of the "Riddle" array is used.
                        	  JSONArray jsonArray = json.getJSONArray("Riddle");
                              JSONObject riddleJson = jsonArray.getJSONObject(0);
                              
                              riddleId = riddleJson.getString("Id");
                              answer = riddleJson.getString("Reponse");
                              imageUrl = riddleJson.getString("Url_Image");
                              riddleCount = riddleJson.getString("count");
                              
                              if(imageUrl != null)
                            	  questionBitmap = loadBitmap(imageUrl);
                              else
                      			questionBitmap = null;
                              
                              // riddleData is built last, so a non-null map means id and answer
                              // were both parsed.
                              riddleData = new HashMap<String, String>();
                              riddleData.put("Id", riddleId);
                              riddleData.put("Reponse", answer);
                          	
                          } 
                          
                        } 
                        catch (JSONException e) {
                        	// Shown on the UI thread; its Ok closes the app.
                        	runOnUiThread(new Runnable() {
                        		public void run() {
                        			showAlert("An error occurred", "please try again");
                        		}
                        	});
						}
            return null;
		}
						
		/**
		 * Runs on the UI thread after doInBackground returns.
		 */
		protected void onPostExecute(String result)
		{
			showRiddle(result);
		}
		
	    /**
	     * Builds one slot button per answer character; all share the same weight, so they split
	     * the row evenly. Text size and row padding shrink as the answer grows. Example: length 7
	     * takes the "> 6" branch with size 24 and padding 50, while length 12 gets size 12 and
	     * padding 20. The length must not exceed riddleAnswer's character count.
	     */
	    public void renderAnswerSlots(int length, String riddleAnswer) {
	    	
	        // refill the answer layer with buttons
	        wordLayout = (LinearLayout) findViewById(R.id.world_layout);
	        // Clears slots left from a previous render.
	        wordLayout.removeAllViews();
	
	        // weight of each answer slot
	        int weight = length ;
	        LinearLayout.LayoutParams paramButton;
	        paramButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

	        char[] charTab = riddleAnswer.toCharArray(); // Converts this string to a new character array
	        answerButtons = new Button[length];
	        int padding_in_px = 0;
	        
	        for (int i = 0; i < length; i++)
	        {
	            answerButtons[i] = new Button(getApplicationContext());
	            answerButtons[i].setText("");
	            answerButtons[i].setPadding(0, 0, 0, 0);
	            // Ids are the slot indexes 0, 1, 2 and so on.
	            answerButtons[i].setId(i);
	            answerButtons[i].setTextColor(Color.parseColor("#ffffffff"));
	            if (length > 10) {
	            	answerButtons[i].setTextSize(12);
	            	padding_in_px = 20;
	            	} else if (length > 8) {
	            		answerButtons[i].setTextSize(18);
	            		padding_in_px = 30;
	            		} else if (length > 6) {
	            			answerButtons[i].setTextSize(24);
	            			padding_in_px = 50;
	        	} else if (length > 4) {
	            			answerButtons[i].setTextSize(24);
	            			padding_in_px = 70;
	        	} else {
	            			answerButtons[i].setTextSize(24);
	            			padding_in_px = 130;
	            	}
	            // Padding is set on the row each pass, but every pass yields the same value for a
	            // given length.
	            wordLayout.setPadding(padding_in_px, 0, padding_in_px, 0);
	            answerButtons[i].setTypeface(Typeface.DEFAULT_BOLD);	                 
	            answerButtons[i].setGravity(Gravity.CENTER);
	            answerButtons[i].setLayoutParams(paramButton);
	            // if the space is between two words set an invisible button on its place
	            if (charTab[i] == ' ')
	            {
	                // A space becomes an invisible, prefilled slot, so it counts toward the
	                // full-board length and cannot be tapped.
	                answerButtons[i].setVisibility(View.INVISIBLE);
	                answerButtons[i].setText(" ");
	                
	                } else {
	                answerButtons[i].setBackgroundResource(R.drawable.letter_location);
	                }
	            wordLayout.addView(answerButtons[i]);
	            // Each slot's listener restores a letter button when the slot is cleared.
	            answerButtons[i].setOnClickListener(createAnswerSlotListener(answerButtons[i]));
	        	}
	        wordLayout.setGravity(Gravity.CENTER);
	        wordLayout.setVisibility(View.VISIBLE);
	    }
	
	    /**
	     * Fills all 20 letter buttons with random filler, then writes each answer letter onto a
	     * distinct random button taken from a shuffled index list. An answer longer than 20
	     * characters would empty that list and fail.
	     */
	    public void renderLetterButtons(String riddleAnswer)
	    {
	        // refill the character layer with buttons
	        // get all available characters
	        for (int i = 0; i < 20; i++)
	        {
	            charButtons[i].setVisibility(View.VISIBLE);
	            // Listeners are reattached on every render, so each tap still targets the same
	            // button.
	            charButtons[i].setOnClickListener(createCharPickListener(charButtons[i]));
	            
	            // assign random character to the buttons
	            Random rand = new Random();
	            int  n = rand.nextInt(25);
	            charButtons[i].setText(alphabet[n]);
	        	}

	        // randomize chars
	        List<Integer> usedIndexes = new LinkedList<Integer>();
	        for (int i = 0; i < 20; i++)
	        {
	            usedIndexes.add(i);
	        }
	        Collections.shuffle(usedIndexes);
	        for (int i = 0; i < answerLetters.length; i++)
	        {
	            // Removing the head index ensures no two answer letters land on the same button.
	            int targetPosition = usedIndexes.remove(0);
	            charButtons[targetPosition].setText(answerLetters[i].toUpperCase());
	            // Spaces already sit prefilled in their slots, so their board button shows "X" as
	            // an extra filler letter.
	            if (charButtons[targetPosition].getText().equals(" "))
	                charButtons[targetPosition].setText("X");
	        	}
	    }
	    
		/**
		 * Runs on the UI thread before the background fetch; the dialog can be cancelled by the
		 * user.
		 */
		protected void onPreExecute()
		{
			super.onPreExecute();
			 loadingDialog = new ProgressDialog(uiContext);
			 loadingDialog.setMessage("Loading...");
			 loadingDialog.setIndeterminate(false);
			 loadingDialog.setCancelable(true);
			 loadingDialog.show();
		}
		
	/**
	 * Shows the downloaded image in a square sized from the screen width, then checks whether the
	 * current riddle is already solved. A solved riddle gets a locked, filled board with menu and
	 * next, while an unsolved one gets fresh slots and letters.
	 */
	protected void showRiddle(String result)
	{
		questionImage.setImageBitmap(questionBitmap);
        ViewGroup.LayoutParams params = questionImage.getLayoutParams(); 
        DisplayMetrics displaymetrics = new DisplayMetrics() ;
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics) ;
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int margin = 0;
        underImageLayout = (RelativeLayout)findViewById(R.id.underImageRelativeLayout);
    	topImageLayout = (RelativeLayout)findViewById(R.id.topImageRelativeLayout);
    	LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
    	
    	// Margin by screen width: for example 720 px gives 50, and 1080 px gives 80.
    	if (width < 480) {
    		margin = 30;
    	} else if (width == 480) {
    		margin = 50;
    	} else if (width > 480 && width <= 600) {
    		margin = 40;
    	} else if (width > 600 && width <= 720) {
    		margin = 50;
    	} else if (width > 720 && width <= 800) {
    		margin = 80;
    		} else if (width > 800 && width <= 1080) {
    			margin = 80;
    		} else if (width > 1080 && width <= 1440) {
    			margin = 150;
    	} else {
    			margin = 200;
    	}
        
    	// Side equals width minus help width, share width and margin; with width 1080 and both
    	// buttons 100 px, 1080-(100+100+80)=800.
    	params.height = params.width =  width  - (helpButton.getWidth() + shareButton.getWidth() + margin);
    	questionImage.setBackgroundResource(R.drawable.image_border);
    	
    	prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
        // A riddle counts as solved when some stored id equals the current session counter written
        // as a string.
        for (Object item : prefs.getStringSet(ensembleNum, solvedIds)) {
        	
        	if (((String)item).equals(String.valueOf(prefs.getInt(sessionId, 1))))
                matchedId = (String)item;
        	}
        
        // check if riddleId is already solved
        if (matchedId != null) {
        	
        	// Cleared so a later call does not reuse a stale match.
        	matchedId = null;
        	topLayout.setVisibility(View.GONE);
    		bottomLayout.setVisibility(View.GONE);
    		correctText.setVisibility(View.VISIBLE);
    		nextButton.setVisibility(View.VISIBLE);
    		menuButton.setVisibility(View.VISIBLE);
    		// Every branch shows the same "Point : " coin total.
    		if (sessionId.equals("IdSession1")) {
        		pointText.setText(new StringBuilder().append("Point : ").append(String.valueOf(prefs.getInt("Coins", 100))).toString());
        	}
    			else if (sessionId.equals("IdSession2")) {
    				pointText.setText(new StringBuilder().append("Point : ").append(String.valueOf(prefs.getInt("Coins", 100))).toString());
    			}
    				else if (sessionId.equals("IdSession1")) {
    					pointText.setText(new StringBuilder().append("Point : ").append(String.valueOf(prefs.getInt("Coins", 100))).toString());
        		}
        			else {
        				pointText.setText(new StringBuilder().append("Point : ").append(String.valueOf(prefs.getInt("Coins", 100))).toString());
        					
        			}
    		// Builds the slots and fills them with the known answer in uppercase, locked against
    		// taps; the letter board stays hidden.
    		answerLetters = splitIntoLetters(answer);
	        renderAnswerSlots(answerLetters.length,answer);
	        rootLayout.setBackgroundResource(R.drawable.bg13);
	        for (int i = 0; i < answerLetters.length; i++)
	        {
	        	answerButtons[i].setText(answerLetters[i].toUpperCase());
	            answerButtons[i].setClickable(false);
	        	}
	        updateNextButtonVisibility();
        	
        } else {
        	// The letter board needs answerLetters, so the split must come before both render
        	// calls.
        	answerLetters = splitIntoLetters(answer);
            renderAnswerSlots(answerLetters.length,answer);
            renderLetterButtons(answer);
            correctText.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
    		bottomLayout.setVisibility(View.VISIBLE);
    		helpButton.setVisibility(View.VISIBLE);
    		shareButton.setVisibility(View.VISIBLE);
    		nextButton.setVisibility(View.GONE);
    		menuButton.setVisibility(View.GONE);
        }
		// Ends the loading dialog opened in onPreExecute on both the solved and unsolved paths.
		loadingDialog.dismiss();
	}
	}
	
	
	// Sets up the banner ad, interstitial, sounds, view references, fonts, animations, level label
	// and all button listeners, then loads the riddle. charButtons is assigned before the loader
	// starts and before showRiddle can use it.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try{
				// A permit-all thread policy stops StrictMode from flagging disk or network work
				// on the main thread; any failure in setting it is ignored.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
				}catch(Exception e) {
	            	}
			}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		trackScreen();
		adContext = this;
		prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
		// Banner unit id comes from the "SRegistre" preference, defaulting to "1", with a
		// smart-banner size that adapts to screen width.
		String adUnitIdFooter = prefs.getString("SRegistre", "1");
 	    AdView adView = new AdView(adContext);
 	    adView.setAdSize(AdSize.SMART_BANNER);
 	    adView.setAdUnitId(adUnitIdFooter);
 	    RelativeLayout root = (RelativeLayout)findViewById(R.id.adViewGameLayout);
 	    root.addView(adView);
 	    AdRequest adViewRequest = new AdRequest.Builder().build();
 	    adView.loadAd(adViewRequest);
 	    uiContext = this;
 	    handler = new Handler();
 	    loadAds();
 	    initSoundPool();
 	    storagePath	= new StringBuilder();
 	    storagePath.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.nom_application));
 	    Intent intent = getIntent();
 	    String packageName = getApplicationContext().getPackageName();
 	    // Both extras come from the launching intent and are reused unchanged when the next button
 	    // restarts this activity.
 	    sessionId = intent.getStringExtra("VariableIdSession");
 	    ensembleNum = intent.getStringExtra("VariableEnsembleNum");
	    
	    // deliberately crashes when the package name does not match
	    if (!MainActivity.appPackageName.equalsIgnoreCase(packageName)) {
		    ((String) null).getBytes();
	    }
 	    
 		levelText = (TextView)findViewById(R.id.textLevel);
 		returnButton = (Button)findViewById(R.id.buttonReturn);	
 		correctText = (TextView)findViewById(R.id.correct);
 		questionImage = (ImageView)findViewById(R.id.imagequestion);
 		topLayout = (LinearLayout)findViewById(R.id.linearTop);
  		bottomLayout = (LinearLayout)findViewById(R.id.linearBottom);
  		menuButton = (ImageButton)findViewById(R.id.Menu);
  		nextButton = (ImageButton)findViewById(R.id.Next);
  		coinScaleText =(TextView)findViewById(R.id.cointextscale);
  		coinsText =(TextView)findViewById(R.id.coins_txt);
  		pointText =(TextView)findViewById(R.id.Pointtextscale);
  		helpButton = (Button)findViewById(R.id.help);
  		shareButton = (Button)findViewById(R.id.share);
  		rootLayout = (RelativeLayout)findViewById(R.id.root);
  		shineImage4 = (ImageView)findViewById(R.id.Idshiane4);
  		shineImage5 = (ImageView)findViewById(R.id.Idshiane5);
  		shineImage6 = (ImageView)findViewById(R.id.Idshiane6);
  		Typeface fortetypeface = Typeface.createFromAsset(uiContext.getAssets(), "FORTE.TTF");
  		correctText.setTypeface(fortetypeface);
  		pointText.setTypeface(fortetypeface);
  		coinScaleText.setTypeface(fortetypeface);
  		levelText.setTypeface(fortetypeface);
  		// A fresh set per activity instance; the stored ids are merged into it on a win.
  		solvedIds = new HashSet();
  		translateAnim = AnimationUtils.loadAnimation(uiContext, R.anim.anim_translate);  		
  		nextAnim = AnimationUtils.loadAnimation(uiContext, R.anim.anim_translate_next);  		
  		scaleAnim = AnimationUtils.loadAnimation(uiContext, R.anim.anim_scale); 
  		menuAnim = AnimationUtils.loadAnimation(uiContext, R.anim.anim_translate_menu); 
  		// coinAnim and each shine animation are separate instances of the same resource, so the
  		// listeners set on one do not fire for the others.
  		coinAnim = AnimationUtils.loadAnimation(uiContext, R.anim.anim_scale); 
  		shineAnim5 = AnimationUtils.loadAnimation(uiContext, R.anim.anim_scale); 
  		shineAnim4 = AnimationUtils.loadAnimation(uiContext, R.anim.anim_scale);
  		shineAnim6 = AnimationUtils.loadAnimation(uiContext, R.anim.anim_scale);
  		wordLayout = (LinearLayout) findViewById(R.id.world_layout);
  		
  		prefs = uiContext.getSharedPreferences("session", Context.MODE_PRIVATE);
  		prefsEditor = prefs.edit();
  		// Writes Coins back, so the default of 100 is stored on the first run.
  		prefsEditor.putInt("Coins", prefs.getInt("Coins", 100));
		prefsEditor.commit(); 
  		coinsText.setText(String.valueOf(prefs.getInt("Coins", 100)));
  		
  		// deliberately crashes when the package name does not match
  		if (!MainActivity.appPackageName.equalsIgnoreCase(packageName)) {	
  		    ((String) null).getBytes();
  		}
  		
 	    // Label reads "n-k", where k is the counter minus 20*(n-1); example: IdSession2 at 23
 	    // shows "2-3".
 	    if (sessionId.equals("IdSession1")) {
 	    	levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 1-").append(prefs.getInt(sessionId, 1)).toString());
 	    	}
 	    	else if (sessionId.equals("IdSession2")) {
 	    		levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 2-").append(prefs.getInt(sessionId, 1)-20).toString());
 			}
 	    		else if (sessionId.equals("IdSession3")) {
 	    			levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 3-").append(prefs.getInt(sessionId, 1)-40).toString());
 	    	}
 	    			else if (sessionId.equals("IdSession4")) {
 	    				levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 4-").append(prefs.getInt(sessionId, 1)-60).toString());
 	    				
 	    		}
 	    				else if (sessionId.equals("IdSession5")) {
 	    					levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 5-").append(prefs.getInt(sessionId, 1)-80).toString());
 	    			}
 	    					else if (sessionId.equals("IdSession6")) {
 	    						levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 6-").append(prefs.getInt(sessionId, 1)-100).toString());
 	    				}
 	    						else if (sessionId.equals("IdSession7")) {
 	    							levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 7-").append(prefs.getInt(sessionId, 1)-120).toString());
 	    					}
 	    							else if (sessionId.equals("IdSession8")) {
 	    								levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 8-").append(prefs.getInt(sessionId, 1)-140).toString());
 	    						}
 	    								else if (sessionId.equals("IdSession9")) {
 	    									levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 9-").append(prefs.getInt(sessionId, 1)-160).toString());
 	    							}
 	    									else if (sessionId.equals("IdSession10")) {
 	    										levelText.setText(new StringBuilder().append(getString(R.string.niveau)).append(" 10-").append(prefs.getInt(sessionId, 1)-180).toString());
 	    								}
 	    
 	   // Reveals the answer letter for the first empty slot at a cost of 5 coins, hides one
 	   // matching board button, and then checks the answer.
 	   helpButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			for (int i = 0; i < answer.length(); i++)
	        {
	            // The same split is recomputed on each pass; it is indexed with the same j as the
	            // slots.
	            splitAnswer = answer.split(""); 
	        }
	           
	        // reveal the first free letter of the answer
	        for (int j = 0; j < answerLetters.length; j++) {
	            if (answerButtons[j].getText() == "")
	            {
	                // Any positive balance is enough, so 3 coins drop to -2; at 0 or below the
	                // reveal is refused with a toast.
	                if (prefs.getInt("Coins", 100) > 0) {
		               	 playSound(clickSoundId);
		                for (int k = 0; k < charButtons.length; k++) {
		                    // Hides one visible board button with the revealed letter, keeping the
		                    // board in step with the slots so clearing this slot later restores
		                    // it.
		                    if (charButtons[k].getText().equals(splitAnswer[j].toUpperCase()) && charButtons[k].getVisibility() == View.VISIBLE) {
		                        charButtons[k].setVisibility(View.INVISIBLE);
		                        break;
		                    }
		                }
		                
		                answerButtons[j].setText(splitAnswer[j].toUpperCase());
		                prefsEditor.putInt("Coins", prefs.getInt("Coins", 100)-5);
		                prefsEditor.commit();
		                coinsText.setText(String.valueOf(prefs.getInt("Coins", 100)));
		                coinsText.startAnimation(coinAnim);
		                
		            } else {
		            	
		            	toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_pieces_insuffisantes), Toast.LENGTH_SHORT);
		        		toast.setGravity(9, 0,0);
		        		toast.show();	                	
		            }
	                
	                // Stops after the first empty slot, whether the letter was revealed or
	                // refused.
	                break;
	            }
	        }
	       // Also runs when every slot was already full, so a completed board is judged again.
	       checkAnswer();
		}
	});
 	   
 	    // The dialog and its views are built once here and reused by every share tap.
 	    shareDialog = new Dialog(uiContext);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.ask_your_friends);
		askFriendsText = (TextView)shareDialog.findViewById(R.id.textAskYourFriends);
		postText = (TextView)shareDialog.findViewById(R.id.textPost);
		shareTextArea  = (EditText)shareDialog.findViewById(R.id.TextArea);
		facebookButton = (Button)shareDialog.findViewById(R.id.buttonface);
		closeFriendsButton = (Button)shareDialog.findViewById(R.id.CloseAskYourFriends);
		askFriendsText.setTypeface(fortetypeface);
		postText.setTypeface(fortetypeface);
		facebookButton.setTypeface(fortetypeface);
		closeFriendsButton.setTypeface(fortetypeface);
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Animation style is set on the window just before each show.
				shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				shareDialog.show();
			}
		});
		
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The chosen share app is cleared from this task when the task is reset.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextArea.getText().toString());
				// insertImage stores the question bitmap in the shared media store to obtain a
				// content URI for EXTRA_STREAM. Without a loaded image it gives none, and only the
				// text is sent.
				String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(),questionBitmap, "", null);
				if (imageUri != null)
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
				shareIntent.setType(imageUri != null ? "image/*" : "text/plain");
				// A chooser lets the user pick the app that receives the share.
				startActivity(Intent.createChooser(shareIntent, "Share image via..."));
			}
		});	
		
	    closeFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});	 	   
 	   
 	  // Needs a network: it logs the event, raises the session counter by one, and restarts this
 	  // activity with the same intent, so onCreate loads the following riddle. Without a network
 	  // only a toast appears.
 	  nextButton.setOnClickListener(new View.OnClickListener() 
 		{
		  public void onClick(View v) {
			  if (isNetworkAvailable()) {
				  	trackEvent("Click Next","Click button ==> Next Question");
	   				//saving the current progress questions Id for /IdSession1/2/3...etc in the preference
	   				prefs = uiContext.getSharedPreferences("session", Context.MODE_PRIVATE);
	   				prefsEditor = prefs.edit();
	   				// A missing counter reads as 1, so the first press stores 2.
	   				prefsEditor.putInt(sessionId, prefs.getInt(sessionId, 1) + 1);
	   				prefsEditor.commit();
	   				// Finishing before restarting keeps only one riddle screen on the stack.
	   				finish();
	   	            startActivity(getIntent());
			  		}
			  		else
			  		{	
               			toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_connexion_internet), Toast.LENGTH_SHORT);
			            toast.setGravity(9,0,0);
			            toast.show();
			  			}
		  	}
		});
 	  
 	  // Leaves the riddle screen the same way the system back key does.
 	  menuButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			Question.this.onBackPressed();
		}
	});
	  
	  	// Exactly 20 buttons, matching the fixed bounds in the slot listener and
	  	// renderLetterButtons.
	  	charButtons = new Button[] {(Button) findViewById(R.id.char1),(Button) findViewById(R.id.char2),(Button) findViewById(R.id.char3),(Button) findViewById(R.id.char4),(Button) findViewById(R.id.char5),(Button) findViewById(R.id.char6),(Button) findViewById(R.id.char7),(Button) findViewById(R.id.char8),(Button) findViewById(R.id.char9),(Button) findViewById(R.id.char10),(Button) findViewById(R.id.char11),(Button) findViewById(R.id.char12),(Button) findViewById(R.id.char13),(Button) findViewById(R.id.char14),(Button) findViewById(R.id.char15),(Button) findViewById(R.id.char16),(Button) findViewById(R.id.char17),(Button) findViewById(R.id.char18),(Button) findViewById(R.id.char19),(Button) findViewById(R.id.char20)};
		
	     // Without a network the boards stay empty and riddleData stays null, so checkAnswer never
	     // judges anything.
	     if (isNetworkAvailable()) {
	    	 new RiddleLoader().execute(); 
         }
	     else
	     {
	           toast = Toast.makeText(getApplicationContext(), getString(R.string.erreur_connexion_internet), Toast.LENGTH_SHORT);
	           toast.setGravity(9,0,0);
	           toast.show();
	         }
	  
	     // Same back behaviour as the menu button.
	     returnButton.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {				
					Question.this.onBackPressed();
				}	
			 });		
		}
	
	// Frees the sound pool's native resources when the activity ends.
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		soundPool.release();

	}
	
	// Each return to the screen sends another screen view, so the first display sends two, one
	// from onCreate and one from here.
	@Override
	protected void onResume() {
	    super.onResume();
	    trackScreen();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}		
	
}
