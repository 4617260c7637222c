/*
 * Shows the details of one LH test. onCreate reads five string extras (time, conclusion,
 * suggestion, value and reference range), which LHCropResultActivity supplies, and puts each into
 * its own TextView. The options menu offers back and help, handled the same way as on the crop
 * result screen.
 */
package com.welrevik.simpleyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class LHResultActivity extends ActionBarActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lhresult);
        context = this;


        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // A missing extra makes getStringExtra return null, and setText then leaves that TextView
        // empty.
        Intent intent = getIntent();
        if (intent != null) {
            String testTime = intent.getStringExtra("testTime");
            ((TextView)findViewById(R.id.txtTestTime)).setText(testTime);

            String testConclusion = intent.getStringExtra("testConclusion");
            ((TextView)findViewById(R.id.txtTestConclusion)).setText(testConclusion);

            String testSuggest = intent.getStringExtra("testSuggest");
            ((TextView)findViewById(R.id.txtTestSuggest)).setText(testSuggest);

            String testValue = intent.getStringExtra("testValue");
            ((TextView)findViewById(R.id.txtTestValue)).setText(testValue);

            String testRefValue = intent.getStringExtra("testRefValue");
            ((TextView)findViewById(R.id.txtTestRef)).setText(testRefValue);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lhresult, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed unless the item is neither home nor help, in which case the superclass decides.
        boolean ret = true;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // 返回
            finish();
        } else if (id == R.id.action_help) {
            // 帮助
            Intent intent_help = new Intent(context, HelpActivity.class);
            startActivity(intent_help);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
