/*
 * Robolectric tests of MainActivity, each opening it through `open()`, clicking one of its buttons
 * and then reading what the shadows recorded. The shadows record the service intents started and
 * stopped, the next activity launched and the button label. Service starts and stops are read from
 * ShadowApplication queues, and activity launches from the shadow of the activity itself. The
 * settings test advances the main looper's clock, because the launch only happens once queued work
 * has run.
 */
package com.garvilor.crackDroidscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The shadow of this application records every service start and stop, and the queue
	 * assertions below read those records in order.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	private Activity open() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The test fails at once if the launcher entry resolves to another class; `setup()` then
		// drives the activity through create, start and resume so its views can be found.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private Button button(Activity a, int id) {
		return (Button) a.findViewById(id);
	}

	@Test
	public void appStartsFromLauncher() {
		Activity main = open();
		assertEquals("Start Crack", button(main, R.id.buttonStartCrack).getText().toString());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNotNull(settings.getSupportActionBar());
		AdView ad = (AdView) settings.findViewById(R.id.adView);
		// Only SettingsActivity is checked for an ad, and `isLoading()` shows that an ad request
		// was begun during setup.
		assertTrue(ad.isLoading());
	}

	@Test
	public void startButtonTogglesTheService() {
		Activity main = open();
		Button start = button(main, R.id.buttonStartCrack);
		start.performClick();
		// `getNextStartedService()` removes the oldest recorded start, and the stop from the
		// second click is read from the separate stopped-service queue.
		assertEquals(ScreenCrack.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertEquals("Stop Crack", start.getText().toString());
		start.performClick();
		assertEquals(ScreenCrack.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals("Start Crack", start.getText().toString());
	}

	@Test
	public void startButtonDoesNothingOnceTimeToCrackIsFalse() {
		// `commit()` stores the flag before the activity is built, so the click sees "Time to
		// crack" as false from the start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Time to crack", false).commit();
		Activity main = open();
		button(main, R.id.buttonStartCrack).performClick();
		assertNull(shadowApp.getNextStartedService());
		assertEquals("Start Crack", button(main, R.id.buttonStartCrack).getText().toString());
	}

	@Test
	public void settingsOpensAfterAHundredMilliseconds() {
		Activity main = open();
		button(main, R.id.buttonSettings).performClick();
		// The click alone launches nothing; idling the main looper for 100 ms runs the delayed
		// launch of SettingsActivity.
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeButtonsOpenTheSearchPage() {
		Activity main = open();
		// Both store buttons are expected to fire the same VIEW intent, and each pass reads the
		// next launch recorded after its own click.
		for (int id : new int[] { R.id.buttonMoreApps, R.id.buttonRateThisApp }) {
			button(main, id).performClick();
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://play.google.com/store/search?q=exampledeveloper", view.getDataString());
		}
	}
}
