package com.lanleno.guard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanleno.guard.R;
import com.lanleno.guard.typeface.NexaFont;
import com.lanleno.guard.typeface.NexafontEdittext;
import com.lanleno.guard.utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheLoginScreenWithItsAssetFonts() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TextView heading = activity.findViewById(R.id.heading);
        assertEquals("fonts/heading.ttf", fontOf(heading));
        NexafontEdittext id = activity.findViewById(R.id.guard_id);
        assertEquals("fonts/museosansbold.otf", fontOf(id));
        assertTrue(activity.findViewById(R.id.guard_pass) instanceof NexafontEdittext);
        NexaFont label = (NexaFont) ((android.view.ViewGroup) activity.findViewById(R.id.login_button)).getChildAt(0);
        assertEquals("fonts/museosansbold.otf", fontOf(label));
    }

    private static String fontOf(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }
}
