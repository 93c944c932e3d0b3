/*
 * Exercises VisitorApprovation as it is reached from the console. Setup opens Selection for guard
 * 101, taps the second flat and starts the visitor screen with the intent that Selection sent. One
 * test fills in the visitor form, returns a camera thumbnail and checks the multipart request the
 * server received, field by field and byte by byte against the saved JPEG. The other checks that
 * sending without a photo reaches no server. Push counts are compared with a count taken before
 * the send, because the server's list persists across tests.
 */
package com.lanleno.guard.activity;

import static com.lanleno.guard.WebApi.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanleno.guard.R;
import com.lanleno.guard.WebApi;
import com.lanleno.guard.utils.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorApprovationTest {

    // starts the stand-in, and points base_url at it, before the app first reads Constants
    private static final WebApiServer SERVER = WebApi.SERVER;

    /**
     * Built in setup from Selection's own intent, so its extras are exactly the ones Selection
     * passes.
     */
    private VisitorApprovation visitor;

    @Before
    public void tapTheSecondFlatOfTheConsole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GUARD_ID", 0).edit().putString("GUARD_ID", "101").commit();
        Selection console = Robolectric.buildActivity(Selection.class).setup().get();
        RecyclerView flats = console.findViewById(R.id.recycler_view_listing);
        // Counting child views, not adapter items, ensures the rows are laid out and have
        // positions to tap.
        waitFor(() -> flats.getChildCount() == 3);

        View flat = flats.getChildAt(1);
        // The centre of the row: for example, a row at left 0 with width 480 gives x = 0 + 480 / 2
        // = 240.
        float x = flat.getLeft() + flat.getWidth() / 2f, y = flat.getTop() + flat.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        flats.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point form a tap, well inside the default
        // long-press timeout.
        flats.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(VisitorApprovation.class.getName(), next.getComponent().getClassName());
        visitor = Robolectric.buildActivity(VisitorApprovation.class, next).setup().get();
        // The second flat in guard 101's list on the test server is A-102, with resident Vikram
        // Shah.
        assertEquals("A-102", MainActivityTest.text(visitor, R.id.flat_add));
        assertEquals("Vikram Shah", MainActivityTest.text(visitor, R.id.user_name));
    }

    @Test
    public void sendsTheVisitorWithThePhotoToTheResident() throws Exception {
        ((TextView) visitor.findViewById(R.id.vis_name)).setText("Kiran");
        ((TextView) visitor.findViewById(R.id.vis_mobile)).setText("9800000001");
        ((TextView) visitor.findViewById(R.id.vis_purpose)).setText("Delivery");
        ((TextView) visitor.findViewById(R.id.vis_identification)).setText("DL-42");
        visitor.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(visitor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // onActivityResult reads the thumbnail from the "data" extra, so the result carries a 64
        // by 48 bitmap there.
        shadowOf(visitor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));

        int before = SERVER.pushes.size();
        visitor.findViewById(R.id.send).performClick();

        waitFor(() -> visitor.isFinishing());
        assertEquals(before + 1, SERVER.pushes.size());
        WebApiServer.Push push = SERVER.pushes.get(before);
        // user_token and user_id come from the tapped resident, while message holds the guard id
        // 101.
        assertEquals("resident-token-2", push.fields.get("user_token"));
        assertEquals("2", push.fields.get("user_id"));
        assertEquals("101", push.fields.get("message"));
        assertEquals("Kiran", push.fields.get("vis_name"));
        assertEquals("9800000001", push.fields.get("vis_mobile"));
        assertEquals("Delivery", push.fields.get("vis_purpose"));
        assertEquals("DL-42", push.fields.get("vis_identification"));
        // Exactly one file in the image directory means this test's external storage started empty
        // and the capture was saved once.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_DIRECTORY).listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getName(), push.fileName);
        assertTrue(push.fileName.endsWith(".jpg"));
        // The uploaded bytes must equal the saved file's bytes, so the JPEG goes out exactly as
        // written.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), push.file);
    }

    @Test
    public void sendWithoutAPhotoSendsNothing() throws Exception {
        int before = SERVER.pushes.size();
        visitor.findViewById(R.id.send).performClick();

        assertEquals("Take the visitor's photo first", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to arrive before checking that none did.
        Thread.sleep(200);
        assertEquals(before, SERVER.pushes.size());
        assertFalse(visitor.isFinishing());
    }
}
