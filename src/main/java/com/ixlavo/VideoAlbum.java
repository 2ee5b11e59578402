/*
 * Fetches the video list from the web service as a JSON array in a background AsyncTask. It keeps
 * each valid entry's serial number, name and link in three parallel arrays, indexed by the entry's
 * position. onPostExecute then fills the list through CustomAdapter or shows a toast, choosing by
 * the flag b that the background thread set. The arrays are shared by the task, the adapter and
 * the click listener, and the adapter is set only after they are filled; a tap opens the row's
 * link with a view intent.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

/**
 * Lists the videos from the web service; a tap opens the video's link.
 */
public class VideoAlbum extends Activity {

	private static String url = "http://www.app-backend.example/webservice/get_videos";
	/**
	 * Null until a response is parsed; true once any entry has validation "true".
	 */
	public Boolean b;
	private static final String TAG_VALIDATION = "validation";
	private static final String TAG_VIDEO_NAME = "video_name";
	private static final String TAG_VIDEO_PATH = "video_path";
	private static final String TAG_SRNO = "sr_no";
	ListView listitems;
	/**
	 * These are parallel arrays with one slot per JSON entry; slots of entries not marked valid
	 * stay null.
	 */
	String[] video_name;
	String[] video_path;
	String[] srno;

	private LoadingDialog progressDialog;
	TextView txt_title;

	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The audio album layout is reused here because it has the list and title views that are
		// looked up below.
		setContentView(R.layout.audio_album);

		listitems = (ListView) findViewById(R.id.listView1);
		txt_title = (TextView) findViewById(R.id.tv1);

		Typeface tf_title = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
		txt_title.setTypeface(tf_title);
		txt_title.setText("Videos");

		cd = new ConnectionDectator(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Without a connection the no-internet screen opens on top, but this activity carries on
		// and still starts the request.
		if (!isInternetPresent) {
			startActivity(new Intent(VideoAlbum.this, NoInternet.class));
		}

		// The arrays stay null until the task finishes, and the list has no adapter meanwhile.
		new GetData().execute();

		listitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A row whose entry was not valid has no link and ignores the tap.
				if (video_path[position] == null) {
					return;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video_path[position])));
			}
		});
	}

	private class GetData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(VideoAlbum.this);
			progressDialog.setLoadImage(R.drawable.cloud_to_device);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A null body leaves the arrays and b untouched, which onPostExecute reports as no
			// data.
			String jsonStr = new ServiceHandler().makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {
					// The response must be a top-level array; anything else throws JSONException,
					// which is caught below and leaves b as it was.
					JSONArray jsonObj = new JSONArray(jsonStr);
					video_name = new String[jsonObj.length()];
					video_path = new String[jsonObj.length()];
					srno = new String[jsonObj.length()];

					for (int i = 0; i < jsonObj.length(); i++) {
						JSONObject c = jsonObj.getJSONObject(i);
						String validation = c.getString(TAG_VALIDATION);
						// As in AudioAlbum, the list is shown if any entry is valid.
						if (validation.equals("false")) {
							// A true b stays true, and a null or false b becomes false. For
							// example, entries false, true, false set b to false, then true, then
							// true. A validation value other than "true" or "false" leaves both b
							// and its slot untouched.
							b = Boolean.TRUE.equals(b);
						} else if (validation.equals("true")) {
							b = true;
							srno[i] = c.getString(TAG_SRNO);
							video_name[i] = c.getString(TAG_VIDEO_NAME);
							video_path[i] = c.getString(TAG_VIDEO_PATH);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.hide();

			// A null b means no response was parsed.
			if (b != null && b) {
				listitems.setAdapter(new CustomAdapter(VideoAlbum.this));
			} else {
				Toast.makeText(getApplicationContext(), "No Data Available.", Toast.LENGTH_LONG).show();
			}
		}
	}

	public class CustomAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CustomAdapter(Context a) {
			inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// There is one row per JSON entry, valid or not; an invalid row has null text, and the
			// tap handler ignores it.
			return srno.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused when one is given; only otherwise is a new one inflated.
			if (convertView == null)
				v = inflater.inflate(R.layout.employeelistrow, null);
			TextView txt_srno = (TextView) v.findViewById(R.id.txt_srno);
			TextView txt_name = (TextView) v.findViewById(R.id.txt_name);

			Typeface tf_text = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");
			txt_srno.setTypeface(tf_text);

			// An invalid entry's slot is null, which a TextView shows as empty text.
			txt_srno.setText(srno[position]);
			txt_name.setText(video_name[position]);
			return v;
		}
	}
}
