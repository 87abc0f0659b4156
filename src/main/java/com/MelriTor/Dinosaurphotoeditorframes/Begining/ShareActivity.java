/*
 * Displays the image held in Const.mBitmap_SaveDevice and offers two actions. Share writes it as a
 * PNG into the provider-backed files folder and opens a share chooser with a read grant. Home
 * returns to the home screen, clearing the screens above it.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Final screen: shows the saved picture (Const.mBitmap_SaveDevice), shares a copy of it, or goes back home. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_share_activity);
        ((ImageView) findViewById(R.id.imgShowing)).setImageBitmap(Const.mBitmap_SaveDevice);
        findViewById(R.id.share).setOnClickListener(v -> share());
        findViewById(R.id.home).setOnClickListener(v -> {
            // CLEAR_TOP finishes every screen stacked above an existing HomeActivity, so back from
            // home does not return into the editor.
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
    }

    private void share() {
        File dir = new File(getFilesDir(), "external_files");
        dir.mkdirs();
        // The name is fixed, so each share overwrites the file the previous share wrote.
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            Const.mBitmap_SaveDevice.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If the file cannot be written, no chooser opens.
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, "com.MelriTor.Dinosaurphotoeditorframes.provider", file);
        // The read grant lets the chosen app open the provider Uri.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.txt_share_with)));
    }
}
