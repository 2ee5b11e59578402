/*
 * Robolectric tests of track downloads. The first follows the player's download button through
 * DownloadService to the saved file, its progress notification, the cancel broadcast, the
 * completion toast and the already-downloaded dialog. The second starts two downloads on one
 * service and checks that each lands in its own file. The service writes from another thread while
 * the test thread polls external storage, and then the saved bytes are compared with the expected
 * files.
 */
package com.ixlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadTest extends AppRun {

	@Test
	public void theDownloadButtonSavesTheTrackWithAProgressNotificationThatCancels() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RecyclerView list = (RecyclerView) recent().findViewById(R.id.listView1);
		// All three recent rows are awaited, so child 0 exists before it is clicked.
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(0).findViewById(R.id.main).performClick();
		Play_Audio player = next(Play_Audio.class);

		player.findViewById(R.id.btn_download).performClick();
		// The toast comes at the click, before the service has done any work.
		assertEquals("Downloading", toast());
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// Robolectric records started services without running them, so the test builds the
		// service from the recorded intent and starts it.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

		// The download runs on its own thread; its progress waits on the main looper meanwhile.
		byte[] served = Files.readAllBytes(Paths.get("stubs/files/audio/101-3.wav"));
		// The loop polls until a file named after the track title reaches the expected length, or
		// until 20 s pass.
		Path saved = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
				saved = files.filter(file -> file.endsWith("Shri Ram Stuti.mp3")).findFirst().orElse(null);
			}
			if (saved != null && saved.toFile().length() == served.length) {
				break;
			}
		}
		Thread.sleep(200);
		assertArrayEquals(served, Files.readAllBytes(saved));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One task is run from the main looper, so the progress notification queued there is
		// posted under id 1.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Notification progress = shadowOf(notifications).getNotification(1);
		assertEquals(R.layout.notification_version, progress.contentView.getLayoutId());

		// The cancel button's broadcast goes to the receiver before the progress queued behind it.
		progress.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.imageViewcancle).performClick();
		// The click sends the cancel broadcast, which is the last one recorded.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent cancel = broadcasts.get(broadcasts.size() - 1);
		assertEquals("Download_Cancelled", cancel.getAction());
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(cancel);
		assertEquals(1, receivers.size());
		// The broadcast is delivered by hand to the single receiver registered for it, which
		// removes the notification.
		receivers.get(0).onReceive(app, cancel);
		assertEquals(0, shadowOf(notifications).size());

		// Running the rest of the queue shows the completion toast, and the notification stays
		// gone afterwards.
		waitFor(() -> "Download Complate".equals(toast()));
		assertEquals(0, shadowOf(notifications).size());

		// The file is there now: the button asks first.
		player.findViewById(R.id.btn_download).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("File already downloaded", shadowOf(ask).getTitle().toString());
	}

	@Test
	public void twoDownloadsAtOnceEachSaveTheirOwnFile() throws Exception {
		// The folder is made first, because this test skips the player and gives the service only
		// a filename and a url.
		File folder = new File(Environment.getExternalStorageDirectory(), "Satsang Manthan");
		folder.mkdirs();
		DownloadService service = Robolectric.setupService(DownloadService.class);
		String[] tracks = { "101-1", "102-1" };
		// Start ids 1 and 2 differ, as they would for two separate start requests.
		for (int i = 0; i < tracks.length; i++) {
			service.onStartCommand(new Intent().putExtra("filename", tracks[i] + ".mp3")
					.putExtra("url", "http://www.audio-service.example/files/audio/" + tracks[i] + ".wav"), 0, i + 1);
		}
		for (String track : tracks) {
			byte[] served = Files.readAllBytes(Paths.get("stubs/files/audio/" + track + ".wav"));
			File saved = new File(folder, track + ".mp3");
			// Each file is awaited until it matches its own source's length, so neither download's
			// bytes end up in the other's file.
			waitFor(() -> saved.length() == served.length);
			assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
		}
	}
}
