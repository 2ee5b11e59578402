/*
 * Opens the store page for this app's package through a view intent, then finishes at once, so
 * this activity leaves no screen behind.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Update extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		finish();
	}
}
