/*
 * Stand-in for a person-segmentation model: it does not find the
 * person, it hands back the whole photo as the cut-out. It takes the original from StoreManager,
 * calls back on the main thread and hides the progress bar.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces.MLOnCropTaskCompleted;

public class MLCropAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private final MLOnCropTaskCompleted listener;
    private final Context context;
    private final ProgressBar progressBar;

    public MLCropAsyncTask(MLOnCropTaskCompleted listener, Context context, ProgressBar progressBar) {
        this.listener = listener;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return StoreManager.getCurrentOriginalBitmap(context);
    }

    @Override
    protected void onPostExecute(Bitmap original) {
        progressBar.setVisibility(View.GONE);
        listener.onTaskCompleted(original, original, 0, 0);
    }
}
