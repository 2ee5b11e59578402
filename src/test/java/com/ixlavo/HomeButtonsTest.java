package com.ixlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeButtonsTest extends AppRun {

	@Test
	public void moreAppsAndUpdatesOpenTheStore() {
		MainActivity home = home();
		home.findViewById(R.id.btn_more_apps).performClick();
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+App+Publisher", store.getDataString());

		home.findViewById(R.id.btn_update).performClick();
		Update update = next(Update.class);
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ixlavo", page.getDataString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void feedbackReachesTheServerAndItsMessageIsShown() throws Exception {
		home().findViewById(R.id.btn_feedback).performClick();
		Feedback feedback = next(Feedback.class);
		((EditText) feedback.findViewById(R.id.txt_name)).setText("Ravi Patel");
		((EditText) feedback.findViewById(R.id.txt_number)).setText("9876543210");
		((EditText) feedback.findViewById(R.id.txt_feedback1)).setText("Please add more bhajans");
		feedback.findViewById(R.id.btn_submit).performClick();

		assertEquals("", ((TextView) feedback.findViewById(R.id.txt_name)).getText().toString());
		waitFor(() -> toast() != null);
		assertEquals("Thank you, Ravi Patel. Your feedback is submitted.", toast());
		List<String> recorded = Files.readAllLines(Paths.get("stubs/run/feedback.tsv"));
		assertEquals("Please add more bhajans\tRavi Patel\t9876543210", recorded.get(recorded.size() - 1));

		// Without a network the next one is not submitted, whatever the last answer was.
		((EditText) feedback.findViewById(R.id.txt_name)).setText("Ravi Patel");
		((EditText) feedback.findViewById(R.id.txt_number)).setText("9876543210");
		((EditText) feedback.findViewById(R.id.txt_feedback1)).setText("Once more");
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			feedback.findViewById(R.id.btn_submit).performClick();
			waitFor(() -> "Feedback is not submitted.".equals(toast()));
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void emptyFeedbackAsksForFullDetails() {
		home().findViewById(R.id.btn_feedback).performClick();
		Feedback feedback = next(Feedback.class);
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter Full Details.", toast());

		// A name alone is not enough either: the fields stay, and nothing is sent.
		((EditText) feedback.findViewById(R.id.txt_name)).setText("Ravi Patel");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please enter Full Details.", toast());
		assertEquals("Ravi Patel", ((EditText) feedback.findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void videosAreListedAndATapOpensTheLink() {
		home().findViewById(R.id.btn_video).performClick();
		VideoAlbum videos = next(VideoAlbum.class);
		assertArrayEquals(new String[] { "Morning Aarti Live", "Katha Highlights", "Festival Celebration", "" },
				rows(videos, R.id.listView1));
		// The last entry is not valid: its row has no link and ignores the tap.
		((ListView) videos.findViewById(R.id.listView1)).performItemClick(null, 3, 3);

		((ListView) videos.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.youtube.com/watch?v=katha-highlights", open.getDataString());
	}
}
