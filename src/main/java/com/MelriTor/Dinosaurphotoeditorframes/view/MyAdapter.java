/*
 * Shows a grid of solid color swatches, one per Item. The selected cell gets a highlight
 * background and every other cell gets white. Selection is a static map from position to flag that
 * each constructor resets to all false, so it is shared by every MyAdapter and the one built last
 * wins. makeAllUnselect marks one position and clears the rest. Each getView call inflates a new
 * cell instead of reusing convertView.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter extends ArrayAdapter {
    ArrayList<Item> colorList = new ArrayList<Item>();

    public static HashMap<Integer,Boolean> hashMapSelected ;


    public MyAdapter(Context context, int resource, ArrayList object) {
        super(context, resource, object);
        colorList = object;
        hashMapSelected = new HashMap<>();
        for (int i=0;i<colorList.size();i++)
        {
            hashMapSelected.put(i,false);// make all false first
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
    /**
     * With three keys and pos 1, the map becomes {0:false, 1:true, 2:false}. Keys are walked from
     * 0 to size-1.
     */
    public void makeAllUnselect(int pos)
    {
        hashMapSelected.put(pos,true);//make selected true
        for (int i=0;i<hashMapSelected.size();i++)
        {
            if (i!=pos)
            {
                hashMapSelected.put(i,false);
            }
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.grid_view_items, null);
        ImageView imageView = v.findViewById(R.id.imageView1);

        // The Item's string must be one that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise it throws IllegalArgumentException.
        imageView.setBackgroundColor(Color.parseColor(colorList.get(position).getColor()));

        RelativeLayout layout = v.findViewById(R.id.hh);

        // The flag for this position is read on each call, so a change made by makeAllUnselect
        // appears only when the grid redraws.
        if (hashMapSelected.get(position))
        {
            layout.setBackgroundColor(Color.parseColor("#59ef1a"));
        }else {
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        return v;
    }
}
