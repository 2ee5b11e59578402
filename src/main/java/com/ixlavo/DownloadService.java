/*
 * Runs each download request on its own thread, streaming the HTTP response into a folder under
 * external storage while an ongoing notification with a cancel button shows progress.
 * onStartCommand reads the url and filename extras, assigns a new notification id and hands these
 * to loadFile on a fresh thread. loadFile does not touch the UI itself: it posts progress,
 * completion and failure through sendMsg, and the Handler applies them on the thread the service
 * was created on, updating notifications cached by URL and showing toasts.
 */
package com.ixlavo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
    /**
     * URL and FILENAME are overwritten by every start command. Each download keeps its own url and
     * file name; a running download compares its url against URL, so only the most recent request
     * gets its title refreshed.
     */
    public static String URL = "url";
    public static String FILENAME = "filename";
    /**
     * Holds the notification id from the most recent progress message; it is written only in the
     * handler's progress case.
     */
    static int delete_flag;
    private Holder holder;
    static NotificationManager notificationMrg;
    /**
     * Notifications keyed by download URL, so a later request for the same URL updates the first
     * notification object; no entry is removed in this class.
     */
    private Map<String, Notification> notificationCache = new HashMap<String, Notification>();
    /**
     * Counts start commands; each download takes the next value, starting at 1, as its
     * notification id.
     */
    int flag = 0;

    /**
     * Carries one progress, completion or failure report from a download thread to the handler.
     */
    public class Holder {
        int count;
        Notification notify;
        String url;
        int flag;
        Uri Uri;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        System.out.println("Get intent:" + intent);
        // Only spaces are percent-encoded, so "a b.mp3" becomes "a%20b.mp3"; a missing url extra
        // throws here.
        URL = intent.getStringExtra("url").replaceAll(" ", "%20");
        FILENAME = intent.getStringExtra("filename");
        System.out.println("Get url from intent:" + URL);
        // Local copies are taken because URL and FILENAME are static and the next start command
        // may overwrite them before this thread runs.
        final String url = URL, filename = FILENAME;
        final int id = ++flag;
        Runnable r = new Runnable() {
            public void run() {
                loadFile(url, filename, id);
            }
        };
        new Thread(r).start();

        // START_REDELIVER_INTENT asks the system to restart the service with the same intent if it
        // is killed, which runs loadFile again and rewrites the file from the beginning.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reposting under the same id replaces the earlier notification instead of adding a new one; a
     * count of 42 shows as "42% " and as 42 of 100 on the bar.
     */
    private Notification displayNotificationMessage(Notification notification, int count, int flag, String url) {
        RemoteViews contentView = notification.contentView;

        if (url.equals(URL)) {
            contentView.setTextViewText(R.id.n_title, FILENAME);
        }
        contentView.setTextViewText(R.id.n_text, count + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, count, false);

        notification.contentView = contentView;
        notificationMrg.notify(flag, notification);
        return notification;

    }

    public void loadFile(String url, String filename, int flag) {
        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        Notification notification = new Notification(R.drawable.app_icon, "Satsang Manthan", System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_version);

        Intent cancelIntent = new Intent("Download_Cancelled");
        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(DownloadService.this, 0, cancelIntent, flag);
        contentView.setOnClickPendingIntent(R.id.imageViewcancle, cancelPendingIntent);
        contentView.setTextViewText(R.id.n_title, filename);
        contentView.setTextViewText(R.id.n_text, "  0% ");
        contentView.setProgressBar(R.id.n_progress, 100, 0, false);

        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        File file = null;
        try {
            response = httpclient.execute(request);
            final HttpEntity entity = response.getEntity();
            // getContentLength is -1 when the server sends no length; per / size is then negative,
            // never reaches nextReport, and no progress is reported.
            final double size = entity.getContentLength();
            final InputStream input = entity.getContent();
            final byte[] buffer = new byte[1024];
            int read;
            float count = 0;
            double nextReport = 0;
            FileOutputStream output = null;

            if (input != null) {
                File dir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Satsang Manthan");
                file = new File(dir, filename);
                // Comparing canonical paths rejects names that resolve outside dir, such as ones
                // with ../ segments; the IOException ends in the failure message.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + filename);
                }

                output = new FileOutputStream(file);

                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    count += read;
                    float per = count;

                    // report progress roughly once per percent
                    if ((per / size) >= nextReport) {
                        Log.i("TAG", "count" + (per / size));
                        nextReport = nextReport + 0.01;
                        final int percent = (int) ((100 * per / size));

                        // Progress goes through the handler because this runs on the download
                        // thread.
                        sendMsg(1, percent, url, notification, flag, null);
                    }
                }
            }
            // with no content, file is still null and this reports an error
            Uri uri = Uri.fromFile(file);
            Log.i("TAG", "Url  " + uri);
            sendMsg(2, 0, url, notification, 0, uri);
            output.flush();
            if (output != null)
                output.close();
        } catch (Exception e) {
            // Any failure, including a rejected name, a network error or the null file noted
            // above, posts action -1 with this download's id.
            sendMsg(-1, 0, url, notification, flag, null);
            return;
        }


    }

    /**
     * A new Holder is made for each message and the handler reads the one attached to the message,
     * so quick successive reports keep their own values even though the holder field is
     * overwritten.
     */
    private void sendMsg(int action, int count, String url, Notification notification, int flag, Uri Uri) {
        Message m = new Message();
        m.what = action;
        m.arg1 = 0;

        holder = new Holder();
        holder.count = count;
        holder.url = url;
        holder.flag = flag;
        holder.notify = notification;
        holder.Uri = Uri;

        m.obj = holder;

        handler.sendMessage(m);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Holder holder = (Holder) msg.obj;

            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        Log.i("TAG", "case 1: data.count     " + holder.count);
                        Log.i("TAG", "case 1: flag          " + holder.flag);
                        delete_flag = holder.flag;
                        // From 99 percent on, the progress notification is cancelled instead of
                        // updated, so completion is shown only by the toast in case 2.
                        if (holder.count >= 99) {
                            notificationMrg.cancel(holder.flag);
                        } else if (notificationCache.containsKey(holder.url)) {

                            Notification notification1 = notificationCache.get(holder.url);
                            notification1 = displayNotificationMessage(notification1, holder.count, holder.flag, holder.url);
                            notificationCache.put(holder.url, notification1);

                        } else {
                            Notification notification = holder.notify;
                            notification = displayNotificationMessage(notification, holder.count, holder.flag, holder.url);
                            notificationCache.put(holder.url, notification);

                        }
                        break;

                    case 2:
                        Toast.makeText(getApplication(), "Download Complate", Toast.LENGTH_SHORT).show();

                        break;
                    case -1:
                        // A failed download takes its progress notification away.
                        notificationMrg.cancel(holder.flag);
                        Toast.makeText(getApplication(), "please give storage permission from app setting", Toast.LENGTH_LONG).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; work arrives through onStartCommand.
        return null;
    }


}
