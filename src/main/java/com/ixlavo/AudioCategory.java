package com.ixlavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Lets the user pick the audio albums, from the top level, or the recently added tracks.
 */
public class AudioCategory extends Activity {

	// Button Clicks
	Button btn_audio_albums, btn_recently_added;
	TextView txt_title;

	// Connection detecter class
	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	// SharedPreferences that AudioAlbum reads its parent id from
	SharedPreferences sp_audio_album_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.audio_category);
		sp_audio_album_id = getSharedPreferences("Sp_Audio_Album_Id",
				Context.MODE_PRIVATE);
		btn_audio_albums = (Button) findViewById(R.id.btn_audio_albums);
		btn_recently_added = (Button) findViewById(R.id.btn_recently_added);
		txt_title = (TextView) findViewById(R.id.tv1);
		Typeface boldFont = Typeface.createFromAsset(getAssets(),
				"fonts/Cambria Bold.ttf");
		txt_title.setTypeface(boldFont);
		// connection detecter
		cd = new ConnectionDectator(getApplicationContext());

		// Check if Internet present
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (!isInternetPresent) {
			startActivity(new Intent(AudioCategory.this, NoInternet.class));
		}
		btn_audio_albums.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a stored parent id AudioAlbum lists the top level.
				sp_audio_album_id.edit().remove("Audio_Album_Id").commit();
				startActivity(new Intent(getApplicationContext(), AudioAlbum.class));
			}
		});
		btn_recently_added.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Audio.class)
						.putExtra("IsRecent", true));
			}
		});
	}
}
