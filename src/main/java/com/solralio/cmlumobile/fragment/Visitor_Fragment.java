/*
 * Shows up to four visitor thumbnails on one page and opens a visitor's detail screen when one is
 * tapped. newInstance packs six parallel string lists into the fragment arguments, and
 * onCreateView reads them back before it wires the views. byWidget finds the four image views and
 * must run before setEvent, which gives all four images this fragment as click listener. setEvent
 * then reaches setData, which loads the round thumbnails and takes the listener back off the
 * images that have no visitor. A tap copies that visitor's entries from five of the lists into
 * arrData and starts DetailVisitorActivity with it and the stored language.
 */
package com.solralio.cmlumobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.model.CircleTransform_Picasso;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;

public class Visitor_Fragment extends Fragment implements View.OnClickListener{

    View rootview;
    ImageView img_1, img_2, img_3, img_4;
    String message;
    /**
     * The lists are parallel: index i of each list describes the same visitor, and the size of
     * arr_id decides how many of the four images are filled.
     */
    ArrayList<String> arr_img;
    ArrayList<String> arr_name;
    ArrayList<String> arr_detail;
    ArrayList<String> arr_img_event;
    ArrayList<String> arr_id;
    ArrayList<String> arr_place;
    private Intent p_page;
    myDBClass dbClass;

    /**
     * Rebuilt on every tap with five entries in a fixed order (id, name, event image, place,
     * detail) and sent under the extra key "arrData".
     */
    private ArrayList<String> arrData;
    private SharedPreferenceApp sharedPreferenceApp;


    /**
     * The parameter names differ from the bundle keys: event_name is stored as arr_name,
     * event_desc as arr_detail, event_image as arr_img_event and place_json as arr_place. Only the
     * keys must match onCreateView. arr_img supplies the thumbnails, while arr_img_event is what a
     * tap passes on.
     */
    public static Visitor_Fragment newInstance(ArrayList<String> arr_id, ArrayList<String> arr_img, ArrayList<String> event_name, ArrayList<String> event_desc, ArrayList<String> event_image, ArrayList<String> place_json) {
        Visitor_Fragment f = new Visitor_Fragment();
        Bundle bdl = new Bundle();
        bdl.putStringArrayList("arr_id", arr_id);
        bdl.putStringArrayList("arr_img", arr_img);
        bdl.putStringArrayList("arr_name", event_name);
        bdl.putStringArrayList("arr_detail", event_desc);
        bdl.putStringArrayList("arr_place", place_json);
        bdl.putStringArrayList("arr_img_event", event_image);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.visitor_1_fragment, container, false);
        // getArguments returns null unless the fragment was built through newInstance, so that is
        // the only way to create it.
        arr_id = getArguments().getStringArrayList("arr_id");
        arr_img = getArguments().getStringArrayList("arr_img");
        arr_name = getArguments().getStringArrayList("arr_name");
        arr_detail = getArguments().getStringArrayList("arr_detail");
        arr_img_event = getArguments().getStringArrayList("arr_img_event");
        arr_place = getArguments().getStringArrayList("arr_place");

        // byWidget comes first because setEvent and setData use the image fields and dbClass that
        // it fills.
        byWidget();
        setEvent();

        return rootview;
    }

    /**
     * The listeners go on all four images before getData runs, because setData then removes them
     * from the empty images. In the other order, the empty images would get listeners back.
     */
    private void setEvent() {
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);

        getData();

    }

    private void byWidget() {
        img_1 = (ImageView) rootview.findViewById(R.id.img_1);
        img_2 = (ImageView) rootview.findViewById(R.id.img_2);
        img_3 = (ImageView) rootview.findViewById(R.id.img_3);
        img_4 = (ImageView) rootview.findViewById(R.id.img_4);

        //TODO вызов класса для операций SQLite
        dbClass=new myDBClass(getActivity());

        arrData=new ArrayList<>();
    }

    public void getData() {
        Log.i("chk Size arr_id", arr_id.size()+"");
        setData();
    }

    @Override
    public void onClick(View v) {


        // Each case hard-codes its index from 0 to 3. setData takes the listener off the images
        // past the end of the lists, so only images with a visitor get here.
        switch (v.getId()) {
            case R.id.img_1:

                // Each tap builds a new list, so entries from an earlier tap never carry over. For
                // example, tapping img_3 sends index 2 of arr_id, arr_name, arr_img_event,
                // arr_place and arr_detail.
                arrData=new ArrayList<>();
                arrData.add(arr_id.get(0));
                arrData.add(arr_name.get(0));
                arrData.add(arr_img_event.get(0));
                arrData.add(arr_place.get(0));
                arrData.add(arr_detail.get(0));

                p_page = new Intent(getActivity(), DetailVisitorActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                // The language is read again from preferences on every tap, so a change made
                // elsewhere is picked up.
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);

                Log.i("click:", arr_id.get(0));

                break;

            case R.id.img_2:

                arrData=new ArrayList<>();
                arrData.add(arr_id.get(1));
                arrData.add(arr_name.get(1));
                arrData.add(arr_img_event.get(1));
                arrData.add(arr_place.get(1));
                arrData.add(arr_detail.get(1));

                p_page = new Intent(getActivity(), DetailVisitorActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);

                Log.i("click:", arr_id.get(1));

                break;

            case R.id.img_3:

                arrData=new ArrayList<>();
                arrData.add(arr_id.get(2));
                arrData.add(arr_name.get(2));
                arrData.add(arr_img_event.get(2));
                arrData.add(arr_place.get(2));
                arrData.add(arr_detail.get(2));

                p_page = new Intent(getActivity(), DetailVisitorActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);

                Log.i("click:", arr_id.get(2));

                break;

            case R.id.img_4:

                arrData=new ArrayList<>();
                arrData.add(arr_id.get(3));
                arrData.add(arr_name.get(3));
                arrData.add(arr_img_event.get(3));
                arrData.add(arr_place.get(3));
                arrData.add(arr_detail.get(3));

                p_page = new Intent(getActivity(), DetailVisitorActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);

                Log.i("click:", arr_id.get(3));

                break;
        }
    }

    /**
     * Opens the "langApp" preferences on each call and returns the stored language code.
     */
    private String getLang() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        return sharedPreferenceApp.getDataLang();
    }

    private void setData() {


        // Position i on the page maps to imageIds[i], so arr_id must hold at most four entries.
        int[] imageIds = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4};
        // With three visitors, img_1 to img_3 load arr_img entries 0 to 2, and the loop below
        // clears the listener on img_4.
        for(int i=0; i<arr_id.size(); i++){
            img_1 = (ImageView) rootview.findViewById(imageIds[i]);
            // The placeholder and error image are the same circle drawable, so a pending or failed
            // load keeps the round shape. Each loaded bitmap goes through CircleTransform_Picasso.
            Picasso.with(getActivity())
                    .load(arr_img.get(i))
                    .error(R.drawable.circle)
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .into(img_1);
        }
        // A last page may hold fewer than four visitors; its empty images do nothing
        for (int i = arr_id.size(); i < imageIds.length; i++) {
            rootview.findViewById(imageIds[i]).setOnClickListener(null);
        }

    }
}
