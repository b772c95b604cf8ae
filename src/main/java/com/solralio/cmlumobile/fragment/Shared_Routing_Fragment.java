/*
 * Shows the first entry of a set of parallel shared-route lists, with its name, formatted distance
 * and image, plus a round member avatar, and opens the route's detail screen when the card is
 * tapped. newInstance packs the lists and the avatar name into the fragment's arguments.
 * onCreateView reads them back, byWidget binds the views and creates the helpers, and setEvent
 * registers the click listener before filling the views through getData and setData. Only index 0
 * of each list is ever read.
 */
package com.solralio.cmlumobile.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

public class Shared_Routing_Fragment extends Fragment implements View.OnClickListener {
    TextView txt_name_routing, txt_num_rout,textView3;
    ImageView img_profile,img_shared_routing;
    private Typeface FontFace;
    View rootview;
    private ArrayList<HashMap<String, String>> arr,arrShareRoiting;
    private ArrayList<String> arr_id_shared,arr_img_shared,arr_name_shared,arr_distance_shared,arr_desc_shared,arr_waypoint_shared;
    RelativeLayout lay_visitor;
    myDBClass dbClass;
    ArrayList<String> arrData;
    private Intent p_page;
    private String member_image;
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * Each list is stored under a fixed key, and onCreateView reads it back under the same key, so
     * renaming a key means changing both places. Every list must hold at least one element,
     * because only index 0 is used.
     */
    public static Shared_Routing_Fragment newInstance(ArrayList<String> id, ArrayList<String> name, ArrayList<String> img, ArrayList<String> distance, ArrayList<String> desc, String memberImage, ArrayList<String> waypoint) {
        Shared_Routing_Fragment f = new Shared_Routing_Fragment();
        Bundle bdl = new Bundle();
        bdl.putStringArrayList("arr_id", id);
        bdl.putStringArrayList("arr_name", name);
        bdl.putStringArrayList("arr_img", img);
        bdl.putStringArrayList("arr_dis", distance);
        bdl.putStringArrayList("arr_desc_shared", desc);
        bdl.putStringArrayList("arr_waypoint", waypoint);
        bdl.putString("member_image", memberImage);
        f.setArguments(bdl);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview=inflater.inflate(R.layout.shared_routing_fragment, container, false);
        // These reads depend on newInstance having set the arguments; a fragment created any other
        // way gets null from getArguments() and throws here.
        arr_id_shared = getArguments().getStringArrayList("arr_id");
        arr_name_shared = getArguments().getStringArrayList("arr_name");
        arr_img_shared = getArguments().getStringArrayList("arr_img");
        arr_distance_shared=getArguments().getStringArrayList("arr_dis");
        arr_desc_shared=getArguments().getStringArrayList("arr_desc_shared");
        arr_waypoint_shared=getArguments().getStringArrayList("arr_waypoint");
        member_image=getArguments().getString("member_image");

        // byWidget must run before setEvent, because setEvent attaches the listener to lay_visitor
        // and setData writes into the views that byWidget looks up.
        byWidget();
        setEvent();
        return rootview;
    }
    private void setEvent(){
        lay_visitor.setOnClickListener(this);
        getData();
    }
    private void byWidget(){
        txt_name_routing = (TextView)rootview.findViewById(R.id.txt_name_routing);
        txt_num_rout = (TextView)rootview.findViewById(R.id.txt_num_rout);
        textView3=(TextView)rootview.findViewById(R.id.textView3);
        img_profile=(ImageView)rootview.findViewById(R.id.img_profile);
        img_shared_routing=(ImageView)rootview.findViewById(R.id.img_shared_routing);
        lay_visitor=(RelativeLayout)rootview.findViewById(R.id.lay_visitor);
         // The asset font is loaded each time the view is created, and the three text views share
         // the single Typeface.
         FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_name_routing.setTypeface(FontFace);
        txt_num_rout.setTypeface(FontFace);
        textView3.setTypeface(FontFace);
        arrData=new ArrayList<String>();
        //---db visitors
        dbClass=new myDBClass(getActivity());
        arr=new ArrayList<HashMap<String, String>>();
        arrShareRoiting=new ArrayList<HashMap<String, String>>();
    }
    public void getData(){
        setData();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.lay_visitor:
                // The extra is built in a fixed order: id, name, image, waypoint, then
                // description. The receiving activity gets one ordered list rather than named
                // values, so this order matters.
                arrData.add(arr_id_shared.get(0));
                arrData.add(arr_name_shared.get(0));
                arrData.add(arr_img_shared.get(0));
                arrData.add(arr_waypoint_shared.get(0));
                arrData.add(arr_desc_shared.get(0));
                p_page=new Intent(getActivity(),DetailSharedRoutingActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                // The language is read from preferences at click time, so a language changed
                // elsewhere applies on the next tap.
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);
                break;
        }
    }
    private String getLang(){
        // Opens the "langApp" preference store and returns its stored language value.
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        return sharedPreferenceApp.getDataLang();
    }
    private void setData(){
        // A blank or whitespace-only URL is passed as null instead of the empty string. The same
        // drawable serves as both the placeholder and the error image.
        Picasso.with(getActivity())
                .load(arr_img_shared.get(0).trim().length() != 0 ? arr_img_shared.get(0) : null)
                .placeholder(R.drawable.xx)
                .error(R.drawable.xx)
                .into(img_shared_routing);
        // There are three outcomes. A non-blank name whose last four characters are ".png", ".jpg"
        // or ".bmp" is loaded remotely and cropped to a circle, and every other value shows the
        // bundled circle drawable. For example, "a.jpg" ends in ".jpg" and loads remotely, while
        // "a.jpeg" ends in "jpeg" and falls back. The comparison is case-sensitive, so ".PNG" also
        // falls back.
        if(member_image.trim().length()!=0){
        if(member_image.substring(member_image.length()-4,member_image.length()).trim().equals(".png")||
                member_image.substring(member_image.length()-4,member_image.length()).trim().equals(".jpg")||
                member_image.substring(member_image.length()-4,member_image.length()).trim().equals(".bmp")){
                Picasso.with(getActivity())
                        .load(member_image)
                        .placeholder(R.drawable.circle)
                        .transform(new CircleTransform_Picasso())
                        .error(R.drawable.circle)
                        .into(img_profile);
   }else{
            Picasso.with(getActivity())
                    .load(R.drawable.circle)
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_profile);
        }
    }else{
        Picasso.with(getActivity())
                .load(R.drawable.circle)
                .placeholder(R.drawable.circle)
                .transform(new CircleTransform_Picasso())
                .error(R.drawable.circle)
                .into(img_profile);
        }
        // The distance string is parsed as a float and printed to two decimals, so "3.14159"
        // becomes "3.14". The default locale may print a comma instead of a dot, and a non-numeric
        // value throws NumberFormatException.
        txt_name_routing.setText(arr_name_shared.get(0));
        txt_num_rout.setText(String.format("%.2f",Float.parseFloat(arr_distance_shared.get(0))));

    }
}
