/*
 * Asks a camera app to write a photo into a fixed app-private file exposed through a FileProvider
 * Uri. When the result comes back, it decodes that file into Const.cambitmap and reports
 * RESULT_OK. Any failure ends the screen with no result set, which the caller receives as
 * cancelled.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import java.io.File;

/** Has the camera take a picture into filesDir/external_files/img.jpg and hands it back in a fresh Const.cambitmap. */
public class CameraActivity extends AppCompatActivity {

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUriForFile only succeeds when this directory is covered by the provider registered
        // under the authority used below.
        File dir = new File(getFilesDir(), "external_files");
        dir.mkdirs();
        file = new File(dir, "img.jpg");
        // Launching only on first creation keeps a recreated screen from opening the camera a
        // second time.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.MelriTor.Dinosaurphotoeditorframes.provider", file))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION), 1);
            } catch (ActivityNotFoundException e) {
                // With no camera app, finishing without a result reports cancel to the caller.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The photo is read back from the file given in EXTRA_OUTPUT, not from data, because
            // the camera writes it there.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A missing or undecodable file leaves Const.cambitmap unchanged and the result unset.
            if (bitmap != null) {
                Const.cambitmap = bitmap;
                setResult(RESULT_OK, new Intent());
            }
        }
        finish();
    }
}
