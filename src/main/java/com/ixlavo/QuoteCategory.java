/*
 * Shows six buttons, each standing for a quote album, after checking connectivity and setting a
 * bold font on the title. Pressing a button stores a fixed album id and the button's own label in
 * the "Sp_Quote_Details" preferences, then opens ImageGrid. ImageGrid gets no intent extras, so
 * the choice reaches it only through those stored values.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class QuoteCategory extends Activity {

	// Button Clicks
	Button btn_aachman, btn_aaeji, btn_chintan, btn_necter, btn_paramhans,
			btn_prasadi;
	TextView txt_title;

	// key id
	String album_id = "";
	// Connection detecter class
	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	// SharedPreferences for the selected quote album
	SharedPreferences sp_quote_details;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// All views below are looked up in this layout, so it must be set first.
		setContentView(R.layout.quote_category);
		// Get the quote details Shared Preferences
		sp_quote_details = getSharedPreferences("Sp_Quote_Details",
				Context.MODE_PRIVATE);
		btn_aachman = (Button) findViewById(R.id.btn_aachman);
		btn_necter = (Button) findViewById(R.id.btn_necter);
		btn_paramhans = (Button) findViewById(R.id.btn_paramhans);
		btn_chintan = (Button) findViewById(R.id.btn_chintan);
		btn_aaeji = (Button) findViewById(R.id.btn_aaeji);
		btn_prasadi = (Button) findViewById(R.id.btn_prasadi);
		txt_title = (TextView) findViewById(R.id.tv1);
		// Loads the font by its asset path; createFromAsset throws when that asset is absent.
		Typeface boldFont = Typeface.createFromAsset(getAssets(),
				"fonts/Cambria Bold.ttf");
		txt_title.setTypeface(boldFont);
		// connection detecter
		cd = new ConnectionDectator(getApplicationContext());

		// Check if Internet present
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (!isInternetPresent) {
			// Opens the no-connection screen without finishing this one, so the buttons are still
			// wired below.
			startActivity(new Intent(QuoteCategory.this, NoInternet.class));
		}
		btn_necter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button has a fixed id that does not follow layout order: 1 to 5 for the
				// first five listeners, then 8 for btn_prasadi.
				album_id = "1";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				// The id and the visible button text are stored together, so the album name shown
				// later matches whatever label the layout gives this button.
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_necter.getText().toString());
				// commit writes synchronously, so both values are stored before the next screen
				// starts.
				editor.commit();
				// Starts the grid from the application context with no extras; it learns the album
				// only from the keys above.
				startActivity(new Intent(getApplicationContext(), ImageGrid.class));
			}
		});
		btn_paramhans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the listener above, with album id 2 and this button's label.
				album_id = "2";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_paramhans.getText().toString());
				editor.commit();
				startActivity(new Intent(getApplicationContext(), ImageGrid.class));
			}
		});
		btn_chintan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				album_id = "3";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_chintan.getText().toString());
				editor.commit();
				startActivity(new Intent(getApplicationContext(), ImageGrid.class));
			}
		});
		btn_aachman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				album_id = "4";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_aachman.getText().toString());
				editor.commit();
				startActivity(new Intent(getApplicationContext(), ImageGrid.class));
			}
		});
		btn_aaeji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				album_id = "5";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_aaeji.getText().toString());
				editor.commit();
				startActivity(new Intent(getApplicationContext(), ImageGrid.class));
			}
		});
		btn_prasadi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button uses id 8, skipping 6 and 7; the rest matches the other listeners.
				album_id = "8";
				//store album id and category name
				Editor editor = sp_quote_details.edit();
				editor.putString("Quote_Album_Id", album_id);
				editor.putString("Quote_Album_Name", btn_prasadi.getText().toString());
				editor.commit();
				// Overwrites any album saved by an earlier press, since every button writes the
				// same two keys.
				startActivity(new Intent(getApplicationContext(),ImageGrid.class));
			}
		});
	}
}
