/*
 * A screen that only shows the no-internet layout and has no logic of its own.
 */
package com.ixlavo;

import android.app.Activity;
import android.os.Bundle;

public class NoInternet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_internet);
	}
}
