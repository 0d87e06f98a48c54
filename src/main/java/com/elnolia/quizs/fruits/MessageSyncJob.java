/*
 * Fetches the level count for the device language on a thread of its own and writes the row count
 * and the level count into the "session" preferences. onStartJob runs on the main thread, where a
 * network call is not allowed. So it only starts the thread and keeps the job open until that
 * thread calls jobFinished.
 */
package com.elnolia.quizs.fruits;

import android.content.SharedPreferences;

import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The job that MyFirebaseMessagingService schedules when a message carries data: it syncs the
 * level count from the quiz server the way MainActivity's LevelCountTask does, so levels added on
 * the server show on the Levels screen.
 */
public class MessageSyncJob extends JobService {

	@Override
	public boolean onStartJob(final Job job) {
		new Thread() {
			public void run() {
				syncLevelCount();
				jobFinished(job, false);
			}
		}.start();
		// True tells the dispatcher that the work goes on elsewhere. jobFinished with false then
		// ends the job without asking for a reschedule, even when the request failed.
		return true;
	}

	private void syncLevelCount() {
		SharedPreferences sessionPrefs = getSharedPreferences("session", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Id", "1"));

		String language = Locale.getDefault().getLanguage();
		// Only these four languages have their own count; any other, such as "pt", asks for the
		// English one.
		if (!(language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("it") || language.equalsIgnoreCase("es") || language.equalsIgnoreCase("de")))
			language = "en";
		JSONObject json = new JsonRequester().request("http://quiz-api.example/Games/Quiz/Images/Fruits/DB/Get_Nbr_Levels_Fruits_" + language + ".php", "GET", params);

		// Only a successful answer is stored; anything else leaves the stored count as it was.
		if (json.optInt("success") == 1) {
			int rowCount = json.optInt("nbrRows");
			sessionPrefs.edit()
					.putInt("nbrRows", rowCount)
					.putInt("nbrLevels", (int) Math.ceil((float) rowCount / 20))
					.commit();
		}
	}
}
