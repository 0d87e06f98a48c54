package com.elnolia.quizs.fruits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		Thread splashThread = new Thread()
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
					//Do Nothing
				}
				finally
				{
					// Runs in finally, so MainActivity opens even if the wait is interrupted. The
					// splash then finishes, so Back does not return to it.
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}

			}
		};
		splashThread.start();

	}
}
