/*
 * Stand-in for the document scanner library's ScanActivity (camera, crop and edge detection),
 * which no package registry serves. It only fetches one picture: from the camera for
 * "selectContent" 4, else from the system picker; stores it as a new MediaStore image and returns
 * that Uri under "scannedResult". No crop or edge detection.
 */
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;

public class ScanActivity extends Activity {
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_PICKER = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("selectContent", 0) == REQUEST_CAMERA) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    REQUEST_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a picture leaves the result RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = requestCode == REQUEST_CAMERA
                        ? (Bitmap) data.getParcelableExtra("data")
                        : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        "scan", "scanned page");
                setResult(RESULT_OK, new Intent().putExtra("scannedResult", Uri.parse(uri)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
