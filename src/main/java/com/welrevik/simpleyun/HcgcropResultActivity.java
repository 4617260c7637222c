/*
 * Receives a cropped strip bitmap under the "bitmap" extra, analyses it once with Tadpole.HCG, and
 * turns the result into readable text through HCG_ParaseResult. The screen shows the value and
 * conclusion. It keeps the description and a timestamp in fields, so the detail button can pass
 * them to HcgResultActivity without analysing again. Try again simply finishes this screen.
 */
package com.welrevik.simpleyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HcgcropResultActivity extends ActionBarActivity {
    private Context context;
    private ResultImageView imageHcgResult;
    private TextView txtHcgResult;
    private Button btnLookDetail;
    /**
     * Captured once in onCreate as the analysis time, not when the detail screen is opened.
     */
    private String testTime;
    /**
     * Set in onCreate and read by btnLookDetail_onClick to fill the detail screen.
     */
    private Tadpole.HCGResultDESC hcgResultDesc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcgcrop_result);

        imageHcgResult = (ResultImageView) this.findViewById(R.id.imageHcgResult);
        txtHcgResult = (TextView) this.findViewById(R.id.txtHcgResult);
        btnLookDetail = (Button) this.findViewById(R.id.btnLookDetail);

        context = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bitmap bitmap = intent.getParcelableExtra("bitmap");
            imageHcgResult.setImageBitmap(bitmap);

            Tadpole tadpole = new Tadpole();
            Tadpole.ReturnValue ret = tadpole.HCG(bitmap);
            // Giving the view the result and then invalidating makes it redraw with the analysis
            // over the image.
            imageHcgResult.returnValue = ret;
            imageHcgResult.invalidate();
            hcgResultDesc=tadpole.HCG_ParaseResult(ret);
            // The pattern gives year, month and day with Chinese separators, then a 24-hour time
            // such as 14:05:09, in the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            testTime=formatter.format(curDate);
            txtHcgResult.setText(hcgResultDesc.TestValueDesc + "\n"
                    + hcgResultDesc.TestConclusion);

            // The detail button is hidden only when recognition failed and no C line was found; a
            // failure with a C line still shows it.
            if (!ret.Result && !ret.CLineFind){
                btnLookDetail.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Finishing returns to the screen that launched this one, so another image can be tried.
     */
    public void btnTryAgain_onClick(View v) {
        finish();
    }

    public void btnLookDetail_onClick(View v){
        Intent intent_hcg_resutl = new Intent(context, HcgResultActivity.class);
        // These five keys are exactly the ones HcgResultActivity reads in its onCreate.
        intent_hcg_resutl.putExtra("testTime", testTime);
        intent_hcg_resutl.putExtra("testConclusion",hcgResultDesc.TestConclusion);
        intent_hcg_resutl.putExtra("testSuggest",hcgResultDesc.TestSuggest);
        intent_hcg_resutl.putExtra("testValue",hcgResultDesc.TestValueDesc);
        intent_hcg_resutl.putExtra("testRefValue",hcgResultDesc.TestRef);
        startActivity(intent_hcg_resutl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hcgcrop_result, menu);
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
