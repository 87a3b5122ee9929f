/*
 * Settings screen that edits the preferences ScreenCrack reads when it starts, and that can also
 * start or stop the service. Each row click in onClick flips one checkbox or radio button and
 * commits the matching key at once. The four image rows act as a group in which at most one saved
 * flag is true. The service is toggled by the start button, by a shake seen in onSensorChanged
 * while the shake box is checked, or after a delay picked in a dialog. Each path writes both
 * "Crack" and crackRunning, so the label and the next toggle agree.
 */
package com.garvilor.crackDroidscreen.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends ActionBarActivity implements View.OnClickListener,SensorEventListener
{
	CheckBox checkboxtimetocrack,checkboxcrackonshake,checkboxcracksound;
	View crackscreen,layoutCrackOnShake,layoutcracksound,layouttimetocrack,
	  layouttimedelay,relativeLayout10,relativeLayout11,relativeLayout12,relativeLayout13;
	RadioButton radiobutton1,radiobutton2,radiobutton3,radiobutton4;
	SharedPreferences.Editor edit;
	SharedPreferences pref;
	SharedPreferences sp;
	SharedPreferences preferences;
	/**
	 * Mirrors the saved "Crack" flag; onSensorChanged toggles on this field rather than on the
	 * stored value.
	 */
	boolean crackRunning;
	Button startbutton,ratebutton;
	private AdView adview;
	
	ImageView image;
	
	private Runnable mLaunchTask;
	
	private  SensorManager senSensorManager;
	private Sensor senAccelerometer;
	
	 /**
	  * Minimum scaled speed from onSensorChanged that counts as a shake.
	  */
	 private static final int SHAKE_THRESHOLD = 400;
	 /**
	  * Time of the last accepted accelerometer reading. It is zero before the first one, so the
	  * first gap is the whole current time in milliseconds and that speed comes out near zero.
	  */
	 private long lastUpdate;
	 
	 
	 /**
	  * Axes of the last accepted reading, compared with the next reading to measure change; all
	  * start at zero.
	  */
	 private float last_x;
	 private float last_y;
	 private float last_z;
	
	AlertDialog levelDialog;    
	
	boolean flag = false;
	Handler mHandler = new Handler();
	int MYDELAYTIME = 100;

	/**
	 * Delayed start. It marks "Crack" true so the button label matches when the screen is
	 * reopened, and crackRunning true so the next shake stops it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			Intent svc = new Intent(SettingsActivity.this, ScreenCrack.class);
			startbutton.setText("Stop Crack");
			startService(svc);
			crackRunning = true;
			sp.edit().putBoolean("Crack", true).commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		sp = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Requests a banner with default request settings for the adView in the layout.
		adview=(AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		layoutcracksound=findViewById(R.id.layoutcracksound);
		crackscreen=findViewById(R.id.layoutcrackScreen);
		layouttimetocrack=findViewById(R.id.layouttimetocrack );
		layouttimedelay=findViewById(R.id.layoutTimedelay );
		layoutCrackOnShake=findViewById(R.id.layoutCrackOnShake);
		startbutton = (Button) findViewById(R.id.buttonStartCrack);
		ratebutton = (Button) findViewById(R.id.buttonrate);
		// Written on every creation with the saved values, so a running overlay keeps "Stop Crack"
		// and the sound choice stays. A missing "Crack" is saved false, so the button starts as
		// "Start Crack".
		crackRunning = sp.getBoolean("Crack", false);
		sp.edit().putBoolean("Crack", crackRunning).commit();
		sp.edit().putBoolean("Crack Sound", sp.getBoolean("Crack Sound", true)).commit();
		
		// relativeLayout10 to relativeLayout13 are the rows for the four images, matching radio
		// buttons 1 to 4 and keys image1 to image4 in onClick.
		relativeLayout10=findViewById(R.id.relativeLayout10);
		relativeLayout11=findViewById(R.id.relativeLayout11);
		relativeLayout12=findViewById(R.id.relativeLayout12);
		relativeLayout13=findViewById(R.id.relativeLayout13);
		
		senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and again in onResume, and onPause removes it, so shakes are read only
		// while this screen is in front.
		senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		
		 
		
		
		
		
		checkboxcracksound=(CheckBox)findViewById(R.id.checkboxcracksound);
		checkboxcracksound.setChecked(sp.getBoolean("Crack Sound", true));
		checkboxtimetocrack=(CheckBox)findViewById(R.id.checkboxtimetocrack);
		// A missing "Time to crack" shows checked, as MainActivity and the delay dialog read it as
		// true.
		checkboxtimetocrack.setChecked(sp.getBoolean("Time to crack", true));
		checkboxcrackonshake=(CheckBox)findViewById(R.id.checkboxcrackonshake);
		
		// "Crack" was written just above, so the true default here is never used.
		if(sp.getBoolean("Crack", true))
		{
		startbutton.setText("Stop Crack");
		}
		else
		{
			startbutton.setText("Start Crack");
		}
		
		
		// These read with a false default, while ScreenCrack reads them with a true default. On a
		// first run no radio shows checked, yet the service shows the first image.
		radiobutton1=(RadioButton) findViewById(R.id.radioButton1);
		radiobutton1.setChecked(sp.getBoolean("image1", false));
		radiobutton2=(RadioButton) findViewById(R.id.radioButton2);
		radiobutton2.setChecked(sp.getBoolean("image2", false));
		radiobutton3=(RadioButton) findViewById(R.id.radioButton3);
		radiobutton3.setChecked(sp.getBoolean("image3", false));
		radiobutton4=(RadioButton) findViewById(R.id.radioButton4);
		radiobutton4.setChecked(sp.getBoolean("image4", false));
		
		// The shake box reads false when unset, so shaking does nothing until it is checked.
		checkboxcrackonshake.setChecked(sp.getBoolean("crack screen on Shake", false));
		
		layoutcracksound.setOnClickListener(this);
		crackscreen.setOnClickListener(this);
		layouttimetocrack.setOnClickListener(this);
		relativeLayout10.setOnClickListener(this);
		relativeLayout11.setOnClickListener(this);
		relativeLayout12.setOnClickListener(this);
		relativeLayout13.setOnClickListener(this);
		// The delay row is not in this list; it gets its own listener below that opens the time
		// dialog.
		layoutCrackOnShake.setOnClickListener(this);
		
		// One builder serves every opening of the delay dialog, so each tap sets its title and
		// items again before create.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        
        preferences.edit();
        getSharedPreferences("currentChoice", MODE_PRIVATE);
 
        final CharSequence[] items = { " 05 Seconds "," 10 Seconds "," 30 Seconds ",
                " 01 minutes "," 05 minutes "," 10 minutes "," 15 minutes "};
		loadSavedPreferences();
		
		
		startbutton.setOnClickListener(new View.OnClickListener() {
			Intent svc;
			public void onClick(View arg0) {

				svc = new Intent(SettingsActivity.this, ScreenCrack.class);

				
					// Unlike MainActivity, this button ignores "Time to crack". Stopping also
					// drops every start still queued from the delay dialog, so a pending delay
					// cannot reopen the overlay afterwards.
					if (sp.getBoolean("Crack", true)) {
						stopService(svc);
						mHandler.removeCallbacks(mUpdateTimeTask);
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
		});
		// Opens the store search page through ACTION_VIEW, as the rate button on the home screen
		// does.
		ratebutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String url = "https://play.google.com/store/search?q=exampledeveloper";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});
		layouttimedelay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				builder.setTitle("Select your time");  
	            // The item index maps to a delay in ms: 0→5000, 1→10000, 2→30000, 3→60000,
	            // 4→300000, 5→600000, 6→900000 (15 minutes). Each pick posts a further start.
	            // Earlier pending posts stay queued until Stop is pressed.
	            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
	            {  
	                public void onClick(DialogInterface dialog, int item) {  
	                    switch (item) {  
	                    case 0:
	                    	// With "Time to crack" unchecked the pick is ignored and the dialog
	                    	// just closes; a missing key counts as checked.
	                    	if (sp.getBoolean("Time to crack", true)) {
									mHandler.postDelayed(mUpdateTimeTask, 5000);                            
                            
                    		}
	                        break;  
	                    case 1:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 10000);                            
                        
                		}
	                        break; 
	                        
	                    case 2:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 30000);                            
                        
                		}
	                        
	                        break;
	                    
	                    case 3:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 60000);                            
                        
                		}
	                        break;
	                        
	                    case 4:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 300000);                            
                        
                		}
	                        break;
	                        
	                    case 5:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 600000);                            
                        
                		}
	                        break;
	                        
	                    case 6:
                        	if (sp.getBoolean("Time to crack", true)) {
								mHandler.postDelayed(mUpdateTimeTask, 900000);                            
                        
                		}
	                        
	                        break;  
	                    }  
	                    // The dialog closes right after any pick, so each opening schedules at
	                    // most one start.
	                    dialog.cancel();  
	                }  
	            });  

	            AlertDialog alert = builder.create();  
	            alert.show();  
			}
		});
		
	}
	
	/**
	 * Stores an editor for the default preferences in the edit field; nothing is put or committed
	 * here.
	 */
	private void loadSavedPreferences() {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(SettingsActivity.this);
		edit = sp.edit();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit();
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		
		case R.id.layoutcracksound:
			// The checkbox state, not the saved key, decides the new value. ScreenCrack reads
			// "Crack Sound" only when it starts, so an overlay already showing is not affected.
			if(checkboxcracksound.isChecked())
			{
				checkboxcracksound.setChecked(false);
				sp.edit().putBoolean("Crack Sound", false).commit();
			}
			else
			{
				checkboxcracksound.setChecked(true);
				sp.edit().putBoolean("Crack Sound", true).commit();
			}
			break;
			
		case R.id.relativeLayout10:
			// Tapping the checked row clears all four flags, which sends ScreenCrack to its fifth
			// image. Tapping this row when it is unchecked checks only this one, and the true flag
			// is written last, after the other three are cleared.
			if(radiobutton1.isChecked())
			{
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2",false).commit();
				sp.edit().putBoolean("image3",false).commit();
				sp.edit().putBoolean("image4",false).commit();
			}
			else
			{
				radiobutton1.setChecked(true);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				
				sp.edit().putBoolean("image2",false).commit();
				sp.edit().putBoolean("image3",false).commit();
				sp.edit().putBoolean("image4",false).commit();
				sp.edit().putBoolean("image1",true).commit();
			}
			break;
			
		// Same scheme as the first image row, for radiobutton2 and image2.
		case R.id.relativeLayout11:
			if(radiobutton2.isChecked())
			{
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2", false).commit();
				sp.edit().putBoolean("image3", false).commit();
				sp.edit().putBoolean("image4", false).commit();
			}
			else
			{
				radiobutton2.setChecked(true);
				radiobutton1.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image3", false).commit();
				sp.edit().putBoolean("image4", false).commit();
				sp.edit().putBoolean("image2", true).commit();
			}
			break;
			
		case R.id.relativeLayout12:
			if(radiobutton3.isChecked())
			{
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2", false).commit();
				sp.edit().putBoolean("image3", false).commit();
				sp.edit().putBoolean("image4", false).commit();
			}
			else
			{
				radiobutton3.setChecked(true);
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2", false).commit();
				sp.edit().putBoolean("image4", false).commit();
				sp.edit().putBoolean("image3", true).commit();
			}
			break;
			
		case R.id.relativeLayout13:
			if(radiobutton4.isChecked())
			{
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2", false).commit();
				sp.edit().putBoolean("image3", false).commit();
				sp.edit().putBoolean("image4", false).commit();
			}
			else
			{
				radiobutton4.setChecked(true);
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				sp.edit().putBoolean("image1", false).commit();
				sp.edit().putBoolean("image2", false).commit();
				sp.edit().putBoolean("image3", false).commit();
				sp.edit().putBoolean("image4", true).commit();
			}
			break;
		case R.id.layouttimetocrack:
			// This key gates MainActivity's start button and each pick in the delay dialog.
			if(checkboxtimetocrack.isChecked())
			{
				checkboxtimetocrack.setChecked(false);
				sp.edit().putBoolean("Time to crack", false).commit();
			}
			else
			{
				checkboxtimetocrack.setChecked(true);
				sp.edit().putBoolean("Time to crack", true).commit();
			}
			break;
		// onSensorChanged reads only the checkbox; the saved key restores it when the screen is
		// next created.
		case R.id.layoutCrackOnShake:
			if(checkboxcrackonshake.isChecked())
			{
				checkboxcrackonshake.setChecked(false);
				sp.edit().putBoolean("crack screen on Shake", false).commit();
			}
			else
			{
				checkboxcrackonshake.setChecked(true);
				sp.edit().putBoolean("crack screen on Shake", true).commit();
			}
			break;
			
		
		}
		
	}
	
	@Override
	protected void onResume() 
	{
	super.onResume();
	senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() 
	{
	super.onPause();
	senSensorManager.unregisterListener(this);
	}
	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		Sensor mySensor = sensorEvent.sensor;
		
		
		 if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		    { 
			 float x = sensorEvent.values[0]; 
			 float y = sensorEvent.values[1]; 
			 float z = sensorEvent.values[2];
			  
			  long curTime = System.currentTimeMillis(); 
			  
			  // With the shake box unchecked nothing is recorded, not even the last reading.
			  if (checkboxcrackonshake.isChecked())
			  {
				  // Readings that arrive within 100 ms of the last accepted one are dropped
				  // without updating the stored axes.
				  if ((curTime - lastUpdate) > 100)
							  {
								  long diffTime = (curTime - lastUpdate); 
								  
								  lastUpdate = curTime;
								  
								  // Change in the sum of the three axes per millisecond, times
								  // 10000. A sum change of 10 over 200 ms gives 10 / 200 * 10000 =
								  // 500, above the threshold of 400. A change of 5 over the same
								  // gap gives 250 and is ignored.
								  float speed = Math.abs(x + y + z - last_x - last_y - last_z) /
										          diffTime * 10000; 
								  if (speed > SHAKE_THRESHOLD) 
								  { 
									 
									  Intent svc = new Intent(SettingsActivity.this, ScreenCrack.class);
									  // The label and the saved flag are updated with the field,
									  // so the start button and a reopened screen see the same
									  // state.
									  if (crackRunning) {
											stopService(svc);
											crackRunning = false;
											startbutton.setText("Start Crack");
				         					sp.edit().putBoolean("Crack", false).commit();

										
										} 
										else 
										{
											startService(svc);
											crackRunning = true;
											 startbutton.setText("Stop Crack");
											
											 sp.edit().putBoolean("Crack", true).commit();	
										}
				                    
				                      
								  } 
								  // The axes are saved after each accepted reading, shake or not,
								  // so the next speed is measured against this one.
								  last_x = x; 
								  last_y = y; 
								  last_z = z; 
							  } 
						 }
	}
	}

	
}
