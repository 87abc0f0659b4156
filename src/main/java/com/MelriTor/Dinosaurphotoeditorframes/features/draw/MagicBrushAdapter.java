/*
 * Shows the magic brush choices as round icons and reports the one tapped. The brush models live
 * in a static list shared by every instance. The constructor fills that list through
 * lstDrawBitmapModel only when it is empty, so it is built once and then reused.
 * selectedBrushIndex picks the row drawn with a border, and a tap moves it, hands that model to
 * the listener and rebinds every row.
 */
package com.MelriTor.Dinosaurphotoeditorframes.features.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.SystemUtil;
import com.MelriTor.Dinosaurphotoeditorframes.photoeditor.DrawBitmapModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.ViewHolder> {
    /**
     * Static, so every adapter instance and any other reader of this field share one list, and
     * replacing or clearing it affects them all.
     */
    public static List<DrawBitmapModel> drawBitmapModels = new ArrayList<>();
    public BrushMagicListener brushMagicListener;
    /**
     * Defaults to 0, so the first brush shows the border until another is chosen.
     */
    public int selectedBrushIndex;
    private int borderSize = 0;
    private Context context;

    public MagicBrushAdapter(Context context, BrushMagicListener brushMagicListener) {
        this.context = context;
        // The border width is worked out once here from 2 dp through SystemUtil.dpToPx and reused
        // in every bind.
        borderSize = SystemUtil.dpToPx(context, 2);
        this.brushMagicListener = brushMagicListener;
        // Assigns back the same static list, which is filled on the first call and returned as is
        // on later ones.
        drawBitmapModels = lstDrawBitmapModel(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_brush_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.magicBrush.setImageResource(drawBitmapModels.get(position).getMainIcon());
        // Setting the border to 0 on the other rows is needed because recycled holders keep the
        // width from their last bind.
        if (selectedBrushIndex == position) {
            holder.magicBrush.setBorderWidth(borderSize);
        } else {
            holder.magicBrush.setBorderWidth(0);
        }
    }

    /**
     * Only changes the index and requests no rebind, so the border stays where it was until the
     * list is refreshed.
     */
    public void setSelectedBrushIndex(int selectedBrushIndex) {
        this.selectedBrushIndex = selectedBrushIndex;
    }

    @Override
    public int getItemCount() {
        return drawBitmapModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView magicBrush;

        ViewHolder(View itemView) {
            super(itemView);
            magicBrush = itemView.findViewById(R.id.magicBrush);
            magicBrush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBrushIndex = getLayoutPosition();
                    // brushMagicListener is called without a null check, so the constructor must
                    // be given a non-null listener.
                    brushMagicListener.onMagicChanged(drawBitmapModels.get(selectedBrushIndex));
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds ten models with main icons icbrush1 to icbrush10, gives each its own list of brush
     * drawables and appends them to the static list. A non-empty list is returned untouched, so
     * entries are never added twice.
     */
    public static List<DrawBitmapModel> lstDrawBitmapModel(Context context) {
        if (drawBitmapModels != null && !drawBitmapModels.isEmpty()) {
            return drawBitmapModels;
        }
        ArrayList<Integer> list1 = new ArrayList<>();
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush1, list1,true,context));

        ArrayList<Integer> list2 = new ArrayList<>();
        // These adds go to list1, which was already passed to the first model; that model keeps
        // the list and reads it when drawing, so it sees them.
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        list1.add(R.drawable.icbrush1);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush2, list2,true,context));

        ArrayList<Integer> list3 = new ArrayList<>();
        // Each list is filled in the block after its model is created. list2 gets its two entries
        // here, after the second model already holds it, and the same holds for list3 to list9.
        list2.add(R.drawable.icbrush2);
        list2.add(R.drawable.icbrush2);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush3, list3,true,context));

        ArrayList<Integer> list4 = new ArrayList<>();
        list3.add(R.drawable.icbrush3);
        list3.add(R.drawable.icbrush3);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush4, list4,true,context));

        ArrayList<Integer> list5 = new ArrayList<>();
        list4.add(R.drawable.icbrush4);
        list4.add(R.drawable.icbrush4);
        list4.add(R.drawable.icbrush4);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush5, list5,true,context));

        ArrayList<Integer> list6 = new ArrayList<>();
        list5.add(R.drawable.icbrush5);
        list5.add(R.drawable.icbrush5);
        list5.add(R.drawable.icbrush5);
        list5.add(R.drawable.icbrush5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush6, list6,true,context));

        ArrayList<Integer> list7 = new ArrayList<>();
        list6.add(R.drawable.icbrush6);
        list6.add(R.drawable.icbrush6);
        list6.add(R.drawable.icbrush6);
        list6.add(R.drawable.icbrush6);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush7, list7,true,context));

        ArrayList<Integer> list8 = new ArrayList<>();
        list7.add(R.drawable.icbrush7);
        list7.add(R.drawable.icbrush7);
        list7.add(R.drawable.icbrush7);
        list7.add(R.drawable.icbrush7);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush8, list8,true,context));

        ArrayList<Integer> list9 = new ArrayList<>();
        list8.add(R.drawable.icbrush8);
        list8.add(R.drawable.icbrush8);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush9, list9,true,context));

        ArrayList<Integer> list10 = new ArrayList<>();
        list9.add(R.drawable.icbrush9);
        list9.add(R.drawable.icbrush9);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.icbrush10, list10,true,context));

        // list10 is likewise filled after the tenth model holds it. At return list1 holds 14
        // entries, list4 holds 3, list5 to list7 hold 4 each, and list2, list3 and list8 to list10
        // hold 2 each.
        list10.add(R.drawable.icbrush10);
        list10.add(R.drawable.icbrush10);
        return drawBitmapModels;
    }


}
