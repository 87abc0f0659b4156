/*
 * Starts a content picker limited to openable images and relays the chosen Uri to its caller with
 * read permission. If the picker is missing, cancelled or returns no Uri, the screen finishes
 * without setting a result.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hands the pick to the system's image picker and passes the picked Uri back; on cancel no Intent. */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on first creation, so a recreated screen does not open a second picker.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The read grant is added so the caller can open the Uri, not just this screen.
            setResult(RESULT_OK, new Intent().setData(data.getData()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        // Finishing runs on every outcome, so the caller always gets a result, OK or cancelled.
        finish();
    }
}
