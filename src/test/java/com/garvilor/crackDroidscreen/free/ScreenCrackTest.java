/*
 * Robolectric tests of the ScreenCrack service, which should add one ImageView overlay through the
 * window manager when created. The chosen drawable and sound depend on the "image1"–"image4" and
 * "Crack Sound" preferences. A media info provider set before each test records every data source
 * the shadow MediaPlayer is asked to open. `startShowing` then compares that list with
 * android.resource URIs built from the expected raw ids. The last test touches the overlay and
 * then destroys the service, checking the toast and that the overlay is gone.
 */
package com.garvilor.crackDroidscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreenCrackTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Filled by the provider in the order the service asks for media; an empty list means no sound
	 * was requested.
	 */
	private final List<DataSource> played = new ArrayList<>();

	@Before
	public void tellTheHostOfTheSounds() {
		// Robolectric's MediaPlayer plays only media it is told of; this records what is asked for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Robolectric's MediaInfo takes a duration and a preparation delay, so each source
			// reports 300 ms of media that is ready at once.
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
	}

	private List<View> overlays() {
		// The shadow window manager lists every view added to it, which is how the overlay is
		// found without a reference from the service.
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(
				Application.WINDOW_SERVICE))).getViews();
	}

	/** Starts the service and checks the one overlay it adds and the sound it plays. */
	private ServiceController<ScreenCrack> startShowing(int image, int... sound) {
		ServiceController<ScreenCrack> service = Robolectric.buildService(ScreenCrack.class).create();
		// `create()` alone must have added the overlay, and exactly one of it.
		assertEquals(1, overlays().size());
		ImageView shown = (ImageView) overlays().get(0);
		assertEquals(image, shadowOf(shown.getDrawable()).getCreatedFromResId());
		List<DataSource> expected = new ArrayList<>();
		for (int id : sound) {
			expected.add(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id));
		}
		assertEquals(expected, played);
		return service;
	}

	@Test
	public void chosenImageShowsPlaysItsSoundAndStaysTheOnlyChoice() {
		sp.edit().putBoolean("image1", false).putBoolean("image2", false).putBoolean("image3", true)
				.putBoolean("image4", true).commit();
		startShowing(R.drawable.crack_screen3, R.raw.cracksound3);
		// Each read defaults to true, so the check passes only if image1, image2 and image4 are
		// all stored as false: the service kept image3 and cleared image4 even though both had
		// been set.
		assertFalse(sp.getBoolean("image1", true) || sp.getBoolean("image2", true)
				|| sp.getBoolean("image4", true));
	}

	@Test
	public void noChoiceShowsTheFirstImage() {
		// With no image keys stored at all, the service falls back to the first drawable and the
		// mirror sound.
		startShowing(R.drawable.crackscreen, R.raw.mirrorsound);
	}

	@Test
	public void allImagesClearedFallsBackToTheFifthWithTheFourthSound() {
		sp.edit().putBoolean("image1", false).putBoolean("image2", false).putBoolean("image3", false)
				.putBoolean("image4", false).commit();
		// Clearing all four keys gives a different result from leaving them unset: the fifth
		// drawable paired with the fourth sound.
		startShowing(R.drawable.crack_screen5, R.raw.cracksound4);
	}

	@Test
	public void crackSoundOffPlaysNothing() {
		sp.edit().putBoolean("Crack Sound", false).commit();
		// Passing no sound ids makes the expected list empty, so any media request fails the test.
		startShowing(R.drawable.crackscreen);
	}

	@Test
	public void touchShowsToastAndStoppingRemovesTheOverlay() {
		ServiceController<ScreenCrack> service = startShowing(R.drawable.crackscreen, R.raw.mirrorsound);
		long now = SystemClock.uptimeMillis();
		// The arguments are down time, event time, action, x, y and meta state: a single press at
		// (1, 1) delivered straight to the overlay view.
		overlays().get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("Overlay button event", ShadowToast.getTextOfLatestToast());
		service.destroy();
		// Destroying the service must take its overlay back out of the window manager.
		assertTrue(overlays().isEmpty());
	}
}
