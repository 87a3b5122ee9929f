/*
 * Robolectric tests of SettingsActivity covering its option rows, image choice, start button,
 * delay dialog, shake detection and rate button. `open()` builds a fresh activity and stores it in
 * `screen` and `settings`, and the other helpers act on whichever one was opened last. Calling
 * `open()` a second time therefore models a reopened screen reading the saved preferences.
 * `assertStarted` empties the whole started-service queue on each call, while `assertStopped`
 * reads one stop. Timing is driven by idling the main looper, except in the shake test, which also
 * sleeps in real time.
 */
package com.garvilor.crackDroidscreen.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The controller is kept so the shake test can pause and resume the same activity.
	 */
	private ActivityController<SettingsActivity> screen;
	private SettingsActivity settings;

	private SettingsActivity open() {
		screen = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Replaces the previous activity, so all later clicks and reads go to the newly opened
		// screen.
		return settings = screen.get();
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	private boolean checked(int id) {
		return ((CompoundButton) settings.findViewById(id)).isChecked();
	}

	private String startLabel() {
		return ((Button) settings.findViewById(R.id.buttonStartCrack)).getText().toString();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Checks whether ScreenCrack was started since the last check; the ad library starts services of its own. */
	private void assertStarted(boolean started) {
		boolean found = false;
		// The loop drains every start recorded since the last call, so later checks see only new
		// starts. The null-component guard skips intents that name no class.
		for (Intent svc; (svc = shadowApp.getNextStartedService()) != null;) {
			found |= svc.getComponent() != null && svc.getComponent().getClassName().equals(ScreenCrack.class.getName());
		}
		assertEquals(started, found);
		// The label and the "Crack" preference are checked only after a start, because on a
		// negative check the screen may still be showing an earlier state.
		if (started) {
			assertEquals("Stop Crack", startLabel());
			assertTrue(sp.getBoolean("Crack", false));
		}
	}

	private void assertStopped() {
		assertEquals(ScreenCrack.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals("Start Crack", startLabel());
		// The default of true makes this pass only when "Crack" is actually stored as false.
		assertFalse(sp.getBoolean("Crack", true));
	}

	@Test
	public void optionRowsFlipTheirBoxAndSaveIt() {
		open();
		int[][] rows = { { R.id.layoutcracksound, R.id.checkboxcracksound },
				{ R.id.layouttimetocrack, R.id.checkboxtimetocrack },
				{ R.id.layoutCrackOnShake, R.id.checkboxcrackonshake } };
		String[] keys = { "Crack Sound", "Time to crack", "crack screen on Shake" };
		for (int i = 0; i < rows.length; i++) {
			boolean before = checked(rows[i][1]);
			// Each row is clicked twice, first flipping its box to `!before` and then back. The
			// preference default is the opposite of the expected value, so a key that was never
			// written fails.
			for (boolean now : new boolean[] { !before, before }) {
				click(rows[i][0]);
				assertEquals(keys[i], now, checked(rows[i][1]));
				assertEquals(keys[i], now, sp.getBoolean(keys[i], !now));
			}
		}
	}

	@Test
	public void imageRowsChooseOneAtATimeAndTheOverlayShowsIt() {
		open();
		int[] radios = { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4 };
		click(R.id.relativeLayout10);
		// Clicking relativeLayout10 and then relativeLayout12 leaves only the third radio and
		// "image3" set, so a later choice replaces the earlier one.
		click(R.id.relativeLayout12);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2, checked(radios[i]));
			assertEquals(i == 2, sp.getBoolean("image" + (i + 1), true));
		}
		click(R.id.layoutcracksound); // sound off, so the overlay needs no media
		Robolectric.buildService(ScreenCrack.class).create();
		List<View> windows = ((ShadowWindowManagerImpl) shadowOf(settings.getWindowManager())).getViews();
		// The activity's own windows are in the same list, so the overlay the service just added
		// is taken from the end.
		ImageView shown = (ImageView) windows.get(windows.size() - 1);
		assertEquals(R.drawable.crack_screen3, shadowOf(shown.getDrawable()).getCreatedFromResId());

		// Clicking the row of the current choice again clears all four radios and all four image
		// keys.
		click(R.id.relativeLayout12);
		for (int i = 0; i < 4; i++) {
			assertFalse(checked(radios[i]));
			assertFalse(sp.getBoolean("image" + (i + 1), true));
		}
	}

	@Test
	public void startButtonTogglesTheService() {
		open();
		assertEquals("Start Crack", startLabel());
		click(R.id.buttonStartCrack);
		assertStarted(true);
		click(R.id.buttonStartCrack);
		assertStopped();
	}

	@Test
	public void reopenedScreenKeepsTheSoundChoiceAndTheRunningOverlay() {
		open();
		click(R.id.layoutcracksound);
		click(R.id.buttonStartCrack);
		assertStarted(true);
		// The new activity must show the stored sound choice and a running service without any new
		// clicks.
		open();
		assertFalse(checked(R.id.checkboxcracksound));
		assertFalse(sp.getBoolean("Crack Sound", true));
		assertEquals("Stop Crack", startLabel());
		click(R.id.buttonStartCrack);
		assertStopped();
	}

	private void pickFiveSeconds() {
		click(R.id.layoutTimedelay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Select your time", shadow.getTitle().toString());
		// Item 0 is the five-second entry that `pickFiveSeconds` picks; choosing an item must also
		// dismiss the dialog.
		assertArrayEquals(new CharSequence[] { " 05 Seconds ", " 10 Seconds ", " 30 Seconds ", " 01 minutes ",
				" 05 minutes ", " 10 minutes ", " 15 minutes " }, shadow.getItems());
		shadow.clickOnItem(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void delayedStartStartsAfterTheChosenTime() {
		open();
		pickFiveSeconds();
		idle(4999);
		assertStarted(false);
		// Nothing starts at 4999 ms, and one more millisecond reaches the 5000 ms delay.
		idle(1);
		assertStarted(true);
		pickFiveSeconds();
		click(R.id.buttonStartCrack);
		assertStopped();
		// Stopping with the button after a second pick must also cancel the pending delayed start,
		// since nothing starts 6000 ms later.
		idle(6000);
		assertStarted(false);
	}

	@Test
	public void delayedStartDoesNothingOnceTimeToCrackIsFalse() {
		// With "Time to crack" stored as false, a delayed start is scheduled but never starts the
		// service.
		sp.edit().putBoolean("Time to crack", false).commit();
		open();
		pickFiveSeconds();
		idle(6000);
		assertStarted(false);
	}

	@Test
	public void shakeTogglesTheServiceWhileItsBoxIsChecked() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		open();
		float[] still = { 0, 0, 9.8f }, shaken = { 20, 20, 9.8f }, nudged = { 1, 1, 9.8f };
		// two readings with the box unchecked; then one that only seeds the last values, a small
		// change, a shake and a shake back
		float[][] readings = { still, shaken, nudged, still, shaken, still };
		boolean[] checkedBox = { false, false, true, true, true, true };
		// Only the shake at index 4 starts the service; the shake back at index 5 stops it, and
		// `assertStopped` after the loop reads that stop.
		boolean[] starts = { false, false, false, false, true, false };
		for (int i = 0; i < readings.length; i++) {
			// The row is clicked only when the box differs from the wanted state, so the box is
			// toggled just when the sequence changes it.
			if (checkedBox[i] != checked(R.id.checkboxcrackonshake)) {
				click(R.id.layoutCrackOnShake);
			}
			Thread.sleep(150); // the screen reads the wall clock and takes readings over 100 ms apart
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[i]).build());
			assertStarted(starts[i]);
		}
		assertStopped();
		screen.pause();
		// Pausing must unregister the activity as a sensor listener, and resuming must register it
		// again.
		assertFalse(shadowOf(sensors).hasListener(settings));
		screen.resume();
		assertTrue(shadowOf(sensors).hasListener(settings));
	}

	@Test
	public void rateButtonOpensTheSearchPage() {
		open();
		click(R.id.buttonrate);
		// The rate button fires the same store search VIEW intent as MainActivity's store buttons.
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/search?q=exampledeveloper", view.getDataString());
	}
}
