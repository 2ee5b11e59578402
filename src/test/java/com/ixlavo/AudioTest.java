/*
 * Robolectric tests of the audio screens, driven from home through the clicks a user makes. They
 * cover browsing folders down to an album's tracks, an invalid folder row, narrowing the recently
 * added tracks by search text, the empty-album toast, and the player's play, pause and automatic
 * move to the next track. AppRun's helpers follow each started activity and wait for the
 * background loads; titles and rows are read back from the views.
 */
package com.ixlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends AppRun {

	@Test
	public void aFolderLeadsToItsAlbumsAndAnAlbumToItsTracks() {
		AudioCategory category = category();
		category.findViewById(R.id.btn_audio_albums).performClick();
		AudioAlbum albums = next(AudioAlbum.class);
		assertEquals("Audio Albums", title(albums));
		assertArrayEquals(new String[] { "Morning Prayers", "Katha", "Evening Bhajans", "New Albums" },
				rows(albums, R.id.listView1));

		((ListView) albums.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		AudioAlbumNext folder = next(AudioAlbumNext.class);
		assertEquals("Katha", title(folder));
		assertArrayEquals(new String[] { "Katha Part 1", "Katha Part 2" }, rows(folder, R.id.listView1));

		((ListView) folder.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		Audio tracks = next(Audio.class);
		assertEquals("Katha Part 1", title(tracks));
		assertArrayEquals(new String[] { "Katha Day 1", "Katha Day 2" }, tracks(tracks));

		// "Audio Albums" starts from the top level again, whatever folder was opened last.
		category.findViewById(R.id.btn_audio_albums).performClick();
		assertEquals(4, rows(next(AudioAlbum.class), R.id.listView1).length);
	}

	@Test
	public void aFolderListsItsValidAlbumsAndAnInvalidRowIgnoresTheTap() {
		category().findViewById(R.id.btn_audio_albums).performClick();
		AudioAlbum albums = next(AudioAlbum.class);
		// The rows are awaited before the tap, since the list has no adapter until the load
		// finishes.
		rows(albums, R.id.listView1);
		((ListView) albums.findViewById(R.id.listView1)).performItemClick(null, 3, 3);
		AudioAlbumNext folder = next(AudioAlbumNext.class);
		// The third entry is not valid, so its row shows empty text.
		assertArrayEquals(new String[] { "Evening Bhajans", "Katha Part 2", "" }, rows(folder, R.id.listView1));
		((ListView) folder.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		((ListView) folder.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		assertEquals("Katha Part 2", title(next(Audio.class)));
	}

	@Test
	public void typingNarrowsTheTracksAndClearingRestoresThem() {
		Audio recent = recent();
		assertEquals("Recently Added", title(recent));
		assertArrayEquals(new String[] { "Shri Ram Stuti", "Shri Ram Dhun", "Katha Day 3" }, tracks(recent));

		EditText search = (EditText) recent.findViewById(R.id.et_search);
		// Matching ignores case: "KATHA" keeps only "Katha Day 3".
		search.setText("KATHA");
		assertArrayEquals(new String[] { "Katha Day 3" }, tracks(recent));
		search.setText("");
		assertEquals(3, tracks(recent).length);

		search.setText("dhun");
		assertArrayEquals(new String[] { "Shri Ram Dhun" }, tracks(recent));
		RecyclerView list = (RecyclerView) recent.findViewById(R.id.listView1);
		// The filtered list's only row is "Shri Ram Dhun", which is second in the full list.
		list.getChildAt(0).findViewById(R.id.main).performClick();
		Intent play = started();
		assertEquals(Play_Audio.class.getName(), play.getComponent().getClassName());
		// Position 0 is the row's place in the filtered list, not its place (1) in the full one.
		assertEquals(0, play.getIntExtra("position", -1));
	}

	@Test
	public void anAlbumWithoutTracksSaysNoData() {
		// The album code that Audio reads is stored before it starts, for an album that has no
		// tracks.
		RuntimeEnvironment.getApplication().getSharedPreferences("Sp_Audio_Play_Details", 0).edit()
				.putString("Audio_Album_Code", "999").commit();
		Robolectric.buildActivity(Audio.class).setup();
		waitFor(() -> "No Data Available.".equals(toast()));
	}

	@Test
	public void thePlayerPlaysPausesAndMovesToTheNextTrackAtTheEnd() throws ReflectiveOperationException {
		// Every data source reports 185000 ms with no prepare delay; 185 s is 3 minutes 5 seconds,
		// which the timer shows as "3:05".
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(185000, 0));
		Audio recent = recent();
		// Waiting for the rows to be laid out makes sure child 1 exists before the click.
		tracks(recent);
		((RecyclerView) recent.findViewById(R.id.listView1)).getChildAt(1).findViewById(R.id.main).performClick();
		Play_Audio player = next(Play_Audio.class);
		assertEquals("Shri Ram Dhun", ((TextView) player.findViewById(R.id.txt_name)).getText().toString());

		ImageButton play = (ImageButton) player.findViewById(R.id.ButtonTestPlayPause);
		play.performClick();
		waitFor(() -> "3:05".equals(((TextView) player.findViewById(R.id.txtTotal)).getText().toString()));
		// A second click pauses and shows the play icon; a third resumes and shows pause again.
		play.performClick();
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		// Playing out the track at position 1 opens a new player at position 2, the last of the
		// three.
		ActivityController<Play_Audio> screen = playToTheEnd(player, 2);
		Play_Audio last = screen.get();
		assertEquals("Katha Day 3", ((TextView) last.findViewById(R.id.txt_name)).getText().toString());
		last.findViewById(R.id.ButtonTestPlayPause).performClick();
		// The total leaves "0:00" only once the new track has prepared.
		waitFor(() -> !"0:00".equals(((TextView) last.findViewById(R.id.txtTotal)).getText().toString()));
		// At the end of the last track the next player opens at position 0, so playback wraps to
		// the first track.
		playToTheEnd(last, 0);

		// The finished screen lets its player go when it is destroyed.
		Field field = Play_Audio.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		MediaPlayer track = (MediaPlayer) field.get(last);
		screen.destroy();
		// ShadowMediaPlayer reaches END only after release, so this checks that destroying the
		// screen releases its player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
	}

	/** Lets the track play out, and starts the player that the app opens next, at the given position. */
	private static ActivityController<Play_Audio> playToTheEnd(Play_Audio player, int position) {
		// 190 s of looper time passes the 185 s track, so the completion fires and the app starts
		// the next player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
		Intent next = started();
		assertEquals(position, next.getIntExtra("position", -1));
		// The finished player closes itself as it opens the next one.
		assertTrue(player.isFinishing());
		return Robolectric.buildActivity(Play_Audio.class, next).setup();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv1)).getText().toString();
	}

	/** The track titles that the list shows, once it has laid them out. */
	private static String[] tracks(Audio audio) {
		RecyclerView list = (RecyclerView) audio.findViewById(R.id.listView1);
		// A RecyclerView creates its child views only during layout, so rows are read only when
		// layout has run and each item has a child.
		waitFor(() -> list.getAdapter() != null && !list.isLayoutRequested()
				&& list.getChildCount() == list.getAdapter().getItemCount());
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString();
		}
		return names;
	}
}
