/*
 * Shows the result of an LH test on a strip image passed in as the "bitmap" extra. onCreate calls
 * initView, runs Tadpole's analysis on the bitmap, gives the raw result to the image view, turns
 * that result into description text and records when the test ran. onClick either closes the
 * screen or forwards the time and the descriptions as string extras to LHResultActivity. testTime
 * and lhResultDesc are set in onCreate only when an intent is present, and onClick reads them.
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

public class LHCropResultActivity extends ActionBarActivity implements View.OnClickListener {


    private Context context;
    private Button btnTryAgain, btnLookDetail;
    private ResultImageView imageLHResult;
    private TextView txtLHResult;

    /**
     * Formatted when the analysis runs, not when details are opened, so the detail screen shows
     * when the test was done.
     */
    private String testTime;
    private Tadpole.HCGResultDESC lhResultDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lhcrop_result);
        context = this;

        imageLHResult = (ResultImageView) findViewById(R.id.imageLHResult);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the intent is read, because onCreate may hide btnLookDetail, which stays
        // null until initView looks it up.
        initView();

        txtLHResult = (TextView) findViewById(R.id.txtLHResult);

        Intent intent = getIntent();
        if (intent != null) {
           Bitmap bitmap = intent.getParcelableExtra("bitmap");
            imageLHResult.setImageBitmap(bitmap);

            Tadpole tadpole = new Tadpole();
            Tadpole.ReturnValue ret = tadpole.LH(bitmap);
            // The view receives the raw result, and invalidate() asks for a redraw so the view can
            // draw with the new value.
            imageLHResult.returnValue = ret;
            imageLHResult.invalidate();
            // The description comes from the same ReturnValue the view received, so the text and
            // the image reflect one analysis.
            lhResultDesc = tadpole.LH_ParaseResult(ret);

            // The pattern gives year, month and day with Chinese unit characters, followed by a
            // 24-hour time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            testTime = formatter.format(curDate);

            // Only the value and the conclusion appear here, on separate lines; the suggestion and
            // the reference range go to the detail screen.
            txtLHResult.setText(lhResultDesc.TestValueDesc + "\n" + lhResultDesc.TestConclusion);

            // No result and no control line: there are no details to show
            if (!ret.Result && !ret.CLineFind) {
                btnLookDetail.setVisibility(View.GONE);
            }

        }

    }

    private void initView() {
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnLookDetail = (Button) findViewById(R.id.btnLookDetail);

        btnTryAgain.setOnClickListener(this);
        btnLookDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons registered in initView are handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.btnTryAgain:
                // Finishing returns to the previous screen in the back stack.
                finish();
                break;
            case R.id.btnLookDetail:
                Intent intent_lh_resutl = new Intent(context, LHResultActivity.class);

                // These keys must match the names LHResultActivity passes to getStringExtra.
                intent_lh_resutl.putExtra("testTime", testTime);
                intent_lh_resutl.putExtra("testConclusion", lhResultDesc.TestConclusion);
                intent_lh_resutl.putExtra("testSuggest", lhResultDesc.TestSuggest);
                intent_lh_resutl.putExtra("testValue", lhResultDesc.TestValueDesc);
                intent_lh_resutl.putExtra("testRefValue", lhResultDesc.TestRef);
                startActivity(intent_lh_resutl);

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lhcrop_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and help are handled here and reported as consumed; any other item goes to the
        // superclass, and its answer is returned.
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
