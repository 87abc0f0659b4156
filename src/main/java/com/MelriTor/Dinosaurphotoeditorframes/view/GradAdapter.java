/*
 * Shows a list of two-color swatches. Each row is a top-to-bottom gradient built from an Item2's
 * pair of color strings, with a tick image beside it. This adapter does not decide which row is
 * ticked: getView reads two static fields of EditTextDialog, a position and a flag, on every call.
 * A fresh row layout is inflated on each call, and the static iv field is overwritten with the
 * tick view of the row built last.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.fragments.EditTextDialog;

import java.util.ArrayList;

public class GradAdapter extends ArrayAdapter {
    ArrayList<Item2> gradList = new ArrayList<Item2>();
    /**
     * Holds only the tick image of the most recently inflated row, since every getView call
     * reassigns it.
     */
    public static ImageView iv;
    int selectedPosition = 0;
    public GradAdapter(Context context, int resource, ArrayList object) {
        super(context, resource, object);
        gradList = object;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.grad_list_items, null);
        TextView txt = v.findViewById(R.id.textView2);
        ImageView imageView = v.findViewById(R.id.imageView2);
        iv = v.findViewById(R.id.radioiv);

        // Ticked only when this position matches EditTextDialog.gradientPosition and
        // EditTextDialog.gradientSelected is true.
        if (EditTextDialog.gradientPosition == position && EditTextDialog.gradientSelected)
        {
            iv.setImageResource(R.drawable.okg);
        }else {
            iv.setImageResource(R.drawable.okngg);
        }

        // The first color is drawn at the top and the second at the bottom, so "#ff0000" and
        // "#0000ff" fade from red to blue. Color.parseColor throws IllegalArgumentException if
        // either string can't be parsed.
        GradientDrawable gradient1 =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {Color.parseColor(gradList.get(position).getcolor1()),Color.parseColor(gradList.get(position).getcolor2()) });
        // A radius of zero keeps the swatch corners square.
        gradient1.setCornerRadius(0f);
        imageView.setImageDrawable(gradient1);

        return v;
    }
}
