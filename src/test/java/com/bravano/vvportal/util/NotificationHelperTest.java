/*
 * Robolectric tests for the app's notification channels and its handling of push messages. push
 * builds the JSON body that handlePushMessage reads, and shown polls the shadow
 * NotificationManager until the notification posted under push_notification_id carries the
 * expected title. Because every push uses that one id, a second push replaces the first with an
 * inbox summary. The last test follows the notification's content intent back into MainActivity.
 */
package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.personal.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.touchv.aBEhoH1.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * The manager comes from the application context; Robolectric's shadow of it records each
     * posted notification and every created channel.
     */
    private final NotificationManager manager =
            (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

    private static String push(String title, String content) {
        // The title and content are placed in body.custom without escaping, so the tests use only
        // plain text.
        return "{\"body\":{\"custom\":{\"title\":\"" + title + "\",\"content\":\"" + content + "\"}}}";
    }

    /** The push notification once it has this title. */
    private Notification shown(String title) throws Exception {
        // Posting happens asynchronously, and the title check tells a later notification apart
        // from an earlier one under the same id.
        assertTrue(TestServer.await(() -> {
            Notification shown = shadowOf(manager).getNotification(R.id.push_notification_id);
            return shown != null && title.equals(shown.extras.getString(Notification.EXTRA_TITLE));
        }));
        return shadowOf(manager).getNotification(R.id.push_notification_id);
    }

    @Test
    public void theAppsThreeChannelsAreCreatedOnceEach() {
        // Only two channels are created here, yet three ids are expected, so the push channel must
        // already exist from elsewhere; creating them must not add duplicates.
        NotificationHelper.createCommonChannel();
        NotificationHelper.createMediaChannel();

        List<String> ids = new ArrayList<>();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            ids.add(channel.getId());
        }
        // Sorting makes the comparison independent of the order in which the manager returns
        // channels.
        Collections.sort(ids);
        assertEquals(Arrays.asList("Channel-Common", "Channel-Media", "Channel-Push"), ids);
    }

    @Test
    public void aPushIsShownAndASecondOneJoinsItInAnInboxSummary() throws Exception {
        NotificationHelper.handlePushMessage(push("Hello", "First text"));
        Notification first = shown("Hello");
        assertEquals("First text", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        NotificationHelper.handlePushMessage(push("Again", "Second text"));
        // The second push under the same id turns into a summary titled with the message count.
        Notification second = shown("2 new messages");
        CharSequence[] lines = second.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The summary lists the messages' titles in arrival order.
        assertEquals(Arrays.asList("Hello", "Again"), Arrays.asList(lines[0].toString(), lines[1].toString()));
        // The content intent carries the newest message's JSON under MESSAGE_OBJ.
        assertTrue(shadowOf(second.contentIntent).getSavedIntent().getStringExtra("MESSAGE_OBJ").contains("Second text"));
    }

    @Test
    public void theNotificationOpensTheMessagePanel() throws Exception {
        MeTab.resetClicks();
        MeTab.signIn(8);
        NotificationHelper.handlePushMessage(push("Hello", "First text"));
        Intent launch = shadowOf(shown("Hello").contentIntent).getSavedIntent();

        // Starting MainActivity with the notification's saved Intent stands for the user tapping
        // the notification.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The message fragment is added asynchronously, so the test waits for its tag and then
        // checks that its view was created.
        assertTrue(TestServer.await(() -> main.getSupportFragmentManager().findFragmentByTag("FRAG_MESSAGE") != null));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_MESSAGE").getView());
    }
}
