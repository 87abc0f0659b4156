/*
 * Lists two shapes whose pictures are read from assets, using one of two naming schemes chosen by
 * isSplash. Binding loads only the mask as the tile's thumbnail. A tap loads both the mask and its
 * frame or shadow again, wraps them in a new SplashSticker and hands that to the listener. Asset
 * names count from 1 while adapter positions count from 0.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.AssetUtils;
import com.MelriTor.Dinosaurphotoeditorframes.sticker.SplashSticker;

/** The shapes of the splash and blur screens, read from assets: masks and frames (splash) or masks and shadows (blur). */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    /**
     * The tile count is fixed rather than read from the asset folders. Shapes 1 through COUNT must
     * exist under both schemes.
     */
    private static final int COUNT = 2;

    public interface SplashChangeListener {
        void onSelected(SplashSticker splashSticker);
    }

    private final Context context;
    private final SplashChangeListener listener;
    private final boolean isSplash;

    public SplashAdapter(Context context, SplashChangeListener listener, boolean isSplash) {
        this.context = context;
        this.listener = listener;
        this.isSplash = isSplash;
    }

    /** Asset path of shape n (from 1): its mask, or its frame/shadow. */
    private String path(int n, boolean mask) {
        if (isSplash) {
            return "splash/icons/" + (mask ? "mask" : "frame") + n + ".webp";
        }
        return "blur/icons/blur_" + n + (mask ? "_mask" : "_shadow") + ".webp";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The +1 turns the 0-based position into the 1-based asset number. The mask is loaded
        // again on every bind.
        holder.image.setImageBitmap(AssetUtils.loadBitmapFromAssets(context, path(position + 1, true)));
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.splash);
            image.setOnClickListener(v -> {
                // Each tap reads both pictures again instead of reusing the bound thumbnail. This
                // gives each new sticker its own mask and frame bitmaps.
                int n = getAdapterPosition() + 1;
                listener.onSelected(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, path(n, true)), AssetUtils.loadBitmapFromAssets(context, path(n, false))));
            });
        }
    }
}
