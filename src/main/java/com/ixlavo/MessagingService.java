/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored with its saved flag reset,
 * which MainActivity reads to upload it. A data message must carry "title", "data" and "screen";
 * these are copied into fields that sendNotification then reads, so the two calls must run in that
 * order. sendNotification picks the activity to open from screen and posts a notification that
 * opens it when tapped.
 */
package com.ixlavo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingService  extends FirebaseMessagingService {

    /**
     * Set by onMessageReceived just before sendNotification runs, and used for the title, text and
     * target of each notification.
     */
    private String title;
    private String message;
    private String screen;

    public MessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages with an empty data map are ignored here.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Any of the three keys that is missing throws JSONException, so no notification
                // is posted for that message.
                JSONObject json = new JSONObject(remoteMessage.getData());

                title = json.getString("title");
                message = json.getString("data");
                screen = json.getString("screen");
                sendNotification();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        sendRegistrationToServer(s);
    }

    /**
     * Only stores the token; the upload happens later in MainActivity.SendToken when it sees the
     * false flag.
     */
    private void sendRegistrationToServer(String token) {
        new SharedPrefUtil(MessagingService.this).saveString("NEW_USER_TOKEN", token);
        new SharedPrefUtil(MessagingService.this).saveBoolean("IS_NEW_TOKEN_SAVE", false);
    }

    private void sendNotification() {

        // The int cast keeps the low 32 bits of the millisecond clock, giving each posted
        // notification its own id so a new one does not replace an earlier one.
        int notificationID = (int) System.currentTimeMillis();
        Intent intent = null;
        if (screen.equals("home")){
            intent = new Intent(this, MainActivity.class);
        } else if (screen.equals("recently_added")){
            // commit writes synchronously, so the fixed album id is stored before the activity
            // starts.
            SharedPreferences.Editor e =getSharedPreferences("Sp_Audio_Album_Id", MODE_PRIVATE).edit();
            e.putString("Audio_Album_Id", "5");
            e.commit();
            intent = new Intent(this, AudioAlbum.class);
        } else if (screen.equals("video")){
            intent = new Intent(this, VideoAlbum.class);
        }else if (screen.equals("quote")){
            intent = new Intent(this, QuoteCategory.class);
        } else {
            // Any unrecognised screen value opens SplashScreen.
            intent = new Intent(this, SplashScreen.class);
        }
        // CLEAR_TOP reuses an existing instance of the target activity in the task and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent be used only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_ONE_SHOT); // pending intent
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        String CHANNEL_NAME = getString(R.string.default_notification_channel_name);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)

                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setColor(ContextCompat.getColor(this, R.color.list_text))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(message))
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; creating one with an id that already exists
            // does not make a duplicate.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        mNotificationManager.notify(notificationID /* ID of notification */, notificationBuilder.build());
    }
}
