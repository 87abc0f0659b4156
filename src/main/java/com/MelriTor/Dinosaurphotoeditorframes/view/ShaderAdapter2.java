/*
 * Works the same way as ShaderAdapter but keeps its own static selection map. It fills a grid with
 * drawable swatches from ShaderItem resource ids. The selected cell's background becomes the
 * highlight color and every other cell's becomes white. The constructor starts all flags as false,
 * and makeAllUnselect picks a single position. Every getView call inflates a fresh grid cell.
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

public class ShaderAdapter2 extends ArrayAdapter {
    ArrayList<ShaderItem> shaderList = new ArrayList<ShaderItem>();

    /**
     * Reassigned by every constructor, so the ShaderAdapter2 built last owns the selection state
     * that callers read.
     */
    public static HashMap<Integer,Boolean> hashMapSelected ;
    public ShaderAdapter2(Context context, int resource, ArrayList object) {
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
     * Only pos ends up true; for example, with three cells and pos 2, keys 0 and 1 are set to
     * false.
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
        // The item's int is taken as a drawable resource id and set as the image's background, not
        // its source.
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
