/*
 * Home screen that opens each section's activity from its button and sends the device's push token
 * to the backend once. onCreate asks for storage and account permissions, opens NoInternet if
 * there is no connection, wires the buttons and then checks two preferences written by
 * MessagingService.onNewToken. SendToken runs only when a token exists and its flag is still
 * false, and sets the flag after the server answers, so a failed send is retried on the next
 * onCreate. Back presses use a short time window so that two taps are needed to exit.
 */
package com.ixlavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity {

	Button btn_audio, btn_quots, btn_video, btn_books, btn_more_apps,
	btn_feedback, btn_updates;

	ConnectionDectator cd;
	Boolean isInternetPresent = false;
    AsyncTask<Void, Void, Void> mRegisterTask;
    private String new_reg_id;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Prompts for both permissions together; the result is not handled in this class.
		ActivityCompat.requestPermissions(this,
				new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.GET_ACCOUNTS},101);

		btn_audio = (Button) findViewById(R.id.btn_audio);
		btn_books = (Button) findViewById(R.id.btn_books);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_quots = (Button) findViewById(R.id.btn_quotes);
		btn_updates = (Button) findViewById(R.id.btn_update);
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_more_apps = (Button) findViewById(R.id.btn_more_apps);

		cd = new ConnectionDectator(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// The home screen still finishes its setup after starting NoInternet.
		if (!isInternetPresent) {
			Intent i = new Intent(MainActivity.this, NoInternet.class);
			startActivity(i);
		}

		btn_audio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						AudioCategory.class);
				startActivity(i);
			}
		});

		btn_books.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						EbookLanguage.class);
				startActivity(i);
			}
		});
		btn_quots.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						QuoteCategory.class);
				startActivity(i);
			}
		});
		btn_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						VideoAlbum.class);
				startActivity(i);
			}
		});

		btn_feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Feedback.class);
				startActivity(i);
			}
		});
		btn_updates.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Update.class);
				startActivity(i);
			}
		});

		btn_more_apps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/developer?id=Example+App+Publisher"));
				startActivity(browserIntent);
			}
		});

        new_reg_id= new SharedPrefUtil(MainActivity.this).getString("NEW_USER_TOKEN");
        // MessagingService.onNewToken stores a fresh token and resets this flag to false, which
        // causes a new upload here.
        Boolean hasServerRegistered = new SharedPrefUtil(MainActivity.this).getBoolean("IS_NEW_TOKEN_SAVE", false);

        // Nothing is sent when the token is already registered or when no token has been stored.
        if (hasServerRegistered || TextUtils.isEmpty(new_reg_id)){
            return;
        }else{

            new SendToken().execute();
        }
    }

    /**
     * Reads the new_reg_id field set in onCreate, so it must be started only after that
     * assignment.
     */
    public class SendToken extends AsyncTask<String, String, String> {

        ServiceHandler serviceHandler = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            params.add(new BasicNameValuePair("gcm_regid", new_reg_id));

        }

        @Override
        protected String doInBackground(String... args) {

            try {
                //server call
                String responseString =serviceHandler.makeServiceCall("http://www.app-backend.example/notification/"+"?mode=saveData"+"&gcm_regid="+new_reg_id, 1, null);

                if (responseString!= null) {
                    Log.d("XXXXX", responseString);
                    // Set only on a non-null response; a null response or an exception leaves the
                    // flag false so the next launch tries again.
                    new SharedPrefUtil(MainActivity.this).saveBoolean("IS_NEW_TOKEN_SAVE", true);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

	/**
	 * True for 2000 ms after a first back press, and during that time a second press exits.
	 */
	private boolean doubleBackToExitPressedOnce;
	
	
	@Override
    public void onBackPressed() {
        // A press at 0 s and another at 1.5 s exits; if the second comes at 2.5 s the flag has
        // been cleared and the toast is shown again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after the window so that a later single press does not exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;                       
            }
        }, 2000);
    }
}
