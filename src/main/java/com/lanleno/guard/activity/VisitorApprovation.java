package com.lanleno.guard.activity;

import android.app.Activity;

public class VisitorApprovation extends Activity {
}
