package com.ixlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppRun {

	@Test
	public void aMessageBecomesANotificationThatOpensItsScreen() {
		MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
		String[][] screens = { { "home", MainActivity.class.getName() }, { "video", VideoAlbum.class.getName() },
				{ "quote", QuoteCategory.class.getName() }, { "recently_added", AudioAlbum.class.getName() },
				{ "anything", SplashScreen.class.getName() } };
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String[] screen : screens) {
			manager.cancelAll();
			service.onMessageReceived(new RemoteMessage.Builder("app@example").addData("title", "New satsang")
					.addData("data", "Listen today").addData("screen", screen[0]).build());
			Notification notification = shadowOf(manager).getAllNotifications().get(0);
			assertEquals("New satsang", shadowOf(notification).getContentTitle().toString());
			assertEquals("Listen today", shadowOf(notification).getContentText().toString());
			Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(screen[1], opens.getComponent().getClassName());
		}
		assertEquals("5", RuntimeEnvironment.getApplication().getSharedPreferences("Sp_Audio_Album_Id", 0)
				.getString("Audio_Album_Id", null));
	}

	@Test
	public void aNewTokenReachesTheServerOnceFromTheNextStart() throws Exception {
		String token = "token-" + System.nanoTime();
		Robolectric.buildService(MessagingService.class).create().get().onNewToken(token);
		Path tokens = Paths.get("stubs/run/tokens.tsv");
		home();
		waitFor(() -> new SharedPrefUtil(RuntimeEnvironment.getApplication()).getBoolean("IS_NEW_TOKEN_SAVE", false));
		home();
		Thread.sleep(300);
		assertEquals(1, Collections.frequency(Files.readAllLines(tokens), token));
		assertTrue(new SharedPrefUtil(RuntimeEnvironment.getApplication()).getBoolean("IS_NEW_TOKEN_SAVE", false));
	}
}
