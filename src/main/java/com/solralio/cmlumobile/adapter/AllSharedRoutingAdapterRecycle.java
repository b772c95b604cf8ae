/*
 * Feeds a RecyclerView with shared-routing cards built from a list of string maps, each card
 * showing a like count, an event name, a round member avatar and an event image.
 * onCreateViewHolder inflates the card and stores its holder as the tag of the event image.
 * onBindViewHolder fills the card and wires a click on that image, which copies five values of the
 * clicked row into a list and opens DetailSharedRoutingActivity with it and the language read from
 * preferences. A position set through setUsePosition (99 by default) is the one that isEnabled
 * reports as disabled.
 */
package com.solralio.cmlumobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailSharedRoutingActivity;
import com.solralio.cmlumobile.model.CircleTransform_Picasso;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each shared-routing map to a card. The list passed in is kept by reference, so the item
 * count follows later changes to it, but sizeArr keeps only the size at construction.
 */
public class AllSharedRoutingAdapterRecycle extends RecyclerView.Adapter<AllSharedRoutingAdapterRecycle.ViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> rowItems;
    private int sizeArr;
    private ArrayList arrData;
    private Intent p_page;
    private Typeface FontFace;
    private SharedPreferenceApp sharedPreferenceApp;
    View view;
    ViewHolder viewHolder;
    private myDBClass dbClass;
    ConnectInternet connectInternet;
    private int cc;
    SharedPreferenceApp getSharedPreferenceApp;
    /**
     * With the default of 99 only position 99 counts as disabled; after setUsePosition(2),
     * isEnabled(2) is false and isEnabled(3) is true.
     */
    int usePosition = 99;


    public AllSharedRoutingAdapterRecycle(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.rowItems = items;
        sizeArr = rowItems.size();
    }

    @Override
    public AllSharedRoutingAdapterRecycle.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.custom_all_sharedrouting_viewcard, parent, false);
        viewHolder = new ViewHolder(view);
        // These fields are reassigned for every new holder, so they keep only the instances made
        // for the most recent card.
        dbClass = new myDBClass(context);
        connectInternet = new ConnectInternet(context);
        // The click listener reads the holder back from this tag, so a click uses the card's
        // current position rather than the one captured when the card was bound.
        viewHolder.img_1.setTag(viewHolder);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout lay_1;
        TextView txt_title_1;
        TextView txt_num_1;
        ImageView img_1;
        ImageView img_user_1;
        ImageView img_heart_1;

        public ViewHolder(View itemView) {
            super(itemView);
            lay_1 = (RelativeLayout) itemView.findViewById(R.id.lay_1);
            txt_title_1 = (TextView) itemView.findViewById(R.id.txt_title_1);
            txt_num_1 = (TextView) itemView.findViewById(R.id.txt_num_1);
            img_1 = (ImageView) itemView.findViewById(R.id.img_1);
            img_user_1 = (ImageView) itemView.findViewById(R.id.img_user_1);
            img_heart_1 = (ImageView) itemView.findViewById(R.id.imageView11);
        }
    }


    @Override
    public void onBindViewHolder(final AllSharedRoutingAdapterRecycle.ViewHolder holder, final int position) {

        // The font is loaded from assets again on every bind, not once per holder.
        FontFace = Typeface.createFromAsset(context.getAssets(), "fonts/db_helvethaica_x.ttf");
        holder.txt_num_1.setTypeface(FontFace);
        holder.txt_title_1.setTypeface(FontFace);
        holder.lay_1.setVisibility(View.VISIBLE);
        holder.img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view carries its view holder as tag (set in onCreateViewHolder)
                ViewHolder holder = (ViewHolder) v.getTag();
                // The five adds below fix the index of each value in the extra: 0 shared_id, 1
                // event_name, 2 event_image, 3 waypoints, 4 event_desc.
                int newPos = holder.getPosition();
                arrData = new ArrayList();
                arrData.add(rowItems.get(newPos).get("shared_id"));
                arrData.add(rowItems.get(newPos).get("event_name"));
                arrData.add(rowItems.get(newPos).get("event_image"));
                arrData.add(rowItems.get(newPos).get("waypoints"));
                arrData.add(rowItems.get(newPos).get("event_desc"));

                p_page = new Intent(context, DetailSharedRoutingActivity.class);
                p_page.putStringArrayListExtra("arrData", arrData);
                // The language is read from preferences at click time, so a change made after
                // binding still reaches the detail screen.
                p_page.putExtra("chkLang", getLang());
                context.startActivity(p_page);

            }
        });

        Log.i("Chk po img", position + "");

        holder.txt_num_1.setText(rowItems.get(position).get("like"));
        holder.txt_title_1.setText(rowItems.get(position).get("event_name"));



        // A row without a member_image key throws here on trim; a blank or whitespace-only value
        // falls to the else branch and shows the plain circle drawable.
        if (rowItems.get(position).get("member_image").trim().length() != 0) {
            Picasso.with(context)
                    .load(rowItems.get(position).get("member_image"))
                    .transform(new CircleTransform_Picasso())
                    .placeholder(R.drawable.circle)
                    .error(R.drawable.circle)
                    .into(holder.img_user_1);
        } else {
            Picasso.with(context)
                    .load(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .placeholder(R.drawable.circle)
                    .error(R.drawable.circle)
                    .into(holder.img_user_1);
        }

        // A recycled card may show its old image until this request resolves, and the xx drawable
        // is shown while it loads, if it fails and when there is no image.
        String event_image = rowItems.get(position).get("event_image");
        // A missing event_image key throws on trim, and a value that is blank after trimming is
        // passed as null so that no path is requested.
        Picasso.with(context)
                .load(event_image.trim().length() != 0 ? event_image : null)
                .placeholder(R.drawable.xx)
                .error(R.drawable.xx)
                .into(holder.img_1);
        Log.i("Chk position ", position + "");
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }
    /**
     * Each call creates a new SharedPreferenceApp over the langApp store and returns its saved
     * language.
     */
    private String getLang(){
        sharedPreferenceApp = new SharedPreferenceApp(context, "langApp");
        return sharedPreferenceApp.getDataLang();
    }

    /**
     * Only the one stored position is refused; every other position, including any out of range,
     * returns true.
     */
    public boolean isEnabled(int position) {
        usePosition = getUsePosition();
        Log.d("user position", usePosition + "");
        return position != usePosition;
    }

    public int getUsePosition() {
        return usePosition;
    }

    public void setUsePosition(int usePosition) {
        this.usePosition = usePosition;
    }


}
