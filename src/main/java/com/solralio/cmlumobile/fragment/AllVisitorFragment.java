/*
 * Shows visitor images from the local database eight at a time as circular thumbnails, with up and
 * down arrows to page through them, and opens a detail screen for the tapped image. onCreateView
 * binds the views, wires listeners, then starts a background query whose result, back on the main
 * thread, is stored in arrData and drawn by setData. The click handler moves the page position and
 * redraws, or packs the tapped row into an Intent. The paging fields i, chkPage and count are
 * shared by setData and onClick, and both run on the main thread.
 */
package com.solralio.cmlumobile.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.model.CircleTransform_Picasso;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own click listener for all eight image slots and both arrows, so onClick
 * tells them apart by view id.
 */
public class AllVisitorFragment extends Fragment implements View.OnClickListener{

    View rootview;
    private Typeface FontFace;
    private TextView txt_visitor;

    private ImageView img_visitor_1,img_visitor_2,img_visitor_3,img_visitor_4;
    private ImageView img_visitor_5,img_visitor_6,img_visitor_7,img_visitor_8;
    private ImageView btn_up;
    ImageView btn_down;

    /**
     * Created in getWidget and used from the background thread of loadData.
     */
    myDBClass dbClass;
    /**
     * Holds every row from the query, each a map keyed by column name such as "visitor_image" or
     * "visitor_id"; it starts as an empty list so size checks work before the query returns.
     */
    private ArrayList <HashMap<String,String>>arrData;
    private Intent p_page;

    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * i is the index in arrData of the first row on the current page (0, 8, 16, ...), chkPage is
     * the matching 1-based page number, and count is the upper bound onClick compares chkPage with
     * before redrawing; count is assigned only in onClick, so it holds 0 until the first arrow
     * tap.
     */
    private int i=0,chkPage=1,count;
    /**
     * Rebuilt on every tap by setIntent and handed to the detail screen.
     */
    private ArrayList<String>arrDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.all_visitor_fragment, container, false);
        // getWidget must run first: setEvent and loadData use the views and dbClass it assigns.
        getWidget();
        setEvent();
        loadData();

        return rootview;
    }

    /**
     * Runs the database query off the main thread, then fills the slots in onPostExecute on the
     * main thread, where touching views and arrData is allowed.
     */
    private void loadData() {
        new AsyncTask<String,Integer,ArrayList<HashMap<String,String>>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
                // The screen was left while the query ran
                if (getActivity() == null) {
                    return;
                }
                // With more than eight rows, logs the first nine image URLs; the size test
                // guarantees that get(8) exists.
                if(hashMaps.size()>8){
                    Log.i("Chk Data Sqlite",hashMaps.get(0).get("visitor_image") +"  "+
                            hashMaps.get(1).get("visitor_image") +"  "+
                            hashMaps.get(2).get("visitor_image") +"  "+
                            hashMaps.get(3).get("visitor_image") +"  "+
                            hashMaps.get(4).get("visitor_image") +"  "+
                            hashMaps.get(5).get("visitor_image") +"  "+
                            hashMaps.get(6).get("visitor_image") +"  "+
                            hashMaps.get(7).get("visitor_image") +"  "+
                            hashMaps.get(8).get("visitor_image"));
                }
                // An empty result leaves arrData as the empty list from getWidget and skips
                // setData, so slots and arrows keep their layout visibility.
                if(!hashMaps.isEmpty()){
                    arrData=hashMaps;
                    setData();
                }

            }

            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
                // Returns rows in the order the database class supplies; that order decides which
                // slot and page each visitor lands on.
                return dbClass.SelectAllVisitorImage();
            }
        }.execute();
    }

    /**
     * Redraws the eight slots for the page starting at row i. Slot k shows row i + k - 1; for
     * example, with i = 8 and 13 rows, slots 1 to 5 show rows 8 to 12 and slots 6 to 8 are hidden.
     * The down arrow is first made visible on page one, then any later check may hide it, so the
     * last hide wins.
     */
    private void setData() {

        int[] arrIMG={R.id.img_visitor_1,R.id.img_visitor_2,R.id.img_visitor_3,
                R.id.img_visitor_4,R.id.img_visitor_5,R.id.img_visitor_6,
                R.id.img_visitor_7,R.id.img_visitor_8};

        int num;

        // Page one has nothing above it, so the up arrow is hidden there and shown on every later
        // page.
        if(i==0){
            btn_up.setVisibility(View.GONE);
            btn_down.setVisibility(View.VISIBLE);
        }else{
            btn_up.setVisibility(View.VISIBLE);
        }

        if(chkPage==count){
            btn_down.setVisibility(View.GONE);
        }

        // Each slot block loads its row's image through Picasso, showing the circle drawable while
        // loading and on error, and cropping the result round; a slot with no row is hidden, which
        // also hides the down arrow since the list has ended.
        if(((i+1)-1) <arrData.size()){
            img_visitor_1.setVisibility(View.VISIBLE);
            num=(i+1)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_1);
        }else{
            img_visitor_1.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+2)-1) <arrData.size()){
            img_visitor_2.setVisibility(View.VISIBLE);
            num=(i+2)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_2);
        }else{
            img_visitor_2.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+3)-1) <arrData.size()){
            img_visitor_3.setVisibility(View.VISIBLE);
            num=(i+3)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_3);
        }else {
            img_visitor_3.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+4)-1) <arrData.size()){
            img_visitor_4.setVisibility(View.VISIBLE);
            num=(i+4)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_4);
        }else{
            img_visitor_4.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+5)-1) <arrData.size()){
            img_visitor_5.setVisibility(View.VISIBLE);
            num=(i+5)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_5);
        }else{
            img_visitor_5.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+6)-1) <arrData.size()){
            img_visitor_6.setVisibility(View.VISIBLE);
            num=(i+6)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_6);
        }else{
            img_visitor_6.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        if(((i+7)-1) <arrData.size()){
            img_visitor_7.setVisibility(View.VISIBLE);
            num=(i+7)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_7);
        }else{
            img_visitor_7.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
        }
        // Last slot. If the list ends exactly at i + 8 this branch is taken, and btn_down is
        // hidden below, as there is no next page.
        if(((i+8)-1) <arrData.size()){
            img_visitor_8.setVisibility(View.VISIBLE);
            num=(i+8)-1;
            Picasso.with(getActivity())
                    .load(arrData.get(num).get("visitor_image"))
                    .placeholder(R.drawable.circle)
                    .transform(new CircleTransform_Picasso())
                    .error(R.drawable.circle)
                    .into(img_visitor_8);
        }else{
            btn_down.setVisibility(View.GONE);
            img_visitor_8.setVisibility(View.GONE);
        }
        // Hides the down arrow when no row lies past this page: with i = 8 and 16 rows, 16 >= 16
        // hides it, while 17 rows keep it shown.
        if (i + 8 >= arrData.size()) {
            btn_down.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getWidget to have run, since it sets the custom font on the title and registers this
     * fragment on every slot and arrow.
     */
    private void setEvent() {
        //font style
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_visitor.setTypeface(FontFace);

        img_visitor_1.setOnClickListener(this);
        img_visitor_2.setOnClickListener(this);
        img_visitor_3.setOnClickListener(this);
        img_visitor_4.setOnClickListener(this);
        img_visitor_5.setOnClickListener(this);
        img_visitor_6.setOnClickListener(this);
        img_visitor_7.setOnClickListener(this);
        img_visitor_8.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_up.setOnClickListener(this);
    }

    /**
     * Looks up every view in the inflated layout and creates the database helper and the empty row
     * list that the other methods read.
     */
    private void getWidget() {
        txt_visitor=(TextView) rootview.findViewById(R.id.txt_visitor);
        img_visitor_1=(ImageView) rootview.findViewById(R.id.img_visitor_1);
        img_visitor_2=(ImageView) rootview.findViewById(R.id.img_visitor_2);
        img_visitor_3=(ImageView) rootview.findViewById(R.id.img_visitor_3);
        img_visitor_4=(ImageView) rootview.findViewById(R.id.img_visitor_4);
        img_visitor_5=(ImageView) rootview.findViewById(R.id.img_visitor_5);
        img_visitor_6=(ImageView) rootview.findViewById(R.id.img_visitor_6);
        img_visitor_7=(ImageView) rootview.findViewById(R.id.img_visitor_7);
        img_visitor_8=(ImageView) rootview.findViewById(R.id.img_visitor_8);
        btn_up=(ImageView) rootview.findViewById(R.id.btn_up);
        btn_down=(ImageView) rootview.findViewById(R.id.btn_down);

        dbClass=new myDBClass(getActivity());
        arrData=new ArrayList<HashMap<String, String>>();

    }

    /**
     * Builds a new preference wrapper over the "langApp" store on each call and returns its saved
     * language value.
     */
    private String getLang(){
        sharedPreferenceApp=new SharedPreferenceApp(getActivity(),"langApp");
        return sharedPreferenceApp.getDataLang();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()){
            case R.id.btn_up :
                // Steps back one page, keeping i equal to (chkPage - 1) * 8.
                chkPage--;
                i=i-8;
                btn_up.setVisibility(View.VISIBLE);
                // The bound is the quotient plus the remainder of the row count by 8; for 20 rows
                // that is 2 + 4 = 6.
                count=(arrData.size()/8)+(arrData.size()%8);
                Log.i("Chk Coune",count+"  Page"+chkPage+"  i:"+i);
                // Redraws only while the page number is within the bound; otherwise it just sets
                // both arrows' visibility and leaves the slots unchanged.
                if(chkPage <=count){
                    setData();
                }else{
                    btn_up.setVisibility(View.GONE);
                    btn_down.setVisibility(View.VISIBLE);
                }
                break;
            // Each slot maps to row i + k - 1, the same mapping setData uses. A slot setData hid
            // is GONE and gets no clicks, so the index read here belongs to a row shown on this
            // page.
            case R.id.img_visitor_1:
                setIntent(
                        arrData.get((i+1)-1).get("visitor_id"),
                        arrData.get((i+1)-1).get("event_name"),
                        arrData.get((i+1)-1).get("event_image"),
                        arrData.get((i+1)-1).get("place_json"),
                        arrData.get((i+1)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_2:
                setIntent(
                        arrData.get((i+2)-1).get("visitor_id"),
                        arrData.get((i+2)-1).get("event_name"),
                        arrData.get((i+2)-1).get("event_image"),
                        arrData.get((i+2)-1).get("place_json"),
                        arrData.get((i+2)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_3:
                setIntent(
                        arrData.get((i+3)-1).get("visitor_id"),
                        arrData.get((i+3)-1).get("event_name"),
                        arrData.get((i+3)-1).get("event_image"),
                        arrData.get((i+3)-1).get("place_json"),
                        arrData.get((i+3)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_4:
                setIntent(
                        arrData.get((i+4)-1).get("visitor_id"),
                        arrData.get((i+4)-1).get("event_name"),
                        arrData.get((i+4)-1).get("event_image"),
                        arrData.get((i+4)-1).get("place_json"),
                        arrData.get((i+4)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_5:
                setIntent(
                        arrData.get((i+5)-1).get("visitor_id"),
                        arrData.get((i+5)-1).get("event_name"),
                        arrData.get((i+5)-1).get("event_image"),
                        arrData.get((i+5)-1).get("place_json"),
                        arrData.get((i+5)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_6:
                setIntent(
                        arrData.get((i+6)-1).get("visitor_id"),
                        arrData.get((i+6)-1).get("event_name"),
                        arrData.get((i+6)-1).get("event_image"),
                        arrData.get((i+6)-1).get("place_json"),
                        arrData.get((i+6)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_7:
                setIntent(
                        arrData.get((i+7)-1).get("visitor_id"),
                        arrData.get((i+7)-1).get("event_name"),
                        arrData.get((i+7)-1).get("event_image"),
                        arrData.get((i+7)-1).get("place_json"),
                        arrData.get((i+7)-1).get("event_desc")
                );
                break;
            case R.id.img_visitor_8:
                setIntent(
                        arrData.get((i+8)-1).get("visitor_id"),
                        arrData.get((i+8)-1).get("event_name"),
                        arrData.get((i+8)-1).get("event_image"),
                        arrData.get((i+8)-1).get("place_json"),
                        arrData.get((i+8)-1).get("event_desc")
                );
                break;
            case R.id.btn_down:
                // Steps forward one page, keeping i and chkPage in step, before the bound check
                // below decides whether to redraw.
                chkPage++;
                i=i+8;
                btn_down.setVisibility(View.VISIBLE);

                // The bound is recomputed from arrData on every tap, so it follows whatever rows
                // the last query returned.
                count=(arrData.size()/8)+(arrData.size()%8);
                Log.i("Chk Coune",count+"  Page"+chkPage+"  i:"+i);
                if(chkPage <=count){
                    setData();
                }else{
                    btn_down.setVisibility(View.GONE);
                    btn_up.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Packs the tapped row's five values into a list in a fixed order (visitor_id, event_name,
     * event_image, place_json, event_desc) and starts the detail screen with it.
     */
    private void setIntent(String visitor_id, String event_name, String event_image, String place_json,String event_desc) {
        arrDatas = new ArrayList<>();
        arrDatas.add(visitor_id);
        arrDatas.add(event_name);
        arrDatas.add(event_image);
        arrDatas.add(place_json);
        arrDatas.add(event_desc);

        p_page = new Intent(getActivity(), DetailVisitorActivity.class);
        // The list travels under the key "arrData" in the order it was built above.
        p_page.putStringArrayListExtra("arrData", arrDatas);
        // Passes the saved language along with the row so the detail screen receives both.
        p_page.putExtra("chkLang",getLang());
        startActivity(p_page);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen name through the app-wide singleton on every resume, including when
        // coming back from the detail screen.
        Model_CMUL_App.getInstance().trackScreenView("All Visitor Android");

    }
}
