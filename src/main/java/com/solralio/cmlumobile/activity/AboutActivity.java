/*
 * Shows a static about image, picking Thai or default artwork from the language extra of the
 * intent that launched it.
 */
package com.solralio.cmlumobile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.solralio.cmlumobile.R;

public class AboutActivity extends ActionBarActivity {

    private ImageView img_about;
    private Toolbar toolbar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_fragment);

        img_about = (ImageView) findViewById(R.id.img_about);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // The launching intent must carry a "txt_lang" string extra. Only an exact "TH" selects
        // the Thai image; any other value, including "th", falls back to the default image.
        if (getIntent().getExtras().getString("txt_lang").equals("TH")){
            img_about.setImageResource(R.drawable.contentaboutth);}
        else {
            img_about.setImageResource(R.drawable.contentabout);
        }

    }

}
