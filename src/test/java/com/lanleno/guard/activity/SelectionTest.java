/*
 * Checks the Selection console for guard 101, whose id and logged-in mark are put into shared
 * preferences before each test. Setup waits until the test server's three flats are in the list.
 * The tests cover pull-to-refresh with and without a network, details the server refuses, logout,
 * and the back-button dialog. Results are awaited with WebApi.waitFor. Constants fields that a
 * test changes are restored in finally because they outlive the test.
 */
package com.lanleno.guard.activity;

import static com.lanleno.guard.WebApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanleno.guard.R;
import com.lanleno.guard.WebApi;
import com.lanleno.guard.utils.Constants;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    static {
        // starts the stand-in, and points base_url at it, before the app first reads Constants
        WebApi.SERVER.url();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Selection console;
    private RecyclerView flats;

    @Before
    public void openTheConsoleOfALoggedInGuard() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        app.getSharedPreferences("GUARD_ID", 0).edit().putString("GUARD_ID", "101").commit();
        app.getSharedPreferences("LOGIN", 0).edit().putString("LOGIN", "LOGIN").commit();
        console = Robolectric.buildActivity(Selection.class).setup().get();
        flats = console.findViewById(R.id.recycler_view_listing);
        // Counts adapter items rather than laid-out rows, since guard 101 has three flats on the
        // test server.
        waitFor(() -> flats.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pullToRefreshLoadsTheFlatsAgainWithoutDoublingThem() throws Exception {
        SwipeRefreshLayout swipe = pull();

        // Right after the pull the list is emptied before the reload, so the count comes back to
        // exactly 3 rather than 6.
        assertEquals(0, flats.getAdapter().getItemCount());
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, flats.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshWithTheNetworkDownStopsAndSaysSo() throws Exception {
        String users = Constants.guard_apartment_users;
        // Binding a ServerSocket and closing it again leaves a local port with nothing listening,
        // so the request is refused and takes the failure callback.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.guard_apartment_users = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            SwipeRefreshLayout swipe = pull();

            waitFor(() -> !swipe.isRefreshing());
            assertEquals("Oops. Low or No network!", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.guard_apartment_users = users;
        }
    }

    @Test
    public void detailsTheServerRefusesStillOpenTheConsoleAndSaySo() throws Exception {
        // The test server doesn't know guard "999", so the details request fails while the console
        // must still become usable.
        app.getSharedPreferences("GUARD_ID", 0).edit().putString("GUARD_ID", "999").commit();
        Selection unknown = Robolectric.buildActivity(Selection.class).setup().get();

        // The layout turning visible marks the end of loading, even on error, and the spinner must
        // be gone by then.
        waitFor(() -> unknown.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.progress_circle).getVisibility());
        assertEquals("Server error occured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToTheLoginThatAsksAgain() {
        console.findViewById(R.id.logout).performClick();

        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(console.isFinishing());
        MainActivity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The login opened after logout neither jumps ahead nor finishes, so logout must have
        // cleared the "LOGIN" mark.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backAsksToCloseAndYesGoesHome() {
        console.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Close application", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog passes button clicks to the main looper as a message, so idle runs the
        // positive handler before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(console).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(console.isFinishing());
    }

    /** SwipeRefreshLayout calls its listener when its pull animation ends, which Robolectric
     * doesn't play through; call it as the layout does. */
    private SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = console.findViewById(R.id.swiperefresh);
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout has no field by this
        // name, and setAccessible is needed because the field is private.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }
}
