/*
 * Home screen that starts and stops the ScreenCrack overlay service and opens the settings screen.
 * The running state is the "Crack" boolean in the default shared preferences, which
 * SettingsActivity also reads and writes, so whichever screen toggles the service leaves the
 * other's button label right when that screen is next created. Start and stop call startService
 * and stopService directly. The settings screen opens from a Handler post 100 ms after the tap,
 * and the two store buttons open a search page through an ACTION_VIEW intent.
 */
package com.garvilor.crackDroidscreen.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {
	Button startbutton, stopbutton, settingbutton, moreappbutton, ratebutton;
	 
	SharedPreferences pref;
	SharedPreferences sp;
	SharedPreferences preferences;
	 
	/**
	 * Kept in step with the saved "Crack" flag, so a new MainActivity knows that the service
	 * still runs.
	 */
	boolean crackRunning;

	Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds before the posted settings launch runs.
	 */
	int MYDELAYTIME = 100;
	boolean flag = false;

	private Runnable mLaunchTask;

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			Intent i = new Intent(MainActivity.this,
					SettingsActivity.class);
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		startbutton = (Button) findViewById(R.id.buttonStartCrack);
		stopbutton = (Button) findViewById(R.id.buttonStopCrack);
		settingbutton = (Button) findViewById(R.id.buttonSettings);
		moreappbutton = (Button) findViewById(R.id.buttonMoreApps);
		ratebutton = (Button) findViewById(R.id.buttonRateThisApp);
		// A missing "Crack" reads as false, so on a first run the label from the layout stays;
		// only a saved true switches it to "Stop Crack".
		crackRunning = sp.getBoolean("Crack", false);
		if (crackRunning) {
			startbutton.setText("Stop Crack");
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		preferences.edit();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"currentChoice", MODE_PRIVATE);
		int currentChoice[] = new int[1];
		currentChoice[0] = sharedPreferences.getInt("currentChoice", 0);

		final CharSequence[] items = { " 05 Seconds ", " 10 Seconds ",
				" 30 Seconds ", " 01 minutes ", " 05 minutes ", " 10 minutes ",
				" 15 minutes " };

		startbutton.setOnClickListener(new View.OnClickListener() {
			Intent svc;

			public void onClick(View arg0) {

				svc = new Intent(MainActivity.this, ScreenCrack.class);
				// With "Time to crack" unchecked in settings the tap does nothing, and a missing
				// key counts as checked. The flag is committed after each toggle so
				// SettingsActivity reads the same state.
				if (sp.getBoolean("Time to crack", true)) {

					if (crackRunning) {

						stopService(svc);
						startbutton.setText("Start Crack");
						crackRunning = false;
						sp.edit().putBoolean("Crack", false).commit();

					} else {

						startService(svc);
						crackRunning = true;
						sp.edit().putBoolean("Crack", true).commit();
						startbutton.setText("Stop Crack");
					}
				}
			}
		});

		settingbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The launch runs on the main thread 100 ms later, and each tap posts one more
				// launch.
				mHandler.postDelayed(mUpdateTimeTask, MYDELAYTIME);
			}

			private Runnable mUpdateTimeTask = new Runnable() {
				public void run() {
					Intent i = new Intent(MainActivity.this,
							SettingsActivity.class);
					startActivity(i);
				}
			};
		});

		

		moreappbutton.setOnClickListener(new View.OnClickListener() {

			// Opens the store search page in whatever app handles ACTION_VIEW for that URI.
			public void onClick(View v) {
				String url = "https://play.google.com/store/search?q=exampledeveloper";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});
		ratebutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String url = "https://play.google.com/store/search?q=exampledeveloper";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});
	}
	
	
	

}
