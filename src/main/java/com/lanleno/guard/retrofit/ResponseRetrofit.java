/*
 * Gson fills these fields from the reply's "message" and "success" keys; getters are
 * package-private.
 */
package com.lanleno.guard.retrofit;

import com.google.gson.annotations.SerializedName;

public class ResponseRetrofit {

    @SerializedName("message")
    String message;

    @SerializedName("success")
    boolean success;


    String getMessage() {
        return message;
    }

    boolean getSuccess() {
        return success;
    }
}
