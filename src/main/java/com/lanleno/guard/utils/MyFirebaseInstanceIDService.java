/*
 * When Firebase refreshes the instance ID token, the service fetches it, stores it in the private
 * "Token" preferences under "TOKEN", then broadcasts TOKEN_BROADCAST.
 */
package com.lanleno.guard.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    String refreshedToken;
    public static final String TOKEN_BROADCAST = "myfcmtokenbroadcast";


    @Override
    public void onTokenRefresh() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Save_token();
        Log.d(TAG, "The token new is refreshed");
        //storing token to sharedpref
        storeToken(refreshedToken);

        // The broadcast carries no extras, so receivers must read the token from preferences.
        // apply() has already updated the in-memory copy, so they see it even before the disk
        // write finishes.
        getApplicationContext().sendBroadcast(new Intent(TOKEN_BROADCAST));
    }


    private void storeToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Token", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("TOKEN", refreshedToken);
        editor.apply();
    }




    public void Save_token() {
    }


}
