/*
 * Shows a grid of square image rows, one per item, each cast to newMovie1. A row displays the
 * item's thumb and a tap reports its image id and position. The click handler is attached once,
 * when the holder is created, and looks up the item again on each tap.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.model.newMovie1;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/**
 * The sticker picker's grid: a picture per newMovie1 row; a tap hands on the sticker's drawable id.
 * The native ads it is given are not shown (the ads stand-in never loads one).
 */
public class NeonStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped view, the item's getImage() value and the adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int id, int pos);
    }

    private final Context context;
    /**
     * Held by reference; every item must be a newMovie1, since both binding and taps cast without
     * a check.
     */
    private final List<Object> items;
    /**
     * Must be set before the first tap, because the click lambda calls it without a null check.
     */
    private OnRecyclerViewItemClickListener listener;

    public NeonStickerAdapter(Context context, List<Object> items, List<NativeAd> nativeAds) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView row = new ImageView(context);
        // The row height is 96 dp turned into pixels, e.g. 192 px at density 2.0; the width fills
        // the list.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (96 * context.getResources().getDisplayMetrics().density)));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        // The position is read when the tap happens, so a recycled row reports the item it
        // currently shows, and it passes getImage() where the row displays getThumb().
        row.setOnClickListener(v -> listener.onItemClick(v,
                ((newMovie1) items.get(holder.getAdapterPosition())).getImage(), holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(((newMovie1) items.get(position)).getThumb());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
