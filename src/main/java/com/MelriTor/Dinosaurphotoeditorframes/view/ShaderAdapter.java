/*
 * Shows a grid of image swatches, one per ShaderItem, each painted from the drawable resource id
 * its item holds. The selected cell gets a highlight background and the others get white. The
 * constructor resets a static position-to-flag map to all false, makeAllUnselect marks one
 * position, and getView reads the flag for its position. A new cell is inflated on every getView
 * call.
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

public class ShaderAdapter extends ArrayAdapter {
    ArrayList<ShaderItem> shaderList = new ArrayList<ShaderItem>();

    /**
     * Static and separate from the maps in ShaderAdapter2 and ShaderAdapter3: each of the three
     * classes tracks its own selection, which all instances of that class share.
     */
    public static HashMap<Integer,Boolean> hashMapSelected ;
    public ShaderAdapter(Context context, int resource, ArrayList object) {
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
     * Marks pos as true, then sets every other key from 0 to size-1 to false; with four cells and
     * pos 0, only key 0 stays true.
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
        // getShadeImage returns a drawable resource id, which is used directly as the swatch
        // background.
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
