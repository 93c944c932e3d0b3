/*
 * The guard's home console. It loads the guard's profile and the apartment's user list for the
 * GUARD_ID stored at login, shows the users in a three-column grid, and opens VisitorApprovation
 * for a tapped user. fetch_info sends both GET requests once at creation, and pull-to-refresh
 * clears the list and sends them again. get_guard_detail fills the header and swaps the progress
 * circle for the layout, while get_apartment_users appends parsed users to the list the adapter
 * reads. Logout removes the LOGIN key and returns to MainActivity.
 */
package com.lanleno.guard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
import com.lanleno.guard.R;
import com.lanleno.guard.adapter.UserListAdapter;
import com.lanleno.guard.model.UserListModel;
import com.lanleno.guard.typeface.NexaFont;
import com.lanleno.guard.typeface.RegularTextview;
import com.lanleno.guard.utils.AppController;
import com.lanleno.guard.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selection extends Activity {

    ProgressDialog PD;
    NexaFont guard_name,total_pass_issued,trust_level,guard_shift;
    RegularTextview guard_apt;
    CircleImageView guard_pic;
    /**
     * Adapter position of the last tapped child; the touch listener sets it just before indexing
     * userListModels with it.
     */
    int RecyclerViewItemPosition;
    UserListAdapter userListAdapter;
    /**
     * Shared with the adapter by reference: the request callbacks and the refresh listener change
     * it, then call notifyDataSetChanged.
     */
    ArrayList<UserListModel> userListModels = new ArrayList<>();
    RecyclerView recyclerView;
    View view1;
    LinearLayout layout;
    RelativeLayout progress,test;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the GUARD_ID preferences and null if none is stored; it is appended as-is to both
     * request URLs.
     */
    String G_ID;
    Button logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_console);
        test=findViewById(R.id.click);
        guard_pic=findViewById(R.id.guard_pro_pic);
        guard_apt=findViewById(R.id.guard_apt);
        guard_name=findViewById(R.id.guard_name);
        layout=findViewById(R.id.layout);
        progress=findViewById(R.id.progress_circle);
        guard_shift=findViewById(R.id.shift);
        total_pass_issued=findViewById(R.id.gp_issued);
        trust_level=findViewById(R.id.trust_level);
        logout=findViewById(R.id.logout);
        swipeRefreshLayout=findViewById(R.id.swiperefresh);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/museosansbold.otf");
        logout.setTypeface(face);
        PD=new ProgressDialog(Selection.this);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("GUARD_ID", 0); // 0 - for private mode
        G_ID=pref.getString("GUARD_ID",null);
        userListAdapter= new UserListAdapter(userListModels,getApplicationContext());
        recyclerView  =findViewById(R.id.recycler_view_listing);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(userListAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returning true makes onTouchEvent report true only on the up event of
            // a tap, so drags and scrolls don't open the approval screen.
            GestureDetector gestureDetector = new GestureDetector(Selection.this, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                // The child under the finger is looked up again on every intercepted event,
                // including the final up.
                view1 = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view1 != null && gestureDetector.onTouchEvent(motionEvent)) {

                    RecyclerViewItemPosition = Recyclerview.getChildAdapterPosition(view1);
                    // NO_POSITION occurs while a view is being removed or its layout is pending,
                    // for example right after a refresh clears the list; indexing the list with -1
                    // would throw.
                    if (RecyclerViewItemPosition == RecyclerView.NO_POSITION) return false;

                    // Passes the tapped user's flat address, name, token and id, plus this guard's
                    // id, to the approval screen.
                    Intent i=new Intent(Selection.this,VisitorApprovation.class);
                    i.putExtra("F_ADD",userListModels.get(RecyclerViewItemPosition).getFlat_add());
                    i.putExtra("NAME",userListModels.get(RecyclerViewItemPosition).getName());
                    i.putExtra("TOKEN",userListModels.get(RecyclerViewItemPosition).getToken());
                    i.putExtra("G_ID",G_ID);
                    i.putExtra("U_ID",userListModels.get(RecyclerViewItemPosition).getId());
                    startActivity(i);


                }

                // Always false, so the RecyclerView keeps handling every gesture itself, scrolling
                // included; this listener only watches.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        fetch_info();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list must be cleared first because get_apartment_users appends rather than
                // replaces; otherwise each refresh would duplicate every user. Clearing the
                // recycled view pool drops item views cached for the old rows.
                userListModels.clear();
                recyclerView.getRecycledViewPool().clear();
                userListAdapter.notifyDataSetChanged();
                get_guard_detail();
                get_apartment_users();
                // The spinner is turned off only by get_apartment_users' listeners;
                // get_guard_detail never touches it.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key makes MainActivity read its default "0" and show the login form
                // again; GUARD_ID is left stored.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("LOGIN");
                editor.apply();
                Toast.makeText(Selection.this,"Logout successfully",Toast.LENGTH_LONG).show();
                Intent i=new Intent(Selection.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Both requests go out together and can finish in either order; each callback updates only its
     * own part of the screen.
     */
    public void fetch_info() {

        get_guard_detail();
        get_apartment_users();


    }

    public void get_guard_detail() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.guard_details+G_ID, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The progress circle is swapped for the layout on both success and error,
                        // so the screen never stays in its loading state.
                        progress.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        try{
                            // A missing key throws and leaves the fields after it unchanged; for
                            // example, without "shift" the shift, pass count, trust level and
                            // picture are not set.
                            JSONObject jsonObject =response.getJSONObject("g_details");
                            guard_name.setText(jsonObject.getString("guard_name"));
                            guard_apt.setText(jsonObject.getString("apartment"));
                            guard_shift.setText(jsonObject.getString("shift"));
                            total_pass_issued.setText(jsonObject.getString("total_issued_passed")+" Gate pass issued");
                            trust_level.setText(jsonObject.getString("trust_level").toUpperCase());

                            // Glide decodes the URL under "picture" as a bitmap and loads it into
                            // the round profile view.
                            Glide.with(Selection.this).
                                    asBitmap().
                                    load(jsonObject.getString("picture")).
                                    into(guard_pic);

                        }catch (JSONException je)
                        {
                            je.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if(!(error instanceof NetworkError) &&
                        !(error instanceof ServerError) &&
                        !(error instanceof AuthFailureError) &&
                        !(error instanceof ParseError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof TimeoutError) {
                        Toast.makeText(Selection.this, "Oops. Low or No network!", Toast.LENGTH_LONG).show();

                    }

                }
                else {
                    Toast.makeText(Selection.this, error instanceof NetworkError ? "Oops. Low or No network!" : "Server error occured", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Timeout of 3000 ms with Volley's default single retry and a multiplier of 1, so the
        // retry waits 6000 ms.
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    public void get_apartment_users() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constants.guard_apartment_users +G_ID, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            // optString gives "" for a missing field, so a user without a token
                            // still gets a row; only a missing users array or an entry that is not
                            // an object throws.
                            JSONArray users = response.getJSONArray("users");
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject user = users.getJSONObject(i);

                                UserListModel userListModel=new UserListModel();
                                userListModel.setId(user.optString("id"));
                                userListModel.setName(user.optString("name"));
                                userListModel.setFlat_add(user.optString("flat_address"));
                                userListModel.setToken(user.optString("token"));

                                userListModels.add(userListModel);


                            }

                        }catch (JSONException je) {
                            je.printStackTrace();


                        }
                        // Called after the catch, so users parsed before a bad entry still appear
                        // in the grid.
                        userListAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               PD.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // Same mapping as in get_guard_detail: of the unlisted errors only TimeoutError
                // shows a toast, and the listed ones show the network or the server message.
                if(!(error instanceof NetworkError) &&
                        !(error instanceof ServerError) &&
                        !(error instanceof AuthFailureError) &&
                        !(error instanceof ParseError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof TimeoutError) {
                        Toast.makeText(Selection.this, "Oops. Low or No network!", Toast.LENGTH_LONG).show();

                    }

                }
                else {
                    Toast.makeText(Selection.this, error instanceof NetworkError ? "Oops. Low or No network!" : "Server error occured", Toast.LENGTH_LONG).show();
                }

            }
        });
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    @Override
    public void onBackPressed() {

        // Yes opens the home screen in a new task and finishes this activity; No has no listener
        // and only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.guard)
                .setTitle("Close application")
                .setMessage("Are you sure to close the application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();

                    }

                })
                .setNegativeButton("No", null)
                .show();


    }
}
