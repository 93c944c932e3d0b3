/*
 * Shows a user's reply about a visitor, even over the lock screen. It takes the user name, visitor
 * name and status from the U_NAME, V_NAME and V_STATUS extras, shows a green APPROVED or a red
 * DISAPPROVED signal, and closes on OK. A full wake lock taken in onCreate keeps the screen on
 * until onDestroy releases it.
 */
package com.lanleno.guard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanleno.guard.R;
import com.lanleno.guard.typeface.NexaFont;

public class Response_from_user extends Activity {

    NexaFont user_headline, visitor_headline, status_text,OK;
    ImageView signal;
    /**
     * Held from onCreate until onDestroy; acquire() is called with no timeout, so the lock lasts
     * until this activity is destroyed.
     */
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.response_layout);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock (PowerManager.FULL_WAKE_LOCK, "My Tag");
        wl.acquire();
        // The same flags are passed as both value and mask, so each one is switched on: together
        // they wake the screen, show this window above the keyguard and dismiss it, and hide the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        user_headline=findViewById(R.id.reply);
        visitor_headline=findViewById(R.id.visitor_head);
        signal=findViewById(R.id.status);
        status_text=findViewById(R.id.status_text);
        OK=findViewById(R.id.ok);
        Intent i=getIntent();
        final String user_name=i.getStringExtra("U_NAME");
        final String vis_name=i.getStringExtra("V_NAME");
        final String status=i.getStringExtra("V_STATUS");
        user_headline.setText("Reply from "+user_name);
        visitor_headline.setText("Visitor: "+vis_name);
        // Only the exact string "1" means approved; any other value shows the red disapproved
        // state.
        if(status.equals("1")){
            Glide.with(getApplicationContext()).load(R.drawable.grren_new).into(signal);
            status_text.setText("APPROVED");
            status_text.setTextColor(getResources().getColor(R.color.green));
        }
        else
        {
            Glide.with(getApplicationContext()).load(R.drawable.red_new).into(signal);
            status_text.setText("DISAPPROVED");
            status_text.setTextColor(getResources().getColor(R.color.red));
        }
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // keep the screen from staying on after this screen is gone
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        super.onDestroy();
    }
}
