package com.ixlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuotesTest extends AppRun {

	@Test
	public void anAlbumsThumbnailsFillTheGrid() {
		ImageGrid grid = album();
		assertEquals("Nectar", ((TextView) grid.findViewById(R.id.tv1)).getText().toString());
		GridView cells = (GridView) grid.findViewById(R.id.gd);
		assertEquals(3, cells.getAdapter().getCount());
		waitFor(() -> cells.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			ImageView thumb = (ImageView) cells.getChildAt(i).findViewById(R.id.imgDarshan);
			waitFor(() -> thumb.getDrawable() != null);
		}
	}

	@Test
	public void theViewerStepsSavesAndShares() {
		ImageGrid grid = album();
		GridView cells = (GridView) grid.findViewById(R.id.gd);
		cells.performItemClick(null, 1, 1);
		DetailImage viewer = next(DetailImage.class);
		Bitmap shown = shown(viewer, null);

		viewer.findViewById(R.id.img_next).performClick();
		shown = shown(viewer, shown);
		viewer.findViewById(R.id.img_next).performClick();
		assertEquals("This is last", toast());
		viewer.findViewById(R.id.img_previous).performClick();
		shown = shown(viewer, shown);
		viewer.findViewById(R.id.img_previous).performClick();
		shown(viewer, shown);
		viewer.findViewById(R.id.img_previous).performClick();
		assertEquals("This is first", toast());

		viewer.findViewById(R.id.btn_download).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "IxlaVo/Quotes/1_0.jpg");
		waitFor(() -> saved.length() > 0);
		assertEquals("File Saved at :- " + saved.getAbsolutePath(), toast());

		viewer.findViewById(R.id.btn_whtsaap).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(share).clickOnItem(1);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals("content://com.ixlavo.provider/external_files/IxlaVo/Quotes/1_0.jpg",
				((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
	}

	@Test
	public void aSaveThatCannotWriteSaysSo() {
		((GridView) album().findViewById(R.id.gd)).performItemClick(null, 0, 0);
		DetailImage viewer = next(DetailImage.class);
		shown(viewer, null);
		// A folder stands where the image would be written.
		new File(Environment.getExternalStorageDirectory(), "IxlaVo/Quotes/1_0.jpg").mkdirs();
		viewer.findViewById(R.id.btn_download).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast() != null);
		assertEquals("File is not saved.", toast());
	}

	/** Home's Quotes button, then the first album's button. */
	private static ImageGrid album() {
		home().findViewById(R.id.btn_quotes).performClick();
		next(QuoteCategory.class).findViewById(R.id.btn_necter).performClick();
		ImageGrid grid = next(ImageGrid.class);
		waitFor(() -> ((GridView) grid.findViewById(R.id.gd)).getAdapter() != null);
		return grid;
	}

	/** Waits for the viewer to show an image other than the one it showed before. */
	private static Bitmap shown(DetailImage viewer, Bitmap before) {
		waitFor(() -> viewer.bm != before && viewer.bm != null);
		return ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.fullimageview_id)).getDrawable()).getBitmap();
	}
}
