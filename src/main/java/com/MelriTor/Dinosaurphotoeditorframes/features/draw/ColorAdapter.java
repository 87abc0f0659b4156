/*
 * Binds each hex colour string to a round swatch and draws a border on the selected one. A tap
 * stores the index, reports the string through BrushColorListener and rebinds all swatches so the
 * border moves.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/** Colour swatches; a tap reports the colour code. With the flag, the first swatch is "#00000000" (none). */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * With withNone, the transparent entry comes first and moves every other colour one index up.
     */
    private final List<String> colors = new ArrayList<>();
    private final BrushColorListener listener;
    /**
     * The border is 2 dp in pixels, for example 6 pixels at density 3.
     */
    private final int borderSize;
    /**
     * It starts at 0, so the first swatch is bordered at first; that is the transparent one when
     * withNone is set.
     */
    public int selectedColorIndex;

    public ColorAdapter(Context context, BrushColorListener listener) {
        this(context, listener, false);
    }

    public ColorAdapter(Context context, BrushColorListener listener, boolean withNone) {
        this.listener = listener;
        borderSize = SystemUtil.dpToPx(context, 2);
        if (withNone) {
            colors.add("#00000000");
        }
        colors.addAll(Arrays.asList("#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0"));
    }

    public void setSelectedColorIndex(int selectedColorIndex) {
        // This does not rebind any rows itself; the border moves only when the rows are bound
        // again.
        this.selectedColorIndex = selectedColorIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // "#00000000" parses to a fully transparent colour, so that swatch shows whatever lies
        // behind it.
        holder.color.setImageDrawable(new ColorDrawable(Color.parseColor(colors.get(position))));
        holder.color.setBorderWidth(position == selectedColorIndex ? borderSize : 0);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView color;

        ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.colorView);
            color.setOnClickListener(v -> {
                // The index is stored before the listener is called, and all swatches are rebound
                // afterwards.
                selectedColorIndex = getAdapterPosition();
                listener.onColorChanged(colors.get(selectedColorIndex));
                notifyDataSetChanged();
            });
        }
    }
}
