/*
 * A third grid of drawable swatches that behaves like ShaderAdapter2 and has its own static
 * selection map. Each ShaderItem's resource id becomes a cell background. The flag for the cell's
 * position chooses a highlight or a white frame color. The constructor clears all flags,
 * makeAllUnselect leaves exactly one set, and getView inflates a new cell each time it is called.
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
import android.widget.TextView;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShaderAdapter3 extends ArrayAdapter {
    ArrayList<ShaderItem> shaderList = new ArrayList<ShaderItem>();

    /**
     * Static per class, so the selection here is independent of ShaderAdapter and ShaderAdapter2
     * but shared by all ShaderAdapter3 instances.
     */
    public static HashMap<Integer,Boolean> hashMapSelected ;
    public ShaderAdapter3(Context context, int resource, ArrayList object) {
        super(context, resource, object);
        shaderList = object;

        hashMapSelected = new HashMap<>();
        for (int i=0;i<shaderList.size();i++)
        {
            hashMapSelected.put(i,false);// make all false first
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
    /**
     * Walks keys from 0 to size-1 and clears every key but pos; with five cells and pos 3, only
     * key 3 remains true.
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
        TextView txt = v.findViewById(R.id.textView1);
        ImageView imageView = v.findViewById(R.id.imageView1);
        // The swatch drawable is applied as the background resource from the id the item stores.
        imageView.setBackgroundResource(shaderList.get(position).getShadeImage());

        RelativeLayout layout = v.findViewById(R.id.hh);
        if (hashMapSelected.get(position))
        {
            layout.setBackgroundColor(Color.parseColor("#59ef1a"));
        }else {
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        return v;
    }
}
