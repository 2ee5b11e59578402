/*
 * Lets the user pick English or Gujarati for the e-book list. A tap on either label stores "1" or
 * "2" as Language_Id in the Sp_Language_Details preferences and opens EBook, which reads that
 * value to build its request URL. As in EBook, a missing connection opens NoInternet over this
 * screen without finishing it, and the labels stay tappable.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class EbookLanguage extends Activity
{
    TextView txt_gujarati, txt_english, txt_tv1, txt_tv2;

    /**
     * Same preferences file and key that EBook reads, so both names must match there.
     */
    SharedPreferences sp_language_details;
    String language_id = "";

    ConnectionDectator cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.e_book_language);

        sp_language_details = getSharedPreferences("Sp_Language_Details", MODE_PRIVATE);

        txt_gujarati = (TextView) findViewById(R.id.txt_gujarati);
        txt_english = (TextView) findViewById(R.id.txt_english);
        txt_tv1 = (TextView) findViewById(R.id.tv1);
        txt_tv2 = (TextView) findViewById(R.id.tv2);


        Typeface tf_cambria, tf_cabin;
        tf_cambria = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
        tf_cabin = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");

        txt_tv1.setTypeface(tf_cambria);
        txt_tv2.setTypeface(tf_cambria);
        txt_english.setTypeface(tf_cabin);
        txt_gujarati.setTypeface(tf_cabin);

        cd = new ConnectionDectator(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent == false)
        {
            Intent intent_nointernet = new Intent(EbookLanguage.this, NoInternet.class);
            startActivity(intent_nointernet);
        }

        txt_english.setOnClickListener
        (new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // English maps to id "1", sent to the service as language_id.
                    language_id = "1";

                    SharedPreferences.Editor postData = sp_language_details.edit();
                    postData.putString("Language_Id", language_id);
                    // commit writes synchronously and returns only once the value is stored, so
                    // the EBook started next reads the new id and not the previous one.
                    postData.commit(); // IMPORTANT ! ! !

                    Intent language_intent = new Intent(getApplicationContext(), EBook.class);
                    startActivity(language_intent);
                }
            }
        );

        txt_gujarati.setOnClickListener
        (
                new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // Gujarati maps to id "2".
                        language_id = "2";

                        SharedPreferences.Editor postData = sp_language_details.edit();
                        postData.putString("Language_Id", language_id);
                        postData.commit(); // IMPORTANT ! ! !

                        Intent language_intent = new Intent(getApplicationContext(), EBook.class);
                        startActivity(language_intent);
                    }
                }
        );
    }
}
