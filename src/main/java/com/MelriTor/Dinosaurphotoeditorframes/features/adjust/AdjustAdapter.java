/*
 * Shows four adjust tools in a RecyclerView. A tap selects one and hands its model to the
 * AdjustListener, whose slider then moves that model through setIntensity. Each applied change
 * rebuilds one chained config from all four models, so every tool keeps its setting while the
 * others change.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.PhotoEditor;

import java.util.Arrays;
import java.util.List;

/** The adjust tools (brightness, contrast, saturation, sharpen); together they make one renderer config. */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {

    /** One tool: the slider position 0..1 maps linearly onto min..max of its renderer command. */
    public class AdjustModel {
        /**
         * name and icon are resource ids for a string and a drawable, as the model list passes
         * them.
         */
        public final int name, icon;
        public final String command;
        public final float min, max;
        public float sliderIntensity;

        AdjustModel(int name, int icon, String command, float min, float origin, float max) {
            this.name = name;
            this.icon = icon;
            this.command = command;
            this.min = min;
            this.max = max;
            // The slider starts where origin sits between min and max. For example, brightness
            // (-1, 0, 1) starts at 0.5, and contrast (0.1, 1, 3) at 0.9/2.9, about 0.31.
            sliderIntensity = (origin - min) / (max - min);
        }

        /**
         * With apply false the value is only stored, and it is included the next time any tool
         * applies.
         */
        public void setIntensity(PhotoEditor photoEditor, float intensity, boolean apply) {
            sliderIntensity = intensity;
            if (apply) {
                // This calls the adapter's getFilterConfig, so the result holds every tool, not
                // just this one.
                photoEditor.setAdjustFilter(getFilterConfig());
            }
        }

        String config() {
            // For example, brightness with the slider at 0.75 gives "@adjust brightness 0.5".
            return "@adjust " + command + " " + (min + (max - min) * sliderIntensity);
        }
    }

    private final List<AdjustModel> models = Arrays.asList(
            new AdjustModel(R.string.brightness, R.drawable.icbrightnessn, "brightness", -1, 0, 1),
            new AdjustModel(R.string.contrast, R.drawable.iccontrastn, "contrast", 0.1f, 1, 3),
            new AdjustModel(R.string.saturation, R.drawable.icsaturationn, "saturation", 0, 1, 3),
            new AdjustModel(R.string.sharpen, R.drawable.icsharpenn, "sharpen", 0, 0, 10));
    private final AdjustListener listener;
    /**
     * The selected row starts at 0, which is brightness.
     */
    private int selected;

    public AdjustAdapter(Context context, AdjustListener listener) {
        this.listener = listener;
    }

    public void setSelectedAdjust(int index) {
        selected = index;
        // All rows are rebound so the highlight moves to the new selection.
        notifyDataSetChanged();
    }

    public AdjustModel getCurrentAdjustModel() {
        return models.get(selected);
    }

    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustModel model : models) {
            config.append(model.config()).append(' ');
        }
        // trim removes the trailing space left by the loop, giving commands joined by single
        // spaces in list order.
        return config.toString().trim();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adjust_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdjustModel model = models.get(position);
        holder.icon.setImageResource(model.icon);
        holder.name.setText(model.name);
        // The selected tool's name is shown in orange and the others in black.
        holder.name.setTextColor(position == selected ? Color.parseColor("#FF6F00") : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            name = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(v -> {
                setSelectedAdjust(getAdapterPosition());
                listener.onAdjustSelected(getCurrentAdjustModel());
            });
        }
    }
}
