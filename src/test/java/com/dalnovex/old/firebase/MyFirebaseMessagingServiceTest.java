/*
 * Feeds the messaging service RemoteMessages built from raw bundles and reads back, through the
 * shadow NotificationManager, the notification it posted. The tests cover how the url data becomes
 * the tap intent, when a big picture is attached, data-only messages, and the logging of a new
 * token.
 */
package com.dalnovex.old.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalnovex.old.MainSettingsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Holds the picture files for each test and is emptied afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for every test, so each test gets a newly created service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Hands the service a message the way firebase-messaging does, and returns what it posted. */
    private Notification receive(String url, String picture) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        // This key marks the bundle as carrying a notification payload, so the title and body keys
        // below become the message's notification.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Sale");
        bundle.putString("gcm.n.body", "New borders");
        // putString with a null still stores the key, which the no-url test relies on.
        bundle.putString("url", url);
        bundle.putString("picture", picture);
        service.onMessageReceived(new RemoteMessage(bundle));

        // The service must post the notification with id 0.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New borders", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    private String picture() throws Exception {
        File picture = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI string, which is the form the service is given in the picture data.
        return picture.toURI().toString();
    }

    @Test
    public void urlGetsASchemeAndAPictureIsShownBig() throws Exception {
        Notification notification = receive("example.com/offer", picture());

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The url arrives without a scheme and must reach the view intent with https added.
        assertEquals("https://example.com/offer", opened.getDataString());
        // A picture extra is present only when the picture was read and shown in the big style.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void withoutUrlTheLaunchActivityOpensTheMainScreen() {
        // The file is never created, so the picture cannot be read, yet the notification must
        // still be posted.
        String missing = new File(folder.getRoot(), "missing.png").toURI().toString();
        Notification notification = receive(null, missing);
        assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE));

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationLaunchActivity.class.getName(), opened.getComponent().getClassName());
        // The message data reaches the launch activity unchanged as extras.
        assertEquals(missing, opened.getStringExtra("picture"));
        // The url key must be present even though its value is null.
        assertTrue(opened.hasExtra("url"));
        assertNull(opened.getStringExtra("url"));

        // setup runs onCreate, which starts the settings screen and finishes in the same call.
        Activity launch = Robolectric.buildActivity(NotificationLaunchActivity.class, opened).setup().get();
        assertEquals(MainSettingsActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void dataOnlyMessageIsPostedToo() throws Exception {
        // Without the notification marker this message carries only data, and it must still be
        // posted.
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("picture", picture());
        service.onMessageReceived(new RemoteMessage(bundle));

        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(0);
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenIsLogged() {
        service.onNewToken("token-1");
        // The token must be the first entry under this exact log tag.
        assertEquals("token-1", ShadowLog.getLogsForTag("FCM TOKEN -->").get(0).msg);
    }
}
