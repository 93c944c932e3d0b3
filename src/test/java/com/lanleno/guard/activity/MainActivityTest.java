/*
 * Drives the login screen in Robolectric against the test WebApiServer. The tests cover the
 * launcher and its fonts, a good login that sends the phone's stored push token and opens the
 * Selection console, a wrong password, a failing login endpoint, and the shortcut taken when the
 * "LOGIN" preference is already set. Each test builds its own MainActivity. Network answers arrive
 * asynchronously, so assertions wait with WebApi.waitFor. The text helper is also used by the
 * other test classes.
 */
package com.lanleno.guard.activity;

import static com.lanleno.guard.WebApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanleno.guard.R;
import com.lanleno.guard.WebApi;
import com.lanleno.guard.typeface.NexaFont;
import com.lanleno.guard.typeface.NexafontEdittext;
import com.lanleno.guard.utils.AppController;
import com.lanleno.guard.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reading WebApi.SERVER runs its static start, which binds the server on a free port and sets
     * the guard.base_url property before any test touches the app.
     */
    private static final WebApiServer SERVER = WebApi.SERVER;

    /**
     * The cast requires the running Application to be an AppController.
     */
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();

    @Before
    public void cameraAllowed() {
        // else MainActivity asks for its permissions first
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @Test
    public void launcherOpensTheLoginScreenWithItsAssetFontsAndCloses() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TextView heading = activity.findViewById(R.id.heading);
        // Robolectric's shadow typeface reports the asset path the font was created from as its
        // family name, which is what fontOf returns.
        assertEquals("fonts/heading.ttf", fontOf(heading));
        NexafontEdittext id = activity.findViewById(R.id.guard_id);
        assertEquals("fonts/museosansregular.otf", fontOf(id));
        assertTrue(activity.findViewById(R.id.guard_pass) instanceof NexafontEdittext);
        // The login button is a layout whose first child is the NexaFont label.
        NexaFont label = (NexaFont) ((android.view.ViewGroup) activity.findViewById(R.id.login_button)).getChildAt(0);
        assertEquals("fonts/museosansregular.otf", fontOf(label));

        activity.findViewById(R.id.close_app).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPasswordSendsTheStoredTokenAndOpensTheConsole() throws Exception {
        // Login reads the phone's push token from preference file "Token", key "TOKEN", so storing
        // it here lets the server record it for guard 102.
        app.getSharedPreferences("Token", 0).edit().putString("TOKEN", "token-of-this-phone").commit();
        MainActivity activity = logIn("102", "gate102");

        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Selection.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("token-of-this-phone", SERVER.guardTokens.get("102"));

        Selection console = Robolectric.buildActivity(Selection.class, next).setup().get();
        RecyclerView flats = console.findViewById(R.id.recycler_view_listing);
        CircleImageView picture = console.findViewById(R.id.guard_pro_pic);
        // Guard 102's data on the test server yields two flats and a profile picture, and both
        // load asynchronously, so the wait covers both before the texts are checked.
        waitFor(() -> flats.getChildCount() == 2 && picture.getDrawable() != null);
        assertEquals(View.GONE, console.findViewById(R.id.progress_circle).getVisibility());
        assertEquals("Sunil Das", text(console, R.id.guard_name));
        assertEquals("Lake View", text(console, R.id.guard_apt));
        assertEquals("Day shift", text(console, R.id.shift));
        assertEquals("0 Gate pass issued", text(console, R.id.gp_issued));
        assertEquals("MEDIUM", text(console, R.id.trust_level));
        assertEquals("C-301", ((TextView) flats.getChildAt(0)).getText().toString());
        assertEquals("C-302", ((TextView) flats.getChildAt(1)).getText().toString());
    }

    @Test
    public void wrongPasswordToastsLoginFailedAndStays() throws Exception {
        MainActivity activity = logIn("101", "wrong");

        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginTheServerFailsClosesTheDialogAndSaysSo() throws Exception {
        String login = Constants.guard_login;
        // Pointing guard_login at a path the server doesn't serve makes it answer with an error
        // status. The static field outlives this test, so finally puts it back.
        Constants.guard_login = SERVER.url() + "missing.php?";
        try {
            MainActivity activity = logIn("101", "gate101");

            waitFor(() -> "Server error occured".equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog must be closed on the error path too, not only after a success.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            Constants.guard_login = login;
        }
    }

    @Test
    public void startWhenLoggedInGoesStraightToTheConsole() {
        // A value of "LOGIN" under key "LOGIN" marks the guard as logged in, so onCreate starts
        // Selection and finishes without showing the form.
        app.getSharedPreferences("LOGIN", 0).edit().putString("LOGIN", "LOGIN").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Selection.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Fills in the id and password on a fresh activity, taps login and returns at once; callers
     * wait for the asynchronous result themselves.
     */
    static MainActivity logIn(String guardId, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.guard_id)).setText(guardId);
        ((TextView) activity.findViewById(R.id.guard_pass)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the family name that Robolectric recorded for the view's typeface, which for asset
     * fonts is the asset path.
     */
    private static String fontOf(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }
}
