/*
 * Collects a feedback text, a name and a mobile number and sends them to the add_feedback web
 * service as URL query parameters. The submit handler checks that all three are filled, clears the
 * form, builds the encoded URL into the url field and starts GetData. GetData calls the service on
 * a worker thread and reads validation and Message from the JSON object it returns. onPostExecute
 * shows Message only when validation is the string "true".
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity
{
    EditText  txt_feedback1, txt_name, txt_mobile;
    TextView  txt_title;
    ConnectionDectator cd;
    Boolean isInternetPresent = false;
    SharedPreferences cc;
    SharedPreferences sp;
    /**
     * url is written by the submit handler on the main thread and read by GetData; each submit
     * overwrites it before execute.
     */
    private String url = "",  jsonStr = "";
    private static final String TAG_MESSAGE = "Message";
    private static final String TAG_VALIDATION = "validation";
    private LoadingDialog pdialog;
    Button btn_submit;
    /**
     * Filled by GetData.doInBackground and read in onPostExecute; both stay null after a failed
     * call.
     */
    public String message, validation;
    String desc, name, number;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.feedback);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_feedback1 = (EditText) findViewById(R.id.txt_feedback1);
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_mobile = (EditText) findViewById(R.id.txt_number);

        txt_name.setHintTextColor(getResources().getColor(R.color.maroon));
        txt_mobile.setHintTextColor(getResources().getColor(R.color.maroon));
        txt_feedback1.setHintTextColor(getResources().getColor(R.color.maroon));

        cd = new ConnectionDectator(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        txt_title = (TextView) findViewById(R.id.tv1);
        Typeface tf_cambria, tf_cabin;
        tf_cambria = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
        tf_cabin = Typeface.createFromAsset(getAssets(),"fonts/Cabin-Bold-TTF.ttf");
        txt_title.setTypeface(tf_cambria);

        if(isInternetPresent == false)
        {
            Intent intent_nointernet = new Intent(Feedback.this, NoInternet.class);
            startActivity(intent_nointernet);
        }

        btn_submit.setOnClickListener
        (new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    desc = txt_feedback1.getText().toString();
                    name = txt_name.getText().toString();
                    number = txt_mobile.getText().toString();

                    // Any blank field stops the submit with a toast, and the form keeps what was
                    // typed.
                    if(desc.length() == 0 || name.length() == 0 || number.length() == 0)
                    {
                        Toast.makeText(getApplicationContext(),"Please enter Full Details.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The form is cleared before the request, so from here on the values live
                        // only in desc, name and number.
                        txt_feedback1.setText("");
                        txt_mobile.setText("");
                        txt_name.setText("");

                        try
                        {
                            // Each value is URL-encoded as UTF-8, so an & or = in the feedback
                            // cannot split it into extra parameters; "Hi there" becomes
                            // feedback=Hi+there.
                            url = "http://www.books-service.example/webservice/add_feedback?" +"feedback="+ URLEncoder.encode(desc, "UTF-8")+"&name="+URLEncoder.encode(name, "UTF-8")+"&mobile="+URLEncoder.encode(number, "UTF-8");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        new GetData().execute();
                    }
                }
            }
        );
    }

    private class GetData extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pdialog = new LoadingDialog(Feedback.this);
            pdialog.setLoadImage(R.drawable.cloud_to_device);

            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            ServiceHandler sh = new ServiceHandler();

            url=url.replaceAll(" ","%20");
            // A call that fails must not show the answer of an earlier one.
            validation = message = null;

            // Making a request to url and getting response
            String response = sh.makeServiceCall(url, 1);
            if (response != null)
            {
                try {
                    // Expects a single JSON object with validation and Message keys; a missing key
                    // throws and stops reading at that point.
                    JSONObject c = new JSONObject(response);
                    validation = c.getString(TAG_VALIDATION);
                    message = c.getString(TAG_MESSAGE);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Here validation stays null, so the failure toast is shown.
                Log.d("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pdialog.hide();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Comparing from the literal side also covers validation being null, which
                    // shows the failure toast.
                    if("true".equals(validation))
                    {
                        Toast.makeText(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Feedback is not submitted.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
