/*
 * Shows effect names as square text cells in a RecyclerView. addData replaces the whole list and
 * refreshes it. A tap passes the cell's current adapter position to the MenuItemClickLister, which
 * can map it back through getItemList.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Effects.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.Effects.interfaces.MenuItemClickLister;

import java.util.ArrayList;
import java.util.List;

/** A row per effect name; a tap tells the listener the row's position. */
public class NeonEffectListAdapterFinal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private MenuItemClickLister listener;
    /**
     * Starts empty, so the list shows no cells until addData is called.
     */
    private List<String> items = new ArrayList<>();

    public NeonEffectListAdapterFinal(Context context) {
        this.context = context;
    }

    public void setClickListener(MenuItemClickLister listener) {
        this.listener = listener;
    }

    /** Shows these names instead of the ones before. */
    public void addData(ArrayList<String> names) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        items = new ArrayList<>(names);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list; changes to it go unseen until a notify call.
     */
    public List<String> getItemList() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // A 64 dp square, e.g. 192 px at density 3.0.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        row.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        row.setGravity(Gravity.CENTER);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        // The listener must be set before the first tap, and the position is read when the tap
        // happens.
        row.setOnClickListener(v -> listener.onMenuListClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
