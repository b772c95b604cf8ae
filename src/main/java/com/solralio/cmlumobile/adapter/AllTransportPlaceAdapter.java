/*
 * Supplies a ListView with place rows in the same layout as the transport list, showing the map's
 * place_name and a 200 by 200 Glide thumbnail from place_img_m, cached on disk. A new row is
 * inflated, its views are looked up and its font is set once, and its holder is kept as the row
 * tag. Recycled rows skip those steps and are only refilled.
 */
package com.solralio.cmlumobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solralio.cmlumobile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AllTransportPlaceAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> arrPlace;
    private Typeface FontFace;

    public AllTransportPlaceAdapter(Context context, ArrayList<HashMap<String, String>> arrPlace) {
        this.context = context;
        this.arrPlace = arrPlace;
    }

    @Override
    public int getCount() {
        return arrPlace.size();
    }

    @Override
    public Object getItem(int position) {
        return arrPlace.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of an equal map, so duplicate rows report the id of the
        // earliest one.
        return arrPlace.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // A null parent leaves the root's layout params unapplied.
            convertView = mInflater.inflate(R.layout.custom_list_alltransport,
                    null);
            holder = new ViewHolder();

            holder.img_list_allplace = (ImageView) convertView.findViewById(R.id.img_list_allplace);
            holder.txt_name_allplace = (TextView) convertView.findViewById(R.id.txt_name_allplace);


            // Created once per inflated row; recycled rows keep the typeface already set on their
            // TextView.
            FontFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/db_helvethaica_x.ttf");
            holder.txt_name_allplace.setTypeface(FontFace);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception is printed and swallowed, so the row may still show the previous item's
        // content.
        try {
            holder.txt_name_allplace.setText(arrPlace.get(position).get("place_name"));

            Glide.with(context).load(arrPlace.get(position).get("place_img_m"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .placeholder(R.drawable.xx)
                    .error(R.drawable.xx)
                    .into(holder.img_list_allplace);
        } catch (Exception e) {
            e.printStackTrace();
        }



        return convertView;
    }

    private class ViewHolder {
        ImageView img_list_allplace;
        TextView txt_name_allplace;
    }

}
