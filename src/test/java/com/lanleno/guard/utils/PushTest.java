/*
 * Tests the Firebase side of the app in Robolectric. The token service must store the refreshed
 * token under "Token"/"TOKEN", where a later login sends it to the server. The messaging service
 * receives a JSON data string whose message has the form owner|visitor|status. It starts
 * Response_from_user in a new task and posts a notification, showing APPROVED in green for status
 * 1 and DISAPPROVED in red for status 0. A message with only two parts, or text that isn't JSON,
 * starts nothing and posts nothing.
 */
package com.lanleno.guard.utils;

import static com.lanleno.guard.WebApi.waitFor;
import static com.lanleno.guard.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanleno.guard.R;
import com.lanleno.guard.WebApi;
import com.lanleno.guard.activity.MainActivity;
import com.lanleno.guard.activity.Response_from_user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    // starts the stand-in, and points base_url at it, before the app first reads Constants
    private static final WebApiServer SERVER = WebApi.SERVER;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, read after a message arrives, so index 0 is the
     * notification that message posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    @Test
    public void refreshedTokenReachesTheLoginsUpdate() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Creates the service and sends it one start command, with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The stored token must be the one FirebaseInstanceId reports, and it is saved before any
        // login happens.
        assertEquals(token, app.getSharedPreferences("Token", 0).getString("TOKEN", null));

        ((TextView) login.findViewById(R.id.guard_id)).setText("101");
        ((TextView) login.findViewById(R.id.guard_pass)).setText("gate101");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        // The server keeps tokens by guard id, so "101" maps to the token sent with this login.
        assertEquals(token, SERVER.guardTokens.get("101"));
    }

    @Test
    public void approvedReplyOpensTheResponseAndPostsANotification() throws Exception {
        // Worked example: title "Reply from " plus owner "owner" gives "Reply from owner", visitor
        // "guest" gives "Visitor: guest", and status "1" gives APPROVED.
        receive("{\"title\":\"Reply from \",\"message\":\"owner|guest|1\",\"image\":\"null\"}");

        Intent opened = shadowOf(app).getNextStartedActivity();
        // started from the service, outside any activity
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<Response_from_user> controller = Robolectric.buildActivity(Response_from_user.class, opened).setup();
        Response_from_user response = controller.get();
        assertEquals("Reply from owner", text(response, R.id.reply));
        assertEquals("Visitor: guest", text(response, R.id.visitor_head));
        TextView status = response.findViewById(R.id.status_text);
        assertEquals("APPROVED", status.getText().toString());
        assertEquals(app.getResources().getColor(R.color.green), status.getCurrentTextColor());
        ImageView signal = response.findViewById(R.id.status);
        // The status image loads asynchronously, so the test waits for it.
        waitFor(() -> signal.getDrawable() != null);

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Reply from owner", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Approved", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Response_from_user.class.getName(), fromNotification.getComponent().getClassName());
        // The notification's intent carries the status as V_STATUS, so tapping it reopens the same
        // verdict.
        assertEquals("1", fromNotification.getStringExtra("V_STATUS"));

        // The wake lock taken for the reply must stay held while the screen shows and be released
        // once the activity is destroyed.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        response.findViewById(R.id.ok).performClick();
        assertTrue(response.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void anyOtherStatusIsDisapprovedInRed() {
        // Status "0" must give DISAPPROVED, in red and in the notification text.
        receive("{\"title\":\"Reply from \",\"message\":\"owner|guest|0\",\"image\":\"null\"}");

        Intent opened = shadowOf(app).getNextStartedActivity();
        Response_from_user response = Robolectric.buildActivity(Response_from_user.class, opened).setup().get();
        TextView status = response.findViewById(R.id.status_text);
        assertEquals("DISAPPROVED", status.getText().toString());
        assertEquals(app.getResources().getColor(R.color.red), status.getCurrentTextColor());
        assertEquals("Disapproved", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void malformedMessagesAreOnlyLogged() {
        // Two pipe-separated parts instead of three, then text that isn't JSON; neither may open a
        // screen or post a notification.
        receive("{\"title\":\"Reply from \",\"message\":\"owner|guest\",\"image\":\"null\"}");
        receive("not json");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, notifications.size());
    }

    /**
     * Puts the JSON string in the "data" extra of a MESSAGING_EVENT intent, which is where the
     * messaging service reads it in these tests, and starts the service with it.
     */
    private static void receive(String data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", data);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }
}
