/*
 * Lists the audio tracks of one album, or the recently added tracks when the starting intent sets
 * IsRecent, and lets the user filter them by title and open a player. onCreate builds the request
 * URL, and GetData fetches and parses the JSON array into audioModels on a worker thread. Then, on
 * the UI thread, it wraps that list in an AudioAdapter. The search box's TextWatcher feeds each
 * edit to the adapter's filter, which swaps the displayed list for a subset of the full one.
 * Tapping a row stores the track in Sp_Play and starts Play_Audio with the displayed list and the
 * tapped index.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends Activity {

	/**
	 * Static and rebuilt in each onCreate before GetData starts; doInBackground reads it from here
	 * rather than taking a parameter.
	 */
	private static String url = "";
	private static String url_send = "";
	private static final String TAG_VALIDATION = "validation";
	private static final String TAG_ALBUM_NAME = "album_name";
	private static final String TAG_SRNO = "sr_no";
	private static final String TAG_AUDIO_TITLE = "audio_name"; 
	private static final String TAG_AUDIO_PATH = "audio_path"; 
	public Boolean b;
	RecyclerView listitems;
	private AudioAdapter adapter;

	private LoadingDialog pDialog;
	TextView txt_title;
	String sel_path, sel_name;

	private static String jsonStr = "";

	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	// Shared Preference
	SharedPreferences sp_audio_album_id, sp_audio_play_details, sp_play;
	EditText et_search;
	/**
	 * Filled on the worker thread by doInBackground and then given to AudioAdapter, where it
	 * serves as both the displayed and the full list.
	 */
	List<AudioModel> audioModels=new ArrayList<>();
	/**
	 * Read from the "IsRecent" intent extra (default false) and used only to choose between the
	 * recent-tracks endpoint and the album endpoint.
	 */
	private boolean IsRecent=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.audio);

		// Shared Preference
		IsRecent=getIntent().getBooleanExtra("IsRecent",false);
		sp_audio_album_id = getSharedPreferences("Sp_Audio_Album_Id", MODE_PRIVATE);
		sp_audio_play_details = getSharedPreferences("Sp_Audio_Play_Details", MODE_PRIVATE);
		sp_play = getSharedPreferences("Sp_Play", MODE_PRIVATE);

		listitems = (RecyclerView) findViewById(R.id.listView1);
		txt_title = (TextView) findViewById(R.id.tv1);
		et_search=findViewById(R.id.et_search);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		listitems.setHasFixedSize(true);
		listitems.setLayoutManager(layoutManager);
		listitems.setItemAnimator(new DefaultItemAnimator());
		listitems.setNestedScrollingEnabled(false);


		Typeface tf_title = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
		Typeface tf_text = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");
		txt_title.setTypeface(tf_title);

		/*****
		 **** No Internet Activity
		 *****/

		cd = new ConnectionDectator(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// The no-internet screen is launched on top, but onCreate goes on to build the URL and
		// start the fetch either way.
		if (isInternetPresent) {
			// no work needed as it have internet connection....
		} else {
			Intent no_inter = new Intent(Audio.this, NoInternet.class);
			startActivity(no_inter);
		}

		if(IsRecent){
			txt_title.setText("Recently Added");
			url="http://www.audio-service.example/webservice/getRecentlyAudio";
		}else{
			// The album code is read from the Audio_Album_Code key, which AudioAlbum writes when
			// an "album" row is tapped; it is empty if nothing was stored.
			url = "http://www.audio-service.example/webservice/get_audio_test?path=" + sp_audio_play_details.getString("Audio_Album_Code", "");
			// The "Audios" default applies only when the key is absent, so this check fails only
			// when an empty name was stored, and the title then keeps its layout text.
			if(!TextUtils.isEmpty(sp_audio_play_details.getString("Audio_Album_Name", "Audios"))) {
				// A few exact stored names map to shorter titles, and any other name is shown as
				// stored; one case string starts with a space, so it matches only a stored name
				// with that leading space.
				switch (sp_audio_play_details.getString("Audio_Album_Name", "Audios")) {
					case "Shikshapatri (Muktanand Swami)":
						txt_title.setText("Shikshapatri");
						break;
					case "Vivek Chintamani-1":
						txt_title.setText("Vivek Chintamani");
						break;
					case "Vivek Chintamani-2":
						txt_title.setText("Vivek Chintamani");
						break;
					case "Vivek Chintamani-3":
						txt_title.setText("Vivek Chintamani");
						break;
					case "Bhaktchintamani - Dev Swami":
						txt_title.setText("Bhaktchintamani");
						break;
					case " Bhajman Swaminarayan":
						txt_title.setText("Bhajman");
						break;
					default:
						txt_title.setText(sp_audio_play_details.getString("Audio_Album_Name", "Audios"));
						break;
				}
			}
		}

		// Spaces are escaped across the whole URL, so a stored code "My Album" is sent as
		// "My%20Album".
		url = url.replaceAll(" ", "%20");
		new GetData().execute();

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				try{
					// adapter stays null until GetData finishes with a non-empty list, so typing
					// before then throws here and is caught, and no filtering happens.
					adapter.getFilter().filter(cs);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


	}

	/**
	 * onPreExecute shows the loading dialog, doInBackground fetches and parses off the UI thread,
	 * and onPostExecute hides the dialog and installs the adapter.
	 */
	private class GetData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new LoadingDialog(Audio.this);
			pDialog.setLoadImage(R.drawable.cloud_to_device);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			jsonStr = sh.makeServiceCall(url, 1);

			if (jsonStr != null) {
				try {
					// Each element must be an object with sr_no, album_name, audio_name and
					// audio_path; a missing key throws JSONException, which ends the loop but
					// keeps the models already added.
					JSONArray jsonObj = new JSONArray(jsonStr);
						for (int i = 0; i < jsonObj.length(); i++) {
							JSONObject c = jsonObj.getJSONObject(i);
							AudioModel audioModel=new AudioModel();
							audioModel.setSrno(c.getString(TAG_SRNO));
							audioModel.setAlbum_name(c.getString(TAG_ALBUM_NAME));
							audioModel.setAudio_title(c.getString(TAG_AUDIO_TITLE));
							audioModel.setAudio_path(c.getString(TAG_AUDIO_PATH));
							audioModels.add(audioModel);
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
			pDialog.hide();
			// Updating parsed JSON data into ListView

			Audio.this.runOnUiThread(new Runnable() {

				public void run() {

					// An empty list can come from a null response, an empty array or a parse
					// failure at the first element; no adapter is set then, and the search box has
					// nothing to filter.
					if(audioModels.size()!=0) {
						adapter = new AudioAdapter(Audio.this, audioModels);
						listitems.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), "No Data Available.", Toast.LENGTH_LONG).show();
					}

				}
			});

		}

	}

	/**
	 * data is the list currently shown and originalList the full list; filtering replaces only
	 * data, and item count, binding and clicks all index into data.
	 */
	public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> implements Filterable {
		private List<AudioModel> data;
		private List<AudioModel> originalList;
		private Context mContext;

		class ViewHolder extends RecyclerView.ViewHolder {
			TextView txt_srno,txt_name;
			LinearLayout main;
			ViewHolder(View v) {
				super(v);
				main=(LinearLayout)v.findViewById(R.id.main);
				txt_name=(TextView) v.findViewById(R.id.txt_name);
				txt_srno=(TextView) v.findViewById(R.id.txt_srno);
			}
		}

		AudioAdapter(Context context, List<AudioModel> data) {
			this.data=data;
			// Both fields start as the same list object, so the full and displayed lists are
			// identical until the first filter result is published.
			this.originalList=data;
			mContext= context;
		}

		// Create new views (invoked by the layout manager)
		@Override
		public ViewHolder
		onCreateViewHolder(ViewGroup parent, int viewType) {

			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.employeelistrow, parent, false);

			ViewHolder vh = new ViewHolder(v);
			return vh;
		}

		@Override
		public Filter getFilter() {
			// A new Filter is made for each call; Android runs performFiltering on a worker thread
			// and publishResults on the UI thread.
			return new Filter() {
				@Override
				protected void publishResults(CharSequence charSequence,
											  FilterResults results) {
					data = (List<AudioModel>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					FilterResults filterResults = new FilterResults();
					List<AudioModel> tempList=new ArrayList<>();
					//constraint is the result from text you want to filter against.
					//objects is your data set you will filter from
					if(charSequence.length()==0) {
						// An empty query restores the full list, which undoes any earlier
						// filtering.
						tempList= originalList;
					}else{
						// The query is lowercased here and each title in getFilteredResults, so
						// matching is a case-insensitive substring test: "ab" keeps "Track AB 2".
						tempList=getFilteredResults(charSequence.toString().toLowerCase());
					}
					filterResults.values = tempList;
					return filterResults;
				}
			};
		}

		private List<AudioModel> getFilteredResults(String constaint) {
			List<AudioModel> tempList= new ArrayList<>();
			for (AudioModel item: originalList) {
				if (item.getAudio_title().toLowerCase().contains(constaint)) {
					tempList.add(item);
				}
			}
			return tempList;
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int pos) {
			// - get element from your dataset at this position
			// - replace the contents of the view with that element
			Typeface tf_text = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");
			holder.txt_srno.setTypeface(tf_text);
			holder.txt_name.setTypeface(tf_text);

			// The number shown is the server's sr_no, not the row index, so after filtering the
			// numbers can skip, e.g. 2, 5, 9.
			holder.txt_srno.setText(data.get(pos).getSrno());
			holder.txt_name.setText(data.get(pos).getAudio_title());

			holder.main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sel_path = data.get(pos).getAudio_path();
					sel_name = data.get(pos).getAudio_title();

					SharedPreferences.Editor editor = sp_play.edit();
					editor.putString("Audio_Url", sel_path);
					editor.putString("Audio_Title", sel_name);
					// commit writes synchronously, so Audio_Url and Audio_Title are stored before
					// Play_Audio starts.
					editor.commit();

					Bundle b=new Bundle();
					// The displayed list is passed, not the full one, so "position" indexes the
					// row that was tapped; the cast holds because data is always an ArrayList
					// here.
					b.putSerializable("AudioList", (Serializable) data);
					b.putInt("position",pos);

					startActivity(new Intent(getApplicationContext(), Play_Audio.class).putExtras(b));
				}
			});
		}

		@Override
		public int getItemCount() {
			// Follows data, so the row count shrinks and grows with the filter.
			return data.size();
		}
	}
}
