/*
 * Shows a fixed row of nine crop aspect ratios as text labels and tracks which one is chosen. The
 * index in lastSelectedView decides which row is drawn in green with its selected label. A tap on
 * another row moves that index, updates selectedRatio, tells the listener and rebinds every row so
 * the old highlight is cleared.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.crop.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {
    /**
     * A fixed-size list from Arrays.asList, so rows cannot be added or removed. Both labels of
     * each entry are the same text, so only the colour marks the chosen row.
     */
    public List<AspectRatioCustom> ratios = Arrays.asList(
            new AspectRatioCustom(1, 1, "1:1","1:1"),
            new AspectRatioCustom(4, 3, "4:3","4:3"),
            new AspectRatioCustom(3, 4, "3:4","3:4"),
            new AspectRatioCustom(5, 4, "5:4","5:4"),
            new AspectRatioCustom(4, 5, "4:5","4:5"),
            new AspectRatioCustom(3, 2, "3:2","3:2"),
            new AspectRatioCustom(2, 3, "2:3","2:3"),
            new AspectRatioCustom(9, 16, "9:16","9:16"),
            new AspectRatioCustom(16, 9, "16:9","16:9")
    );

    public AspectRatioCustom selectedRatio = ratios.get(0);
    /**
     * Starts at 0 to match selectedRatio at index 0, so the 1:1 row is highlighted before any tap.
     */
    public int lastSelectedView;
    public OnNewSelectedListener listener;

    public AspectRatioPreviewAdapter(boolean shouldSelectFirst) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aspect_ratio, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AspectRatioCustom ratio = ratios.get(position);
        if (position == lastSelectedView){
            holder.ratioView.setText(String.valueOf(ratio.getSelectedItem()));
            holder.ratioView.setTextColor(Color.parseColor("#59EF1A"));
        }else {
            holder.ratioView.setText(String.valueOf(ratio.getUnselectItem()));
            holder.ratioView.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Only moves the highlight index. selectedRatio is left unchanged and no rebind is requested,
     * so the change shows only after the list is refreshed.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ratioView;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on the row already chosen does nothing, so the listener is not told twice
            // about the same ratio.
            if (lastSelectedView != getAdapterPosition()) {
                selectedRatio = ratios.get(getAdapterPosition());
                lastSelectedView = getAdapterPosition();
                if (listener != null) {
                    listener.onNewAspectRatioSelected(selectedRatio);
                }

                // Rebinds every row because both the new row and the previously chosen row change
                // colour.
                notifyDataSetChanged();
            }
        }
    }

    public interface OnNewSelectedListener {
        /**
         * Receives the chosen entry typed as the library AspectRatio, so the labels are not
         * reachable without a cast.
         */
        void onNewAspectRatioSelected(AspectRatio newRatio);
    }
}
