/*
 * Supplies a ListView with transport rows, each showing the map's title and a Glide thumbnail from
 * its path_img value, scaled to 200 by 200 and cached on disk. getView reuses convertView: it
 * inflates custom_list_alltransport, looks up the views and sets the font only for a new row, then
 * stores the holder as the row's tag for later reuse.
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

public class AllTransportAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> arrPlace;
    private Typeface FontFace;

    public AllTransportAdapter(Context context, ArrayList<HashMap<String, String>> arrPlace) {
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
        // indexOf compares maps with equals, so two equal rows share an id: for rows A, B, A' with
        // A' equal to A, position 2 gets id 0.
        return arrPlace.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AllTransportAdapter.ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // root of the row layout.
            convertView = mInflater.inflate(R.layout.custom_list_alltransport,
                    null);
            holder = new AllTransportAdapter.ViewHolder();

            holder.img_list_allplace = (ImageView) convertView.findViewById(R.id.img_list_allplace);
            holder.txt_name_allplace = (TextView) convertView.findViewById(R.id.txt_name_allplace);


            // The typeface is set only when a row is first created and stays on the TextView when
            // the row is recycled.
            FontFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/db_helvethaica_x.ttf");
            holder.txt_name_allplace.setTypeface(FontFace);

            convertView.setTag(holder);
        } else {
            holder = (AllTransportAdapter.ViewHolder) convertView.getTag();
        }

        // If binding fails, the stack trace is printed and the row is returned anyway, so a
        // recycled row can keep the text or image of the item it showed before.
        try {
            holder.txt_name_allplace.setText(arrPlace.get(position).get("title"));

            Glide.with(context).load(arrPlace.get(position).get("path_img"))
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
