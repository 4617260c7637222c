/*
 * Shows a finished test report: five string extras from the starting Intent (time, conclusion,
 * suggestion, value and reference range) each go into one TextView, and the menu offers Up and a
 * help screen.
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

public class HcgResultActivity extends ActionBarActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg_result);
        // Kept for building the help Intent inside onOptionsItemSelected.
        context=this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent=getIntent();
        if (intent != null) {
            // The keys here must match those HcgcropResultActivity puts in btnLookDetail_onClick;
            // an absent key gives null from getStringExtra.
            String testTime = intent.getStringExtra("testTime");
            TextView txtTestTime = (TextView) this.findViewById(R.id.txtTestTime);
            txtTestTime.setText(testTime);

            String testConclusion = intent.getStringExtra("testConclusion");
            TextView txtTestConclusion = (TextView) this.findViewById(R.id.txtTestConclusion);
            txtTestConclusion.setText(testConclusion);

            String testSuggest = intent.getStringExtra("testSuggest");
            TextView txtTestSuggest = (TextView) this.findViewById(R.id.txtTestSuggest);
            txtTestSuggest.setText(testSuggest);

            String testValue = intent.getStringExtra("testValue");
            TextView txtTestValue = (TextView) this.findViewById(R.id.txtTestValue);
            txtTestValue.setText(testValue);

            String testRefValue=intent.getStringExtra("testRefValue");
            // The reference range goes to txtTestRef but is read from the "testRefValue" key.
            TextView txtTestRefValue=(TextView) this.findViewById(R.id.txtTestRef);
            txtTestRefValue.setText(testRefValue);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hcg_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_help) {
            Intent intent_help = new Intent(context, HelpActivity.class);
            startActivity(intent_help);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
