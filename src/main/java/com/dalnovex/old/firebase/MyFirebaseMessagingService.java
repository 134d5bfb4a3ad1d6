/*
 * Turns each received push message into one system notification. A data "url" value makes a tap
 * open that address; otherwise a tap starts NotificationLaunchActivity with the picture and url
 * extras. An optional "picture" value is downloaded and shown as a big picture. On Android O and
 * later the channel is created before posting, and the fixed notification id means each message
 * replaces the previous one.
 */
package com.dalnovex.old.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalnovex.pro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Pre-incremented, so the first message shows 1. It lives only in this instance field and is
     * not stored anywhere.
     */
    public int notificationCount = 0;

    @Override
    public void onNewToken(String token) {
        // The token is only logged.
        Log.d("FCM TOKEN -->" , ""+token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Null for data-only messages, and then the title, body and summary text are all null.
        RemoteMessage.Notification notification = message.getNotification();
        Map<String, String> data = message.getData();

        Log.d("FROM" , message.getFrom());
        Log.d("FCM-->" , data.toString());

        Bundle extras = new Bundle();

        // These values are copied as they are and are null when a key is absent.
        extras.putString("picture", data.get("picture"));
        extras.putString("url", data.get("url"));

        Intent intent;

        if (data.containsKey("url") && data.get("url") != null) {
            String url = data.get("url");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(this, NotificationLaunchActivity.class);
            intent.putExtras(extras);
        }

        // Because the request code is always 0 with FLAG_UPDATE_CURRENT, a new message replaces
        // the extras of a matching earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent , PendingIntent.FLAG_UPDATE_CURRENT);


        // This channel id must match the channel created below.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "123123")
                        .setContentTitle(notification != null ? notification.getTitle() : null)
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo("Hello")
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setLights(Color.RED, 1000, 300)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setNumber(++notificationCount);

        // Both branches set the same small icon. Only Lollipop and later get the gray accent
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setColor(Color.GRAY);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        try {
            String picture = data.get("picture");
            // A missing or empty value skips the download.
            if(picture != null && !"".equals(picture)) {
                URL pictureUrl = new URL(picture);
                Bitmap bitmap;
                // The download is synchronous; onMessageReceived runs off the main thread.
                // try-with-resources closes the stream, and decodeStream returns null for data
                // that is not an image.
                try (InputStream in = pictureUrl.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notification != null ? notification.getBody() : null));
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("123123", "FCM", importance);
            notificationChannel.setDescription("Firebase Cloud Messaging");
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            // Creating a channel that already exists with the same id keeps the user's changed
            // settings for it.
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        // Fixed id 0, so only the latest message's notification is shown.
        mNotifyMgr.notify(0, mBuilder.build());
    }
}
