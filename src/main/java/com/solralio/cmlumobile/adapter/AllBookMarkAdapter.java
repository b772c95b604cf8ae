/*
 * Turns a list of string maps into rows of the shared row layout, one per favourite, each with a
 * picture, a name and a detail line. getView reuses a recycled row through a ViewHolder kept in
 * its tag. It then picks the map keys by the row's "types" value and hands the picture URL to
 * Glide. The list is held by reference, so a caller that changes it must call notifyDataSetChanged
 * itself.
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
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for the user's favourites from myDBClass.selectBookMarkTH/EN. "types" tells the
 * row's kind: "1" a place, "2" a shared route, anything else a visitor trip; each kind has its own
 * keys for the name and the picture. A place also shows its distance with the given unit.
 */
public class AllBookMarkAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> arrPlace;
    String txt_km;
    private Typeface FontFace;

    public AllBookMarkAdapter(Context context, ArrayList<HashMap<String, String>> arrPlace, String txt_km) {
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
        // IDs are simply positions, so an item's ID changes whenever the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AllBookMarkAdapter.ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh row is inflated, has its child views looked up and gets the font; a
        // recycled row keeps all of that and only gets new content below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row, null);
            holder = new AllBookMarkAdapter.ViewHolder();

            holder.img_list_allplace = (ImageView) convertView.findViewById(R.id.img_list_allplace);
            holder.txt_name_allplace = (TextView) convertView.findViewById(R.id.txt_name_allplace);
            holder.txt_route_allplace = (TextView) convertView.findViewById(R.id.txt_route_allplace);

            // The typeface is loaded from assets once per inflated row, and the field keeps only
            // the last one loaded.
            FontFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/db_helvethaica_x.ttf");
            holder.txt_name_allplace.setTypeface(FontFace);
            holder.txt_route_allplace.setTypeface(FontFace);

            // Storing the holder in the tag is what lets the else branch skip findViewById when a
            // row is reused.
            convertView.setTag(holder);
        } else {
            holder = (AllBookMarkAdapter.ViewHolder) convertView.getTag();
        }

        try {
            HashMap<String, String> row = arrPlace.get(position);
            String name;
            String image;
            String detail;
            // A missing "types" key makes this equals call throw; the catch below absorbs it, and
            // the row is returned without new text or image.
            if (row.get("types").equals("1")) {
                name = row.get("place_name");
                image = row.get("place_img_m");
                // The coordinates are parsed from strings, so a non-numeric value throws
                // NumberFormatException, which is caught below. If calRoute yields 1.25 and txt_km
                // is "km", the detail reads "1.25 km".
                detail = new myDBClass(context).calRoute(Double.parseDouble(row.get("latittude")),
                        Double.parseDouble(row.get("longtitude"))) + " " + txt_km;
            } else if (row.get("types").equals("2")) {
                name = row.get("event_name");
                image = row.get("event_image");
                detail = "Shared route";
            } else {
                name = row.get("event_name_vis");
                image = row.get("event_image_vis");
                detail = "Visitor trip";
            }
            holder.txt_name_allplace.setText(name);
            holder.txt_route_allplace.setText(detail);

            // Glide decodes the image at 200x200, caches it on disk and shows the xx drawable both
            // while loading and when the load fails. Because the request is bound to the
            // ImageView, a recycled row's earlier load is replaced.
            Glide.with(context).load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .placeholder(R.drawable.xx)
                    .error(R.drawable.xx)
                    .into(holder.img_list_allplace);
        } catch (Exception e) {
            // Any failure is only printed; the view is still returned, so one bad row does not
            // stop the list from drawing.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches one row's three child views so that reusing the row needs no further lookups.
     */
    private class ViewHolder {
        ImageView img_list_allplace;
        TextView txt_name_allplace;
        TextView txt_route_allplace;
    }

}
