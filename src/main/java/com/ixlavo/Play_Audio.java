/*
 * Plays one item from a list of audio entries, taken with a start position from the launching
 * intent, by streaming its path into a MediaPlayer, and adds download, share and stop actions for
 * it. The play/pause button drives the flow: its first press runs fetchUrlTask, which replaces the
 * player, then sets its source, prepares and starts it on a background thread. Later presses
 * pause, resume, or fetch the track again after stop has set stop_flag.
 * primarySeekBarProgressUpdater reposts itself every second on the handler while playback runs,
 * mapping the position onto a 0–99 bar. When a track ends, onCompletion relaunches this activity
 * for the next index, wrapping to the first, and finishes the current one.
 */
package com.ixlavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * One instance serves as listener for the play button, the seek bar touches and the player's
 * completion and buffering callbacks.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ClickableViewAccessibility")
public class Play_Audio extends Activity implements OnClickListener,
		OnTouchListener, OnCompletionListener, OnBufferingUpdateListener {
	protected static PowerManager.WakeLock wakeLock;
	// buttons for download, share and stop
	private Button btn_dwn, btn_share, btn_stop;
	/**
	 * Whole playlist from the intent, kept so onCompletion can hand it to the next instance.
	 */
	private List<AudioModel> AudioList;
	/**
	 * name is the item's audio path, used as download URL, share text and data source; title names
	 * the saved file and is shown in txt_name.
	 */
	public String name,title;
	SharedPreferences audio_details, sp_play;
	/**
	 * Set to "true" by the stop button and back to "false" on pause; while "true", a play press
	 * fetches the track again instead of resuming the reset player.
	 */
	public String stop_flag = "false";
	public TextView txtName, txtrun, txtTotal;
	// seekBar duration calculate
	Utilities utils;
	/**
	 * clickcount counts play button presses; only the value 1 takes the first-fetch path.
	 */
	int seek, clickcount = 0;

	private ImageButton buttonPlayPause;
	private SeekBar seekBarProgress;

	private MediaPlayer mediaPlayer;
	/**
	 * Set in doInBackground after prepare, and read by the progress updater and the seek handler.
	 */
	private int mediaFileLengthInMilliseconds; // this value contains the song
												// duration in milliseconds.
												// Look at
												// getDuration() method in
												// MediaPlayer class

	protected MediaController mediaController;
	/**
	 * Set true once fetchUrlTask starts playback; while true, onPreExecute keeps the current
	 * player instead of replacing it.
	 */
	protected boolean AudioPlaying;
	private final Handler handler = new Handler(); // handler to update the seekBar and timers

	// connection detecter
	ConnectionDectator cd;
	Boolean isInternetPresent = false;

	// Loading dialog
	protected LoadingDialog pdialog;

	// AudioList position
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.play_audio);

		utils = new Utilities();
		// AudioList and position from the intent extras
		Bundle b = getIntent().getExtras();
		// Unchecked cast; the extra has to be a serializable List of AudioModel, the same form
		// onCompletion puts in.
		AudioList = (List<AudioModel>) b.getSerializable("AudioList");
		position = b.getInt("position", 0);
		audio_details = getSharedPreferences("Audio_Data_Play", Context.MODE_PRIVATE);
		sp_play = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
		// position is used directly as an index, so it must fall inside AudioList.
		name = AudioList.get(position).getAudio_path();
		title = AudioList.get(position).getAudio_title();

		btn_share = (Button) findViewById(R.id.btn_share);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_dwn = (Button) findViewById(R.id.btn_download);
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Satsang Manthan");
		// Path the download button checks to see whether this title has already been saved under
		// the download folder.
		final File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Satsang Manthan" + File.separator + title + ".mp3");

		// Creates the download folder up front so the file path above has a parent directory.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		btn_dwn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An existing file first gets a confirm dialog; Yes sends the same DownloadService
				// request as the else branch, and No only closes the dialog.
				if (newFile.exists()) {
					new android.app.AlertDialog.Builder(Play_Audio.this)
							.setTitle("File already downloaded")
							.setMessage("Are you sure you want to download this file again?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(Play_Audio.this, DownloadService.class);
											i.putExtra("filename", title+ ".mp3");
											i.putExtra("url", name);
											startService(i);
											Toast.makeText(Play_Audio.this, "Downloading", Toast.LENGTH_SHORT).show();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				} else {
					// Any failure to start the service is reported to the user as a missing
					// storage permission.
					try {
						Intent i = new Intent(Play_Audio.this,DownloadService.class);
						i.putExtra("filename",title + ".mp3");
						i.putExtra("url",name);
						startService(i);
						Toast.makeText(Play_Audio.this, "Downloading", Toast.LENGTH_SHORT).show();
					}catch (Exception e){
						e.printStackTrace();
						Toast.makeText(Play_Audio.this, "please give storage permission from app setting",Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item order matters: indexes 0 and 1 select the two switch cases below.
				final CharSequence[] items = { "WhatsApp", "Facebook" };
				AlertDialog.Builder builder = new AlertDialog.Builder(Play_Audio.this);
				builder.setTitle("Share via");

				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							// whatsapp
							Intent whatsApp_intent = new Intent(Intent.ACTION_SEND);
							whatsApp_intent.setType("text/plain");
							// Limits the intent to one app package, so startActivity throws
							// ActivityNotFoundException when that app is absent, which is caught
							// below.
							whatsApp_intent.setPackage("com.whatsapp");
							// Spaces become %20 in the shared link; the result is stored back into
							// name, so later downloads and fetches also use the encoded path.
							name=name.replaceAll(" ", "%20");
							whatsApp_intent.putExtra(Intent.EXTRA_TEXT, name+ "\n :sent via SATSANG MANTHAN");
							try {
								startActivity(whatsApp_intent);
							} catch (ActivityNotFoundException w) {
								Toast.makeText(getApplicationContext(),"Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// facebook
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.setPackage("com.facebook.katana");
							name=name.replaceAll(" ", "%20");
							intent.putExtra(Intent.EXTRA_TEXT, name+ "\n :sent via SATSANG MANTHAN");
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException f) {
								Toast.makeText(getApplicationContext(),"Facebook have not been installed.",Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				});
				builder.show();
			}
		});

		btn_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// reset returns the player to its idle state and drops its source, so the flag
				// makes the next play press fetch again instead of resuming.
				stop_flag = "true";
				mediaPlayer.reset();

				buttonPlayPause.setImageResource(R.drawable.play);
			}
		});

		// connection detecter
		cd = new ConnectionDectator(getApplicationContext());

		// Check if Internet present
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (!isInternetPresent) {
			// Opens the no-connection screen without finishing this one, so setup continues below.
			startActivity(new Intent(Play_Audio.this, NoInternet.class));
		}
		initView(); // initialize all View

	}

	@SuppressLint("NewApi")
	private void initView() {
		txtrun = (TextView) findViewById(R.id.txtrun);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		buttonPlayPause = (ImageButton) findViewById(R.id.ButtonTestPlayPause);
		buttonPlayPause.setOnClickListener(this);

		seekBarProgress = (SeekBar) findViewById(R.id.SeekBarTestPlay);
		// The updater writes a percentage here and the touch handler reads it back as one.
		seekBarProgress.setMax(99); // It means 100% .0-99
		seekBarProgress.setOnTouchListener(this);
		txtName = (TextView) findViewById(R.id.txt_name);

		txtName.setText(title);
		seek = seekBarProgress.getProgress();
		// Gives stop, pause and onDestroy a player object before the first fetch; fetchUrlTask
		// releases and replaces it.
		mediaPlayer = new MediaPlayer();

	}

	/**
	 * Method which updates the SeekBar primary progress by current song playing
	 * position
	 */
	private void primarySeekBarProgressUpdater() {
		// Example: 45 000 ms played of a 180 000 ms track gives 0.25 × 100 = 25, truncated to an
		// int.
		seekBarProgress.setProgress((int) (((float) mediaPlayer
				.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This
																				// math
																				// construction
																				// give
																				// a
																				// percentage
																				// of
																				// "was
																				// playing"/"song
																				// length"
		if (mediaPlayer.isPlaying()) {

			// Each tick calls this method again, which posts the next tick only while playback
			// continues, so the chain ends on pause or completion; each tick also refreshes the
			// elapsed and total time labels.
			Runnable updater = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();

					long totalDuration = mediaPlayer.getDuration();
					long currentDuration = mediaPlayer.getCurrentPosition();
					txtTotal.setText(utils.milliSecondsToTimer(totalDuration));
					txtrun.setText("" + utils.milliSecondsToTimer(currentDuration));
				}
			};
			handler.postDelayed(updater, 1000);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ButtonTestPlayPause) {
			// The counter is only ever incremented, so just the very first press takes the fetch
			// path below.
			clickcount++;

			if (clickcount == 1) {
				new fetchUrlTask().execute();
				Log.d("--1st click-->>>", "clicked");
				buttonPlayPause.setImageResource(R.drawable.pause);
				primarySeekBarProgressUpdater();
			} else {

				if (!mediaPlayer.isPlaying()) {// not playing

					// After a stop the reset player has no source to resume, so the track is
					// fetched again.
					if (stop_flag.equals("true")) {
						new fetchUrlTask().execute();
						Log.d("--1st click-->>>", "clicked");
						buttonPlayPause.setImageResource(R.drawable.pause);
						primarySeekBarProgressUpdater();
					} else {

						mediaPlayer.start();
						buttonPlayPause.setImageResource(R.drawable.pause);
					}
				}

				else {// playing
					mediaPlayer.pause();
					buttonPlayPause.setImageResource(R.drawable.play);
					stop_flag = "false";

				}

				// After a resume this restarts the once-a-second chain; after a pause it only sets
				// the bar once.
				primarySeekBarProgressUpdater();
			}

		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.SeekBarTestPlay) {
			/** Seekbar onTouch event handler. **/
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// Example: a 180 000 ms track gives 1 800 ms per step, so progress 25 seeks to 45
				// 000 ms; dividing first drops up to 99 ms of the length.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
						* sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
		// Returning false lets the SeekBar still handle the touch and move its thumb.
		return false;
	}

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		mediaPlayer.stop();
		// The timer updates end with the screen, and the player lets its native resources go.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		Log.d("----Destroy--->>>", "Destroy");
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		Log.d("-----------Pause--->>>", "Pause");
		super.onPause();
	}

	/**
	 * onPreExecute on the UI thread prepares a player and shows a loading dialog. doInBackground
	 * sets the source, prepares and starts playback off the UI thread. onPostExecute hides the
	 * dialog and attaches the buffering and completion listeners.
	 */
	public class fetchUrlTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// A new player is built only while nothing has started playing, and the one it
			// replaces is released. Otherwise the existing player is kept and its controller shown.
			if (!AudioPlaying) {

				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				// Routes output through the music stream; this is set before prepare is called.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
					}
				});
				mediaController = new MediaController(Play_Audio.this);

			} else
				mediaController.show();

			pdialog = new LoadingDialog(Play_Audio.this);
			pdialog.setLoadImage(R.drawable.cloud_to_device);
			pdialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				try {
					// Spaces are encoded before the path is used as a URL; prepare blocks while
					// the stream loads, which is why this runs in the background.
					mediaPlayer.setDataSource(name.replaceAll(" ", "%20"));
					mediaPlayer.prepare();

					mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets
																				// the
																				// song
																				// length
																				// in
																				// milliseconds
																				// from
																				// URL
					Log.d("LengthInMilliseconds",
							String.valueOf(mediaFileLengthInMilliseconds));
					// A newly prepared player is not yet playing, so this branch starts it and
					// marks AudioPlaying.
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
						AudioPlaying = true;
					} else {
						mediaPlayer.pause();
					}
					Log.d("before", "before");

					// Called from the background thread, it sets the bar and posts the first tick
					// to the handler, which was created on the main thread, so later ticks run
					// there.
					primarySeekBarProgressUpdater();

					Log.d("after", "after");

				} catch (IOException e) {
					Log.e("AudioFileError", "Could not open file " + name
							+ " for playback.", e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pdialog.hide();

			// Attached only after preparation: buffering percentages feed the secondary bar, and
			// the end of the track triggers onCompletion.
			mediaPlayer.setOnBufferingUpdateListener(Play_Audio.this);
			mediaPlayer.setOnCompletionListener(Play_Audio.this);

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		buttonPlayPause.setImageResource(R.drawable.play);

		// Wraps after the last item; with 3 items, index 2 becomes 3 and then 0.
		position++;
		if (position >= AudioList.size()) {
			position = 0;
		}
		Bundle b = new Bundle();
		b.putSerializable("AudioList", (Serializable) AudioList);
		b.putInt("position", position);
		// Uses the same extras keys that onCreate reads, so the new instance plays the next item.
		Intent intent = new Intent(getApplicationContext(), Play_Audio.class).putExtras(b);

		startActivity(intent);
		// With no transition animation the new instance appears in place, and finish then runs
		// onDestroy here, which releases this player.
		overridePendingTransition(0, 0);

		finish();

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// Shows how much of the stream has buffered, on the bar's 0–99 scale.
		seekBarProgress.setSecondaryProgress(percent);

	}

}
