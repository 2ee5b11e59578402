package com.ixlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the app's start, following the screens it opens, and waiting for the
 * work that the app does on other threads (AsyncTask, Glide, downloads) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	/** FileProvider keeps the external storage root that it met first; Robolectric gives each test its own. */
	@Before
	public void forgetFileProviderRoots() throws ReflectiveOperationException {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Starts the launcher activity and follows the splash screen to home. */
	static MainActivity home() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixlavo");
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity home = next(MainActivity.class);
		assertTrue(splash.isFinishing());
		return home;
	}

	static AudioCategory category() {
		home().findViewById(R.id.btn_audio).performClick();
		return next(AudioCategory.class);
	}

	/** Home's Audio button, then Recently Added. */
	static Audio recent() {
		category().findViewById(R.id.btn_recently_added).performClick();
		return next(Audio.class);
	}

	/** Builds the activity that the app started last, which must be of the given class. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that the app starts and takes it, passing over permission requests. */
	static Intent started() {
		Intent[] intent = new Intent[1];
		waitFor(() -> {
			do {
				intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			} while (intent[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent[0].getAction()));
			return intent[0] != null;
		});
		return intent[0];
	}

	/** The names that a screen's list shows, once it has them. */
	static String[] rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_name)).getText().toString();
		}
		return names;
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
