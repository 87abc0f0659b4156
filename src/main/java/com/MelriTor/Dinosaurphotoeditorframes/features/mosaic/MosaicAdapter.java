/*
 * Offers two fixed brush choices, blur and pixelation, as image tiles in a RecyclerView. Each tile
 * shows its item's drawable, and a tap hands the whole item to the listener, which reads mode to
 * decide how to adjust the picture. The list never changes, so position 0 is always BLUR and
 * position 1 is always MOSAIC.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.Arrays;
import java.util.List;

/** The brushes of the mosaic screen: blur and pixelation. */
public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.ViewHolder> {

    /**
     * Only these two values exist. A caller that switches on mode handles every item in the list.
     */
    public enum Mode { BLUR, MOSAIC }

    public interface MosaicChangeListener {
        void onSelected(MosaicItem item);
    }

    /**
     * frameId is the drawable shown in the tile. mode is what the listener acts on.
     */
    public static class MosaicItem {
        public int frameId;
        public Mode mode;

        /** The middle argument, a shader id, is not used. */
        public MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
        }
    }

    /**
     * This is a fixed-size list from Arrays.asList. Its order gives the tile order.
     */
    private final List<MosaicItem> items = Arrays.asList(
            new MosaicItem(R.drawable.blue_mosoic, 0, Mode.BLUR),
            new MosaicItem(R.drawable.mosaic_2, 0, Mode.MOSAIC));
    private final MosaicChangeListener listener;

    public MosaicAdapter(Context context, MosaicChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reuses the splash_view layout, whose image has id splash, the same as SplashAdapter
        // uses.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(items.get(position).frameId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.splash);
            // The item is looked up at tap time from the holder's current position.
            image.setOnClickListener(v -> listener.onSelected(items.get(getAdapterPosition())));
        }
    }
}
