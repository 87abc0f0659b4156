/*
 * Fills a list with one row per font key. Each row shows a sample label drawn in that font and a
 * tick image that marks the selected row. Selection lives in a static map from position to flag,
 * so every caller sees the map of the most recently constructed adapter. Callers change it with
 * makeAllUnselect, and the ticks update only when the list redraws, because getView reads the map.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.MelriTor.Dinosaurphotoeditorframes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelriTor.Dinosaurphotoeditorframes.R;

import java.util.HashMap;
import java.util.List;

public class FontsAdapter extends ArrayAdapter<String> {

  private final LayoutInflater inflater;
  private final FontProvider fontProvider;

  /**
   * Static, so each new FontsAdapter replaces it with a fresh map in which every flag is false.
   */
  public static HashMap<Integer,Boolean> hashMapSelected ;

  public FontsAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
    super(context, 0, fontNames);
    inflater = LayoutInflater.from(context);
    this.fontProvider = fontProvider;
    hashMapSelected = new HashMap<>();
    for (int i=0;i<fontNames.size();i++)
    {
      hashMapSelected.put(i,false);// make all false first
    }
  }

  /**
   * Sets pos to true and every other key from 0 to size-1 to false; with five rows and pos 2, only
   * key 2 stays true.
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
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.text_list_item, parent, false);
      holder = new ViewHolder(convertView);
      // The tag keeps the holder, so a recycled row skips the findViewById lookups.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    String fontName = getItem(position);
    // The label number is the position plus one, so row 0 reads " TEXT - 1" whatever font key it
    // holds.
    String no = Integer.toString(position+1);
    holder.textView.setTypeface(fontProvider.getTypeface(fontName));
    holder.textView.setText(" TEXT - "+no);

    if (hashMapSelected.get(position))
    {
      holder.imageView.setImageResource(R.drawable.okg);
    }else {
      holder.imageView.setImageResource(R.drawable.okngg);
    }

    return convertView;
  }

  private static class ViewHolder {

    TextView textView;
    ImageView imageView;
    LinearLayout rowLayout;

    ViewHolder(View view) {
      rowLayout = view.findViewById(R.id.hh);
      imageView = view.findViewById(R.id.radioiv);
      textView = view.findViewById(R.id.text);
    }
  }
}
