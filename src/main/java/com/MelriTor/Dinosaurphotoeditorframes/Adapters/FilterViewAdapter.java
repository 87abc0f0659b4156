/*
 * Fills a RecyclerView with preview bitmaps, one row per bitmap. Each row's tap looks up the
 * config string at the row's current position and passes it to the listener. The two lists are
 * held by reference and matched only by index.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.interfaces.FilterListener;

import java.util.List;

/** Filter or overlay previews; a tap hands the config at the same position to the listener. */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
    /**
     * Holds the previews and configs by reference. Row count comes from previews alone, so configs
     * needs at least as many items, or a tap on a later row goes past its end.
     */
    private final List<Bitmap> previews;
    private final FilterListener listener;
    private final List<String> configs;

    public FilterViewAdapter(List<Bitmap> previews, FilterListener listener, Context context, List<String> configs) {
        this.previews = previews;
        this.listener = listener;
        this.configs = configs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the bitmap changes on rebind; the click handler set in the holder is reused.
        holder.image.setImageBitmap(previews.get(position));
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgFilterView);
            // The position is read at tap time, not bind time, so a recycled holder passes on the
            // config of the row it shows now.
            image.setOnClickListener(v -> listener.onFilterSelected(configs.get(getAdapterPosition())));
        }
    }
}
