/*
 * Shows one level of an album tree: it fetches the children of the parent id stored under
 * Audio_Album_Id and lists them with CustomAdapter. GetData parses the JSON array into static
 * arrays indexed by array position, and the adapter and the click listener read these same arrays.
 * Tapping an "album" row saves its name, code and type to Sp_Audio_Play_Details and opens Audio,
 * which builds its track URL from that code. Tapping a "folder" row saves its code as the new
 * parent id and opens AudioAlbumNext. The arrays are filled only after doInBackground completes,
 * and onPostExecute sets the adapter only then.
 */
package com.ixlavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioAlbum extends Activity {

	private static String url = "";
	private static String url_send = "";
	public Boolean b;
	private static final String TAG_VALIDATION = "validation";
	private static final String TAG_ALBUM_NAME = "album_name";
	private static final String TAG_ALBUM_CODE = "album_code";
	private static final String TAG_SRNO = "sr_no";
	private static final String TAG_TYPE = "type";
	ListView listitems;
	private CustomAdapter cust;
	/**
	 * These arrays run in parallel: each has the JSON array's length, index i holds entry i, and
	 * being static they are replaced wholesale on each fetch.
	 */
	public static String[] validation;
	public static String[] album_name;
	public static String[] album_code;
	public static String[] srno;
	public static String[] type;


	private LoadingDialog progressDialog;
	TextView txt_title;
	String sel_album_name, sel_album_code, sel_album_type;

	private static String jsonStr;

	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	// Shared Preference
	SharedPreferences sp_audio_album_id, sp_audio_play_details;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.audio_album);

		// Shared Preference
		sp_audio_album_id = getSharedPreferences("Sp_Audio_Album_Id", MODE_PRIVATE);
		sp_audio_play_details = getSharedPreferences("Sp_Audio_Play_Details", MODE_PRIVATE);

		listitems = (ListView) findViewById(R.id.listView1);
		txt_title = (TextView) findViewById(R.id.tv1);

		Typeface tf_title = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
		Typeface tf_text = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");
		txt_title.setTypeface(tf_title);

		// The title shows the stored parent id value itself, or "Audio Albums" when no id is
		// stored.
		txt_title.setText(sp_audio_album_id.getString("Audio_Album_Id", "Audio Albums"));

		/*****
		 ****
		 ****    No Internet Activity
		 ****
		 *****/

		cd = new ConnectionDectator(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// no work needed as it have internet connection....
		} else {
			Intent no_inter = new Intent(AudioAlbum.this, NoInternet.class);
			startActivity(no_inter);
		}

		// An absent id sends an empty iParentId; spaces in the id are escaped on the next line.
		url = "https://www.audio-service.example/webservice/get_audio_album_test?iParentId=" + sp_audio_album_id.getString("Audio_Album_Id", "");
		url = url.replaceAll(" ", "%20");
		new GetData().execute();

		listitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ApplySharedPref")
			@Override
			public void onItemClick(
					final AdapterView<?> adapterView,
					View view, final int position, long id) {

				// The row position matches the index in the JSON array, because the adapter shows
				// one row for each array entry. A row whose entry was not valid has no fields and
				// ignores the tap.
				if (AudioAlbum.type[position] == null) {
					return;
				}
				sel_album_code = AudioAlbum.album_code[position];
				sel_album_name = AudioAlbum.album_name[position];
				sel_album_type = AudioAlbum.type[position];

				// Types other than "album" and "folder" do nothing when tapped.
				if (sel_album_type.equals("album")) {

					SharedPreferences.Editor editor = sp_audio_play_details.edit();
					editor.putString("Audio_Album_Name", sel_album_name);
					editor.putString("Audio_Album_Code", sel_album_code);
					editor.putString("Audio_Album_Type", sel_album_type);
					// commit after apply writes the same edits synchronously, so Audio reads the
					// new album code in its own onCreate.
					editor.apply();
					editor.commit();
					startActivity(new Intent(getApplicationContext(),
							Audio.class));
				} else if (sel_album_type.equals("folder")) {
					SharedPreferences.Editor editor = sp_audio_album_id.edit();
					// The folder's code becomes the parent id for the next level, in the same
					// preferences file this screen read its id from.
					editor.putString("Audio_Album_Id", sel_album_code);
					editor.putString("Audio_Album_Name", sel_album_name);
					editor.apply();
					editor.commit();
					startActivity(new Intent(getApplicationContext(),
							AudioAlbumNext.class));
				}

			}

		});

	}

	private class GetData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(AudioAlbum.this);
			progressDialog.setLoadImage(R.drawable.cloud_to_device);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {
					JSONArray jsonObj = new JSONArray(jsonStr);

					// All arrays are sized before the loop, so entries not marked "true", and any
					// entries after a JSONException, keep null slots.
					album_code = new String[jsonObj.length()];
					validation = new String[jsonObj.length()];
					album_name = new String[jsonObj.length()];
					type = new String[jsonObj.length()];
					srno = new String[jsonObj.length()];

					for (int i = 0; i < jsonObj.length(); i++) {
						JSONObject c = jsonObj.getJSONObject(i);
						// Every entry must have a validation key; a value other than "true" or
						// "false" leaves b unchanged and the slots null.
						validation[i] = c.getString(TAG_VALIDATION);

						// b turns true at the first entry whose validation is "true" and stays
						// true, so the list is shown if any entry is valid. Entries marked
						// "false" leave their slots null.
						if (validation[i].equals("false")) {
							b = Boolean.TRUE.equals(b);
						} else if (validation[i].equals("true")) {
							b = true;

							album_name[i] = c.getString(TAG_ALBUM_NAME);

							album_code[i] = c.getString(TAG_ALBUM_CODE);

							// sr_no is read as an int and stored as text, e.g. 7 becomes "7"; a
							// non-numeric value throws and ends parsing.
							srno[i] = String.valueOf(c.getInt(
									TAG_SRNO));

							type[i] = c.getString(TAG_TYPE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.d("ServiceHandler",
						"Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			progressDialog.hide();
			// Updating parsed JSON data into ListView

			// b stays null when nothing was fetched or the list was empty
			if (b != null && b) {

				// The adapter reads the static arrays directly, so it is created only here, after
				// doInBackground has filled them.
				cust = new CustomAdapter(AudioAlbum.this);
				listitems.setAdapter(cust);
				cust.notifyDataSetChanged();

			} else {
				Toast.makeText(getApplicationContext(), "No Data Available.", Toast.LENGTH_LONG).show();
			}
		}

	}

	public class CustomAdapter extends BaseAdapter {

		private Context activity;
		private LayoutInflater inflater = null;

		public CustomAdapter(Context a) {
			activity = a;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One row per JSON entry, including invalid ones, whose null texts show as blank rows.
			return srno.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is returned instead of an entry; the arrays are indexed by
			// position directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused as they are, and new ones are inflated without a parent.
			if (convertView == null)
				v = inflater.inflate(R.layout.employeelistrow, null);
			TextView txt_srno = (TextView) v.findViewById(R.id.txt_srno);
			TextView txt_name = (TextView) v.findViewById(R.id.txt_name);

			Typeface tf_text = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");
			// Only the number gets the custom font; the name keeps the layout's font.
			txt_srno.setTypeface(tf_text);

			txt_srno.setText(srno[position]);
			txt_name.setText(album_name[position]);


			return v;
		}
	}
}
