package com.elnolia.quizs.fruits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
	Thread splashThread;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		splashThread = new Thread()
		{
			public void run()
			{
				try
				{
					int waited = 0;
					
					// Twenty sleeps of 100 ms add up to 2000 ms.
					while(waited < 2000)
					{
						sleep(100);
						waited += 100;

					}
				}
				catch(InterruptedException e)
				{
					// The splash was destroyed (Back, or a rotation that starts a new wait): keep
					// the mark for finally.
					interrupt();
				}
				finally
				{
					// Runs in finally, and opens MainActivity only when the wait was not cut short.
					// The splash then finishes, so Back does not return to it.
					if (!isInterrupted())
					{
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}

			}
		};
		splashThread.start();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		splashThread.interrupt();
	}
}
