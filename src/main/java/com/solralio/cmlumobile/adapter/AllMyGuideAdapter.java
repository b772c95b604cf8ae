/*
 * Fills the shared row layout with one of the user's guides per row: its name, a detail line and a
 * picture loaded by Glide. Whether a distance unit was passed to the constructor decides the
 * detail line. With a unit it shows the first waypoint's distance, and without one it shows the
 * guide's description. Rows are recycled through a ViewHolder kept in each view's tag.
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

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for the user's own guides from myDBClass.SelectAllMyGuideTH/EN: "event_name" and
 * "event_image", with the distance of the first waypoint when a unit is given (it may be null).
 */
public class AllMyGuideAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> arrPlace;
    String txt_km;
    private Typeface FontFace;

    public AllMyGuideAdapter(Context context, ArrayList<HashMap<String, String>> arrPlace, String txt_km) {
        this.context = context;
        this.arrPlace = arrPlace;
        this.txt_km = txt_km;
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
        // IDs are positions, so they shift whenever the list changes order or length.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AllMyGuideAdapter.ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated without a parent and gets its view lookups and font once; a
        // recycled one takes its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row, null);
            holder = new AllMyGuideAdapter.ViewHolder();

            holder.img_list_allplace = (ImageView) convertView.findViewById(R.id.img_list_allplace);
            holder.txt_name_allplace = (TextView) convertView.findViewById(R.id.txt_name_allplace);
            holder.txt_route_allplace = (TextView) convertView.findViewById(R.id.txt_route_allplace);

            FontFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/db_helvethaica_x.ttf");
            holder.txt_name_allplace.setTypeface(FontFace);
            holder.txt_route_allplace.setTypeface(FontFace);

            convertView.setTag(holder);
        } else {
            holder = (AllMyGuideAdapter.ViewHolder) convertView.getTag();
        }

        try {
            // The name is set before anything that can throw, so it still appears when the
            // waypoint parsing below fails.
            holder.txt_name_allplace.setText(arrPlace.get(position).get("event_name"));
            if (txt_km != null) {
                // The "waypoints" value must be JSON array text; an empty array makes
                // getJSONObject(0) throw, and the catch below then skips the image load too.
                JSONArray waypoints = new JSONArray(arrPlace.get(position).get("waypoints"));
                // Only the first waypoint's distance is shown, rounded to two decimals in the
                // default locale. For example, 3.14159 with "km" gives "3.14 km", or "3,14 km"
                // where the locale uses a decimal comma.
                holder.txt_route_allplace.setText(String.format("%.2f", waypoints.getJSONObject(0).getDouble("distance")) + " " + txt_km);
            } else {
                // Without a unit the row shows the description text instead of a distance.
                holder.txt_route_allplace.setText(arrPlace.get(position).get("event_desc"));
            }

            // Decoded at 200x200 and cached on disk, with the xx drawable shown while loading and
            // on failure.
            Glide.with(context).load(arrPlace.get(position).get("event_image"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .placeholder(R.drawable.xx)
                    .error(R.drawable.xx)
                    .into(holder.img_list_allplace);
        } catch (Exception e) {
            // A failure is only printed, and the row is still returned so the rest of the list
            // draws.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds one row's child views so that reuse avoids repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView img_list_allplace;
        TextView txt_name_allplace;
        TextView txt_route_allplace;
    }

}
