/*
 * Shows a fixed list of seven backgrounds as square tiles in a RecyclerView and passes the tapped
 * entry to the listener. Each entry is either a colour or a drawable, and isColor tells which, so
 * binding and the listener both branch on it. The list is built once for each adapter and never
 * changes, so an adapter position always maps to the same entry.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.insta;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.Arrays;
import java.util.List;

/** Backgrounds of the fit screen: the blurred photo, plain colours and pictures. */
public class InstaAdapter extends RecyclerView.Adapter<InstaAdapter.ViewHolder> {

    /**
     * The receiver gets the entry itself and must check isColor to know whether drawableId is a
     * colour int or a drawable resource id.
     */
    public interface BackgroundInstaListener {
        void onBackgroundSelected(SquareView item);
    }

    /** One background: a colour (drawableId holds the colour) or a drawable; text names it. */
    public static class SquareView {
        /**
         * For colour entries this holds an ARGB colour, such as Color.WHITE (-1), rather than a
         * resource id, so it must never be handed to setImageResource.
         */
        public int drawableId;
        public String text;
        public boolean isColor;

        public SquareView(int drawableId, String text, boolean isColor) {
            this.drawableId = drawableId;
            this.text = text;
            this.isColor = isColor;
        }
    }

    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException. Entries can only be changed by editing this literal, and the
     * order fixes their positions, with Blur at 0.
     */
    private final List<SquareView> items = Arrays.asList(
            new SquareView(R.drawable.background_blur, "Blur", false),
            new SquareView(Color.WHITE, "White", true),
            new SquareView(Color.BLACK, "Black", true),
            new SquareView(Color.parseColor("#FF6F00"), "Orange", true),
            new SquareView(Color.parseColor("#2E7D32"), "Green", true),
            new SquareView(R.drawable.bg_1, "Picture 1", false),
            new SquareView(R.drawable.bg_2, "Picture 2", false));
    private final BackgroundInstaListener listener;

    public InstaAdapter(Context context, BackgroundInstaListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.square_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SquareView item = items.get(position);
        // Both calls run on every bind because holders are recycled. A holder that last showed a
        // picture and is now bound to Orange gets background 0xFFFF6F00 and image 0, which clears
        // the old picture. A colour holder rebound to a picture gets a transparent background.
        holder.square.setBackgroundColor(item.isColor ? item.drawableId : Color.TRANSPARENT);
        holder.square.setImageResource(item.isColor ? 0 : item.drawableId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView square;

        ViewHolder(View itemView) {
            super(itemView);
            square = itemView.findViewById(R.id.squareView);
            // The position is read when the tap happens, not when the holder is bound, so the
            // listener gets the entry the tile currently shows.
            square.setOnClickListener(v -> listener.onBackgroundSelected(items.get(getAdapterPosition())));
        }
    }
}
