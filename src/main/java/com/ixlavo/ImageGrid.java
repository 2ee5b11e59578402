/*
 * Shows the current quote album as a grid of thumbnails and opens a full view of the tapped one.
 * onCreate reads the album name and id from the "Sp_Quote_Details" preferences, builds the static
 * request url and then starts GetData. GetData shows a LoadingDialog, fetches and parses the JSON
 * list off the UI thread into the parallel arrays imageLink, imageThumb and validation, and then
 * builds a LazyAdapter from them. The click listener passes the same imageLink array to
 * DetailImage, so those arrays are shared between the background task, the adapter and the click
 * handler.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGrid extends Activity

{
    /**
     * date and date_to_display hold today's date in two orders; imageName holds it with
     * underscores as the prefix for per-item names.
     */
    String date, ab_id;
    String date_to_display, day_name, imageName;
    LazyAdapter adapter;
    GridView gd;
    String[] imageLink;
    String[] imageThumb;
    SharedPreferences sp_quote_details;
    private LoadingDialog progressDialog;
    /**
     * Static and written in onCreate before GetData is executed, so doInBackground always reads
     * the URL for the album chosen in that onCreate call.
     */
    private static String url = "";
    private static String jsonStr = "";
    private static final String TAG_IMAGE = "image_path";
    private static final String TAG_IMAGE_THUMB = "image_thumb_path";
    private static final String TAG_VALIDATION = "validation";
    ArrayList<HashMap<String, String>> songsList;
    ImageView img_back;
    ConnectionDectator cd;
    Boolean isInternetPresent = false;
    TextView txt_title;
    String[] validation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_image);

        sp_quote_details = getSharedPreferences("Sp_Quote_Details", MODE_PRIVATE);

        gd = (GridView) findViewById(R.id.gd);

        // Calendar variables
        Calendar c = Calendar.getInstance();
        int day_to_diplay = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so March gives 2 and the +1 makes it 3.
        int month_to_diplay = c.get(Calendar.MONTH) + 1;
        int year_to_diplay = c.get(Calendar.YEAR);

        // Parts are not zero-padded: year Y, month 3, day 7 gives "Y/3/7" here, "7/3/Y" below and
        // "Y_3_7" for imageName.
        date = year_to_diplay + "/" + month_to_diplay + "/" + day_to_diplay;
        date_to_display = day_to_diplay + "/" + month_to_diplay + "/"
                + year_to_diplay;
        imageName = year_to_diplay + "_" + month_to_diplay + "_" + day_to_diplay;

        txt_title = (TextView) findViewById(R.id.tv1);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
        txt_title.setTypeface(tf);
        // Falls back to "Quotes" when no album name has been stored.
        txt_title.setText(sp_quote_details.getString("Quote_Album_Name", "Quotes"));

        cd = new ConnectionDectator(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // onCreate does not return after starting NoInternet, so the request below is still made.
        if (!isInternetPresent) {
            Intent i = new Intent(ImageGrid.this, NoInternet.class);
            startActivity(i);
        }

        ab_id = sp_quote_details.getString("Quote_Album_Id", "");
        // The stored album id is appended as the iQuoteId query value; a missing id leaves the
        // value empty.
        url = "http://www.app-backend.example/webservice/get_quotes_list_new?iQuoteId=" + sp_quote_details.getString("Quote_Album_Id", "");

        new GetData().execute();

        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                Intent detail = new Intent(ImageGrid.this,
                        DetailImage.class);
                detail.putExtra("position", position);
                detail.putExtra("album_id", ab_id);
                detail.putExtra("ImageLink", imageLink);
                // Each item gets a distinct name from the date prefix and its grid index: "Y_3_7"
                // at position 4 becomes "Y_3_7_4".
                detail.putExtra("ImageName", imageName + "_" + position);
                startActivity(detail);
            }
        });

    }

    /**
     * Runs in three steps: onPreExecute shows the dialog on the UI thread, doInBackground fetches
     * and parses, and onPostExecute binds the arrays to the grid on the UI thread.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new LoadingDialog(ImageGrid.this);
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

                    // The response must be a top-level JSON array; if it is not, the exception is
                    // printed and the three arrays keep their previous values, which are null on
                    // the first run.
                    JSONArray imagelist = new JSONArray(jsonStr);

                    imageThumb = new String[imagelist.length()];
                    imageLink = new String[imagelist.length()];
                    validation = new String[imagelist.length()];

                    for (int i = 0; i < imagelist.length(); i++) {

                        JSONObject img = imagelist.getJSONObject(i);

                        // getString throws JSONException when a key is absent, which ends the loop
                        // and leaves every entry from index i onward null.
                        validation[i] = img.getString(TAG_VALIDATION);

                        imageLink[i] = img.getString(TAG_IMAGE);

                        imageThumb[i] = img.getString(TAG_IMAGE_THUMB);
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

            // Dismiss the progress dialog
            progressDialog.hide();

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The adapter keeps these arrays themselves, so the grid shows exactly what
                    // doInBackground stored in them.
                    adapter = new LazyAdapter(ImageGrid.this, imageLink, imageThumb);
                    gd.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }

}
