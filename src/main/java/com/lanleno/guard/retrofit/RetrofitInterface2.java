/*
 * Declares one Retrofit call that sends a push request with a photo and visitor details.
 */
package com.lanleno.guard.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface2 {


    /**
     * POSTs multipart form data to sendSinglePush.php, resolved against the Retrofit base URL; the
     * file part has no name here, so the MultipartBody.Part must carry its own. Some parameters
     * differ from their form names: vis_mobileno is sent as "vis_mobile" and vis_id as
     * "vis_identification".
     */
    @Multipart
    @POST("sendSinglePush.php")
    Call<ResponseRetrofit> uploadImage(@Part MultipartBody.Part file,
                                       @Part("title") RequestBody title,
                                       @Part("message") RequestBody message,
                                       @Part("user_token") RequestBody user_token,
                                       @Part("user_id") RequestBody user_id,
                                       @Part("vis_name") RequestBody vis_name,
                                       @Part("vis_mobile") RequestBody vis_mobileno,
                                       @Part("vis_purpose") RequestBody vis_purpose,
                                       @Part("vis_identification") RequestBody vis_id
    );

}
