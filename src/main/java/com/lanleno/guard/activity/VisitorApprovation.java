/*
 * Lets a guard report a visitor to one resident. The flat address, resident name, resident token
 * and id and the guard's id arrive as intent extras. A camera thumbnail is shown on screen and
 * saved as a JPEG, and sending uploads that file with the typed visitor details as one multipart
 * request. The saved file in the photo field is what ties the two steps together, because send
 * refuses to run while it is null. A successful reply closes the screen, while a server error or
 * network failure keeps it open with the entered data so the guard can send again.
 */
package com.lanleno.guard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleno.guard.R;
import com.lanleno.guard.retrofit.ResponseRetrofit;
import com.lanleno.guard.retrofit.RetrofitInterface2;
import com.lanleno.guard.typeface.NexaFont;
import com.lanleno.guard.typeface.NexafontEdittext;
import com.lanleno.guard.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisitorApprovation extends Activity {

    /**
     * Request code that ties the camera result back in onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int CAMERA = 1;

    NexaFont flat_add, user_name, take_photo, send;
    NexafontEdittext vis_name, vis_mobile, vis_purpose, vis_identification;
    ImageView vis_photo;
    ProgressDialog pd;
    /**
     * Set only by saveImage. It stays null until a capture is saved, and it becomes null again if
     * saving fails, which keeps send from uploading.
     */
    File photo;
    String F_ADD, NAME, TOKEN, G_ID, U_ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_layout);
        flat_add = findViewById(R.id.flat_add);
        user_name = findViewById(R.id.user_name);
        vis_name = findViewById(R.id.vis_name);
        vis_mobile = findViewById(R.id.vis_mobile);
        vis_purpose = findViewById(R.id.vis_purpose);
        vis_identification = findViewById(R.id.vis_identification);
        vis_photo = findViewById(R.id.vis_photo);
        take_photo = findViewById(R.id.take_photo);
        send = findViewById(R.id.send);
        pd = new ProgressDialog(VisitorApprovation.this);
        Intent i = getIntent();
        F_ADD = i.getStringExtra("F_ADD");
        NAME = i.getStringExtra("NAME");
        TOKEN = i.getStringExtra("TOKEN");
        G_ID = i.getStringExtra("G_ID");
        U_ID = i.getStringExtra("U_ID");
        flat_add.setText(F_ADD);
        user_name.setText(NAME);

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output URI in the intent, the camera app returns only a small bitmap in
                // the "data" extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo == null) {
                    Toast.makeText(VisitorApprovation.this, "Take the visitor's photo first", Toast.LENGTH_SHORT).show();
                } else {
                    send_visitor();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            vis_photo.setImageBitmap(thumbnail);
            // A later capture replaces the field with a new file, and earlier files stay on disk.
            photo = saveImage(thumbnail);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into Constants.IMAGE_DIRECTORY under external
     * storage, naming it by the current time in milliseconds. Returns the file, or null if it
     * can't be opened or written.
     */
    public File saveImage(Bitmap bitmap) {
        File directory = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_DIRECTORY);
        // mkdirs returns false when the directory already exists, so its result is ignored. A
        // directory that can't be made surfaces as the IOException below, because the stream can't
        // open.
        directory.mkdirs();
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires photo to be non-null, which the send button checks. Builds a fresh Retrofit client
     * for each send and enqueues the call, so the upload runs off the main thread and only the
     * callbacks touch the screen.
     */
    public void send_visitor() {
        pd.setMessage("Sending...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitInterface2 service = retrofit.create(RetrofitInterface2.class);
        // The form field "file" carries the saved file's own name, so the server sees the same
        // millisecond-named .jpg that was written.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", photo.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), photo));
        // the message carries the guard's id, so that the resident's reply comes back to this guard
        Call<ResponseRetrofit> call = service.uploadImage(file, text("Visitor at " + F_ADD), text(G_ID), text(TOKEN),
                text(U_ID), text(vis_name.getText().toString()), text(vis_mobile.getText().toString()),
                text(vis_purpose.getText().toString()), text(vis_identification.getText().toString()));
        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // dismiss the dialog and show toasts directly.
        call.enqueue(new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(Call<ResponseRetrofit> call, Response<ResponseRetrofit> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(VisitorApprovation.this, "Visitor sent to " + NAME, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(VisitorApprovation.this, "Server error occured", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseRetrofit> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(VisitorApprovation.this, "Oops. Low or No network!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
