/*
 * Signs a guard in and hands over to the Selection screen. On creation it jumps straight to
 * Selection when the LOGIN preference holds anything but "0". Otherwise the login button sends the
 * typed id and password as a GET query. On a status of "1" it stores the returned id under
 * GUARD_ID, marks LOGIN and calls Update_token. Update_token posts that id with a push token and
 * opens Selection on success. The token is either the one read from the Token preferences at
 * creation or one that a "myfcmtokenbroadcast" receiver later copies into the token field; that
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.lanleno.guard.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanleno.guard.R;
import com.lanleno.guard.typeface.NexafontEdittext;
import com.lanleno.guard.utils.AppController;
import com.lanleno.guard.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    LinearLayout login;
    NexafontEdittext uname,pass;
    ProgressDialog pd;
    /**
     * token starts as the sentinel "no"; Update_token compares against it to tell whether the
     * broadcast receiver has run since onCreate.
     */
    String un,ps,token="no";

    ImageView close;
    TextView heading;
    /**
     * Id returned by a successful login; the token request's getParams reads it, so it must be set
     * before Update_token is called.
     */
    String G_ID;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Token read once in onCreate from the Token preferences; Update_token sends it only while
     * token is still "no".
     */
    String test_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getRunTimePermissions();
        // A missing LOGIN entry yields the default "0", meaning signed out; logout in Selection
        // removes the key, which brings this default back, while any other stored value (login
        // writes "LOGIN") counts as signed in.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        String loginss=prefs.getString("LOGIN",String.valueOf(0));
        if(!String.valueOf(0).equals(loginss)){
            Intent in=new Intent(MainActivity.this,Selection.class);
            startActivity(in);
            // finish() does not return from onCreate, so the view setup and receiver registration
            // below still run for this instance.
            finish();

        }
        login=findViewById(R.id.login_button);
        uname=findViewById(R.id.guard_id);
        pass=findViewById(R.id.guard_pass);
        heading=findViewById(R.id.heading);
        pd=new ProgressDialog(MainActivity.this);
        close=findViewById(R.id.close_app);
        heading=findViewById(R.id.heading);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/heading.ttf");
        heading.setTypeface(custom_font);
        // Each broadcast re-reads TOKEN from the Token preferences rather than from the intent, so
        // whatever is stored there becomes the token Update_token sends; a missing key sets token
        // to null.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                SharedPreferences pref = getApplicationContext().getSharedPreferences("Token", 0); // 0 - for private mode

                token=pref.getString("TOKEN",null);

            }
        };
        // Registered for the lifetime of this activity and removed again in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("myfcmtokenbroadcast"));
        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("Token", 0); // 0 - for private mode
        test_token=pref1.getString("TOKEN",null);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until one of the two listeners below dismisses it.
                pd.setMessage("Wait...");
                pd.show();
                un=uname.getText().toString();
                ps=pass.getText().toString();

                // The typed id is saved under guard_id in Userdata before the server answers, so
                // it is stored even when login then fails.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("Userdata", 0); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("guard_id",un);

                editor.apply();
                // Uri.encode keeps characters such as & or = inside a value from splitting the
                // query; a password a&b is sent as a%26b.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.guard_login+"guard_id="+Uri.encode(un)+"&password="+Uri.encode(ps), null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                pd.dismiss();

                                try{
                                   // The answer sits under the "Response" key; only a status of
                                   // exactly "1" counts as success, and optString gives "" for a
                                   // missing status, which falls through to the failure toast.
                                   JSONObject jsonObject=response.getJSONObject("Response");
                                   if(jsonObject.optString("status").equals("1")){
                                       Toast.makeText(MainActivity.this, "Login successful", Toast.LENGTH_SHORT).show();
                                       G_ID= jsonObject.getString("id");
                                       SharedPreferences pre = getApplicationContext().getSharedPreferences("GUARD_ID", 0); // 0 - for private mode
                                       SharedPreferences.Editor editorS = pre.edit();
                                       editorS.putString("GUARD_ID",G_ID);
                                       editorS.apply();

                                       SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                                       SharedPreferences.Editor editor1 = prefs.edit();
                                       editor1.putString("LOGIN","LOGIN");
                                       editor1.apply();

                                       // Called only after GUARD_ID and LOGIN are written, so G_ID
                                       // is already set when the token request builds its
                                       // parameters.
                                       Update_token();

                                   }
                                   else {
                                       Toast.makeText(MainActivity.this,"Login failed",Toast.LENGTH_SHORT).show();
                                   }
                                }catch (JSONException je){
                                    // A missing Response or id key ends up here and is only
                                    // printed; the dialog is already dismissed and no toast is
                                    // shown.
                                    je.printStackTrace();
                                }




                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        // Errors of none of the five listed types show a toast only when they are
                        // a TimeoutError and are otherwise silent; the listed types show the
                        // network message for NetworkError, which in Volley includes
                        // NoConnectionError, and the server message for the rest.
                        if(!(error instanceof NetworkError) &&
                                !(error instanceof ServerError) &&
                                !(error instanceof AuthFailureError) &&
                                !(error instanceof ParseError) &&
                                !(error instanceof NoConnectionError)) {
                            if (error instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(), "Oops. Low or No network!", Toast.LENGTH_LONG).show();

                            }

                        }
                        else {
                            Toast.makeText(getApplicationContext(), error instanceof NetworkError ? "Oops. Low or No network!" : "Server error occured", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // With Volley's default of one retry and a backoff multiplier of 1, the first
                // attempt waits 5000 ms and the retry waits 5000 + 5000 × 1 = 10000 ms.
                int socketTimeout = 5000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonRequest.setRetryPolicy(policy);
                // With caching off, every tap reaches the server instead of reusing an earlier
                // login answer.
                jsonRequest.setShouldCache(false);
                AppController.getInstance().addToRequestQueue(jsonRequest);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both branches post id and guard_token to the same endpoint and open Selection on success.
     * They differ in which token they send and in how they handle errors: the first branch shows a
     * toast and finishes this activity, while the second shows a toast and stays on the login
     * screen. The first branch also makes the dialog non-cancelable.
     */
    public void Update_token() {


        // token equals "no" only while no token broadcast has arrived since onCreate, so the value
        // read at creation is the one sent.
        if(token.equals("no")){
            pd.setMessage("Getting info...");
            pd.show();
            pd.setCancelable(false);
            StringRequest postRequest = new StringRequest(Request.Method.POST,Constants.guard_token_update , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pd.dismiss();
                    Intent i=new Intent(MainActivity.this,Selection.class);
                    startActivity(i);
                    finish();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Toast.makeText(MainActivity.this,"Server error occured",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id",G_ID);
                    params.put("guard_token",test_token);
                    return params;
                }
            };
            // Timeout of 3000 ms with one retry and a multiplier of 1, so the retry waits 3000 +
            // 3000 × 1 = 6000 ms.
            RetryPolicy policy = new DefaultRetryPolicy(3000,1,1);
            postRequest.setRetryPolicy(policy);
            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);
        }
        else
        {
            pd.setMessage("Getting info...");
            pd.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.guard_token_update, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pd.dismiss();
                    Intent i=new Intent(MainActivity.this,Selection.class);
                    startActivity(i);
                    finish();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Toast.makeText(MainActivity.this,"Error occured",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id",G_ID);
                    params.put("guard_token",token);
                    return params;
                }
            };
            RetryPolicy policy = new DefaultRetryPolicy(3000,1,1);
            postRequest.setRetryPolicy(policy);
            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest);
        }

    }

    /**
     * Requests the whole list only on Android 6.0 (API 23) and up, and only while CAMERA is not
     * yet granted, so once the camera is granted the others are not requested here.
     * requestPermissions returns at once with request code 0, and onCreate carries on without
     * waiting for the user's answer.
     */
    public void getRunTimePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.BLUETOOTH,
                                android.Manifest.permission.BLUETOOTH_ADMIN,
                                android.Manifest.permission.READ_CONTACTS,
                                android.Manifest.permission.WRITE_CONTACTS,
                                android.Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.WAKE_LOCK,
                                android.Manifest.permission.INTERNET,
                                android.Manifest.permission.ACCESS_NETWORK_STATE,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.VIBRATE
                        },
                0);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {


            // The null check and catch keep a failed unregister from stopping super.onDestroy; the
            // exception message is only logged.
            if(broadcastReceiver!=null)unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.d("Error in RECIEVER",e.getMessage());
        }
        super.onDestroy();
    }

}
