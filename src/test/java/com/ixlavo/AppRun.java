package com.ixlavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the app's start, following the screens it opens, and waiting for the
 * work that the app does on other threads (AsyncTask, Glide, downloads) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	/** Starts the launcher activity and follows the splash screen to home. */
	static MainActivity home() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixlavo");
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(MainActivity.class);
	}

	/** Builds the activity that the app started last, which must be of the given class. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that the app starts and takes it. */
	static Intent started() {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return intent[0];
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, while other threads do their work. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
