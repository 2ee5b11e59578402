/*
 * Lists the e-books the web service offers for the language stored under Language_Id, and opens
 * the one the user taps as a PDF. onCreate builds the request URL and starts GetData, which parses
 * the JSON array into the parallel static arrays srno, name, title, validation and path. It then
 * hands srno and title to CustomAdapter. A tap reads path and name for that row. A file already in
 * IxlaVo/E-Books on external storage opens at once through the com.ixlavo.provider FileProvider;
 * otherwise DownloadFile fetches it and opens it when done.
 */
package com.ixlavo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBook extends Activity {

    ListView listitems;
    TextView txt_title;
    Button btn_pdf;
    /**
     * Static, so it holds the last URL built by any instance; GetData reads it on its worker
     * thread.
     */
    private static String url = "";
    private static String url_send = "";
    private static final String TAG_SRNO = "sr_no";
    /**
     * TAG_TITLE and TAG_NAME both read the book_name key, so the title shown in a row is also the
     * file name saved on disk.
     */
    private static final String TAG_TITLE = "book_name";
    private static final String TAG_NAME = "book_name";
    private static final String TAG_VALIDATION = "validation";
    private static final String TAG_PATH = "pdf_path";
    private static String jsonStr = "";

    private LoadingDialog progressDialog;

    /**
     * Parallel arrays indexed by list row and sized to the service's array; rows whose validation
     * is not "true" keep null entries. Being static, they keep the last parsed result across
     * instances.
     */
    public static String srno[],name[],validation[],path[],title[];
    /**
     * Stays null until a row is parsed, and only TRUE lets the list be shown.
     */
    public Boolean dataFound;
    SharedPreferences sp_language_details;
    SharedPreferences ebook_detail;
    ConnectionDectator cd;
    Boolean isInternetPresent = false;

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.e_book);

        // A VmPolicy built with no detect calls turns off all VM-level StrictMode checks for the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Asks for external storage write access, which the downloads below need, and account
        // access, under request code 101; onCreate carries on without waiting for the answer.
        ActivityCompat.requestPermissions(EBook.this, new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS
                },
                101);

        sp_language_details = getSharedPreferences("Sp_Language_Details", MODE_PRIVATE);

        listitems = (ListView) findViewById(R.id.listitems);
        txt_title = (TextView) findViewById(R.id.tv1);

        Typeface tf_cambria, tf_cabin;
        tf_cambria = Typeface.createFromAsset(getAssets(), "fonts/Cambria Bold.ttf");
        tf_cabin = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");

        txt_title.setTypeface(tf_cambria);

        cd = new ConnectionDectator(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // With no connection the NoInternet screen is opened on top, but this activity stays and
        // the fetch below is still started.
        if (isInternetPresent == false) {
            Intent intent_nointernet = new Intent(EBook.this, NoInternet.class);
            startActivity(intent_nointernet);
        }

        {
            // If no language was stored, the language_id value in the URL is empty.
            url = "http://www.books-service.example/webservice/get_books?" + "language_id=" +sp_language_details.getString("Language_Id","");
            new GetData().execute();
        }
        Log.d("---- URL--->>",url);

        listitems.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row whose entry was not valid has no book, and ignores the tap.
                if (path[position] == null)
                {
                    return;
                }
                // Kept in fields so that DownloadFile.onPostExecute can rebuild the saved file's
                // path once the worker thread is done; they always hold the latest tap.
                download_link = path[position];
                download_name = name[position];

                //Downloading File.
                File root = new File(Environment.getExternalStorageDirectory() + "/IxlaVo/E-Books/");
                // mkdirs creates IxlaVo and E-Books in one go; DownloadFile only calls mkdir on
                // the last level and relies on this having run first.
                if (!root.exists()){
                    root.mkdirs();
                }
                File mypath = new File(Environment.getExternalStorageDirectory() + "/IxlaVo/E-Books/" + download_name);

                // The name comes from the service, so one such as "../x.pdf" would resolve outside
                // E-Books; such names are refused before any file is read or written.
                if (!isInsideFolder(root, mypath))
                {
                    Toast.makeText(EBook.this, "Invalid file name.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mypath.exists())
                {
                    File file = new File(Environment.getExternalStorageDirectory() + "/IxlaVo/E-Books/"+download_name);
                    // Shares the file with a content URI through the app's FileProvider, and the
                    // read-grant flag lets the viewer app open it.
                    Uri providerUri = FileProvider.getUriForFile(EBook.this,
                            "com.ixlavo.provider",file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(providerUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Toast.makeText(getApplicationContext(), "PDF Downloaded.", Toast.LENGTH_LONG).show();

                    try
                    {
                        // Throws when no installed app handles application/pdf; the catch reports
                        // that with a toast.
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(EBook.this,"No Application available to view PDF",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Runs off the main thread; the viewer opens from DownloadFile.onPostExecute
                    // once the file is written.
                    new DownloadFile().execute(download_link, download_name);
                }
            }

        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps a sibling such as E-Books2/a.pdf from matching the E-Books prefix. An IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Binds the row number and title arrays to employeelistrow views. Position indexes both
     * arrays, and getCount takes the length of the first, which equals the service array length.
     * Its field name shadows the activity's static name array; EBook passes the title array into
     * it.
     */
    public class CustomAdapter extends BaseAdapter
    {
        private Context activity;
        private String data[];
        private String name[];
        private LayoutInflater inflater = null;

        public CustomAdapter(Context a, String[] d, String[] n)
        {
            activity = a;
            this.data = d;
            this.name = n;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return data.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row view is reused, so both texts are set again on every call; rows from
            // invalid entries get null, which TextView shows as empty.
            View v = convertView;
            if (v == null)
                v = inflater.inflate(R.layout.employeelistrow, null);

            TextView txt_srNo = (TextView) v.findViewById(R.id.txt_srno);
            TextView txt_title = (TextView) v.findViewById(R.id.txt_name);

            Typeface tf_cabin;
            tf_cabin = Typeface.createFromAsset(getAssets(), "fonts/Cabin-Bold-TTF.ttf");

            txt_srNo.setTypeface(tf_cabin);
            txt_title.setTypeface(tf_cabin);

            txt_srNo.setText(data[position]);
            txt_title.setText(name[position]);

            return v;
        }
    }

    /**
     * Fetches and parses the book list on a worker thread, with a loading dialog shown from
     * onPreExecute until onPostExecute.
     */
    private class GetData extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new LoadingDialog(EBook.this);
            progressDialog.setLoadImage(R.drawable.cloud_to_device);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url, 1);

            if (jsonStr != null)
            {
                try {
                    // Expects a top-level JSON array. Each object carries validation and, when
                    // that is "true", sr_no, book_name and pdf_path. All five arrays are
                    // reallocated for each response, so rows from an earlier fetch do not remain.
                    JSONArray emp = new JSONArray(jsonStr);

                    srno = new String[emp.length()];
                    name = new String[emp.length()];
                    validation = new String[emp.length()];
                    path = new String[emp.length()];
                    title = new String[emp.length()];

                    // For [{"validation":"false"},{"validation":"true",...}], row 0 leaves
                    // dataFound FALSE and its cells null, and row 1 sets it true. The list then
                    // shows two rows, the first blank and ignored on tap. A value other than
                    // "true" or "false" leaves the row null and dataFound unchanged.
                    for (int i = 0; i < emp.length(); i++)
                    {
                        JSONObject c = emp.getJSONObject(i);

                        validation[i] = c.getString(TAG_VALIDATION);

                        // Validation is false: the list is still shown if an entry was valid
                        if (validation[i].equals("false")) {
                            dataFound = Boolean.TRUE.equals(dataFound);
                        }
                        // Validation is true
                        else if (validation[i].equals("true")) {
                            dataFound = true;

                            srno[i] = c.getString(TAG_SRNO);

                            name[i] = c.getString(TAG_NAME);

                            title[i] = c.getString(TAG_TITLE);

                            path[i] = c.getString(TAG_PATH);
                        }

                    }

                }
                catch (JSONException e)
                {
                    // A malformed response or a missing key stops parsing at that row; the arrays
                    // keep the rows filled so far, and dataFound keeps its value.
                    e.printStackTrace();
                }
            }
            else
            {
                // On a null response the arrays keep any earlier values and dataFound its state,
                // so a first fetch that fails ends in "No Data Found."
                Log.d("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            progressDialog.hide();

            // onPostExecute already runs on the main thread, so runOnUiThread runs the block at
            // once.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Boolean.TRUE.equals also covers dataFound still being null.
                    if (Boolean.TRUE.equals(dataFound))
                    {
                        listitems.setAdapter(new CustomAdapter(EBook.this, srno, title));
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Data Found.", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
    }

    /**
     * Set by the row tap and read after a download completes.
     */
    String download_name;
    String download_link;
    private LoadingDialog download_progress;

    //Downloading File.
    private class DownloadFile extends AsyncTask<String, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            download_progress = new LoadingDialog(EBook.this);
            download_progress.setLoadImage(R.drawable.cloud_to_device);

            download_progress.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // The parameters are the download link and the file name, in that order, as the tap
            // handler passes them.
            String fileUrl = params[0];
            String fileName = params[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "IxlaVo/E-Books");
            // mkdir creates only the last level; the tap handler's mkdirs has already made the
            // full path.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            // Returning here leaves no file, so onPostExecute reports the PDF as not downloaded.
            if (!isInsideFolder(folder, pdfFile))
            {
                return null;
            }

            try
            {
                pdfFile.createNewFile();
            }
            catch (IOException e)
            {
                // A failure here is only printed and the download still runs, since
                // FileOutputStream creates or truncates the file itself.
                e.printStackTrace();
            }
            // A failed download leaves no file behind, so a later tap downloads it again.
            if (!FileDownloader.downloadFile(fileUrl, pdfFile))
            {
                pdfFile.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Hidden before the result check, so the dialog closes whether or not the file
            // arrived.
            download_progress.hide();

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    File file = new File(Environment.getExternalStorageDirectory() + "/IxlaVo/E-Books/"+download_name);
                    // A missing file means the download failed or the name was refused, because a
                    // failed download deletes its file.
                    if (!file.exists())
                    {
                        Toast.makeText(getApplicationContext(), "PDF is not downloaded.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri providerUri = FileProvider.getUriForFile(EBook.this,
                            "com.ixlavo.provider",file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(providerUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Toast.makeText(getApplicationContext(), "PDF Downloaded.", Toast.LENGTH_LONG).show();

                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(EBook.this,"No Application available to view PDF",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
