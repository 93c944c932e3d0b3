package com.lanleno.guard.utils;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanleno.guard.activity.Response_from_user;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages with no data payload are ignored.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // A payload that is not valid JSON ends up in the catch block and is only logged.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());

                sendPushNotification(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }


    private void sendPushNotification(JSONObject json) {
        //optionally we can display the json into log
        Log.e(TAG, "Guard data " + json.toString());
        try {
            //getting the json data

            JSONObject data = json.getJSONObject("data");


            //parsing json data
            String titles = data.getString("title");
            String messages = data.getString("message");
            String imageUrl = data.getString("image");

            // message is "user name|visitor name|visitor status"
            StringTokenizer tokens = new StringTokenizer(messages, "|");
            // Fewer than three "|" parts throw NoSuchElementException, which is caught by the
            // generic handler. For example, "owner|guest|1" gives user "owner", visitor "guest"
            // and status "1".
            String user_name = tokens.nextToken();
            String visitor_name = tokens.nextToken();
            String visitor_status = tokens.nextToken();

            // There is no separator, so "Reply from " plus "owner" gives "Reply from owner".
            String title = titles + user_name;

            String message;
            // Only "1" means approved; any other status, including empty, shows Disapproved.
            if (visitor_status.equals("1")) {
                message = "Approved";
            } else {
                message = "Disapproved";
            }


            //creating an intent for the notification
            Intent intents = new Intent(AppController.getInstance().getApplicationContext(), Response_from_user.class);
            // started from the application context, outside any activity
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



            intents.putExtra("U_NAME", user_name);
            intents.putExtra("V_NAME", visitor_name);
            intents.putExtra("V_STATUS", visitor_status);
            // The response screen opens before the notification is posted. Both use the same
            // intent and extras.
            AppController.getInstance().getApplicationContext().startActivity(intents);

            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

            // a small notification is shown whether or not there is an image
            if (imageUrl.equals("null")) {
                mNotificationManager.showSmallNotification(title, message, intents);
            } else {
                mNotificationManager.showSmallNotification(title, message, intents);
            }


        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


}
