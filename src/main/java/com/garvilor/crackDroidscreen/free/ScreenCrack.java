/*
 * Service that, once started, lays one full-screen image over other windows, may play a sound, and
 * removes both when stopped. onCreate picks the image and sound from the "image1" to "image4" and
 * "Crack Sound" flags in the default preferences. Changes made in SettingsActivity therefore apply
 * only at the next start. The overlay view lives from onCreate until onDestroy, and touches on it
 * only show a toast.
 */
package com.garvilor.crackDroidscreen.free;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class ScreenCrack extends Service implements View.OnTouchListener {

	ImageView imagecrackscreen;
	private MediaPlayer mediaPlayer;
	SharedPreferences sp,pref;
	SharedPreferences preferences;

	/**
	 * Returns null, so the service can only be started and stopped, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	

	}

	public void onCreate() {
		super.onCreate();
		sp = PreferenceManager.getDefaultSharedPreferences(ScreenCrack.this);

		imagecrackscreen = new ImageView(this);

		// Flags are tried in order and a missing key counts as true, so with nothing saved the
		// first image shows. The first true flag wins and its branch writes the other three false.
		// If all four are false, the fifth image shows with the fourth sound.
		if(sp.getBoolean("image1", true)==true)
		{
			imagecrackscreen.setImageResource(R.drawable.crackscreen);
			if (imagecrackscreen != null) {
				if (sp.getBoolean("Crack Sound", true)) {
					if (mediaPlayer == null) {

						playSound(R.raw.mirrorsound);
					}
				}
			}
			sp.edit().putBoolean("image2", false).commit();
			sp.edit().putBoolean("image3", false).commit();
			sp.edit().putBoolean("image4", false).commit();
		}
		else if(sp.getBoolean("image2", true)==true)
		{
			imagecrackscreen.setImageResource(R.drawable.crack_screen2);
		{
			if (imagecrackscreen != null) {
				// Only this branch also saves "Crack" as true here.
				sp.edit().putBoolean("Crack", true).commit();
				if (sp.getBoolean("Crack Sound", true)) {
					if (mediaPlayer == null) {

						playSound(R.raw.cracksound2);
													}
				}
			}
		}
			sp.edit().putBoolean("image1", false).commit();
			sp.edit().putBoolean("image3", false).commit();
			sp.edit().putBoolean("image4", false).commit();
		}
		else if(sp.getBoolean("image3", true)==true)
		{
			imagecrackscreen.setImageResource(R.drawable.crack_screen3);
			if (imagecrackscreen != null) {
				if (sp.getBoolean("Crack Sound", true)) {
					if (mediaPlayer == null) {

						playSound(R.raw.cracksound3);
					}
				}
			}
			sp.edit().putBoolean("image2", false).commit();
			sp.edit().putBoolean("image1", false).commit();
			sp.edit().putBoolean("image4", false).commit();
		}
		else if(sp.getBoolean("image4", true)==true)
		{
			imagecrackscreen.setImageResource(R.drawable.crack_screen4);
			sp.edit().putBoolean("image2", false).commit();
			sp.edit().putBoolean("image3", false).commit();
			sp.edit().putBoolean("image1", false).commit();
			if (imagecrackscreen != null) {
				if (sp.getBoolean("Crack Sound", true)) {
					if (mediaPlayer == null) {
						playSound(R.raw.cracksound4);
					}
				}
			}
		}
		else
		{
			imagecrackscreen.setImageResource(R.drawable.crack_screen5);
			if (sp.getBoolean("Crack Sound", true)) {
				if (mediaPlayer == null) {
					playSound(R.raw.cracksound4);
				}
				
			}
		}
		imagecrackscreen.setOnTouchListener(this);

		// full-screen translucent overlay showing the crack image
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.CENTER;
		params.setTitle("Load Average");
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The view goes straight to the window manager, so it outlives the activity that started
		// the service until onDestroy removes it.
		wm.addView(imagecrackscreen, params);

	}

	protected void playSound(int soundId) {
		mediaPlayer = MediaPlayer.create(ScreenCrack.this, soundId);
		mediaPlayer.start();
		// The completion listener does nothing, so the player is kept after playback and released
		// only in onDestroy.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		// Releases the player and removes the overlay, then nulls both fields so a second call
		// skips them.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (imagecrackscreen != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE))
					.removeView(imagecrackscreen);
			imagecrackscreen = null;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {

		Toast.makeText(this, "Overlay button event", Toast.LENGTH_SHORT)
				.show();
		// Returning false leaves the touch unconsumed.
		return false;
	}

}
