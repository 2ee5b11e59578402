package com.ixlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppRun {

	@Test
	public void launcherLeadsHomeAndBackTwiceLeaves() {
		MainActivity home = home();
		int[] ids = { R.id.btn_audio, R.id.btn_quotes, R.id.btn_video, R.id.btn_books, R.id.btn_more_apps,
				R.id.btn_feedback, R.id.btn_update };
		String[] labels = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			labels[i] = ((Button) home.findViewById(ids[i])).getText().toString();
		}
		assertArrayEquals(new String[] { "Audio", "Quotes", "Video", "Books", "More Apps", "Feedback", "Updates" }, labels);
		assertArrayEquals(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.GET_ACCOUNTS }, shadowOf(home).getLastRequestedPermission().requestedPermissions);

		home.onBackPressed();
		assertEquals("Please click BACK again to exit", toast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void withoutConnectionEachScreenOpensNoInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Class<?>[] screens = { MainActivity.class, AudioCategory.class, AudioAlbum.class, Audio.class,
				QuoteCategory.class, ImageGrid.class, EbookLanguage.class, EBook.class, Feedback.class,
				VideoAlbum.class };
		for (Class<?> screen : screens) {
			Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
			assertEquals(screen.getName(), NoInternet.class.getName(), started().getComponent().getClassName());
		}
	}
}
