/*
 * Takes a strip image from the camera, from the gallery with cropping, or from the gallery without
 * cropping, runs it through Tadpole.LH, and shows the result on a ResultImageView plus a text
 * summary. The request codes LH_PHOTORAPH to LH_HISTORYRESULT drive onActivityResult. Cropping
 * reuses HCGActivity.cropIntent, so both activities ask for the same 150x500 crop. The camera's
 * output Uri is kept in a field and in the saved-instance Bundle, so it survives recreation
 * between launching the camera and receiving its result.
 */
package com.welrevik.simpleyun;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Same flow as HCGActivity, but analyses with Tadpole.LH.
 */
public class LHActivity extends ActionBarActivity {

    /**
     * These share values with HCGActivity's codes, but results come back only to the activity that
     * made the request, so the two sets never meet.
     */
    public static final int LH_NONE = 0;
    public static final int LH_PHOTORAPH = 1;// 拍照
    public static final int LH_PHOTOCROP = 2;// 剪裁
    public static final int LH_PHOTORESULT = 3;
    public static final int LH_HISTORYRESULT = 4;
    // 图片SD储存位置
    public static final String MyDir = "Todpole";

    /**
     * Written when Capture is pressed, restored in onCreate, and read in onActivityResult to scan
     * and crop the photo.
     */
    private Uri captureImageUri;

    private ResultImageView imageResult = null;
    private Button btnCapture = null;
    private Button btnHistory = null;
    private TextView textResult = null;
    private Button btnPick = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lh);
        imageResult = (ResultImageView) this.findViewById(R.id.imageLHResult);
        textResult = (TextView) this.findViewById(R.id.txtLHResult);

        btnCapture = (Button) this.findViewById(R.id.btnLHCapture);
        btnHistory = (Button) this.findViewById(R.id.btnLHHistory);
        btnPick = (Button) this.findViewById(R.id.btnLHPick);
        // Without this restore, a recreated activity would have no Uri to scan or crop when the
        // camera returns.
        if (savedInstanceState != null)
            captureImageUri = savedInstanceState.getParcelable("captureImageUri");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Pick feeds the chosen image to cropping first (LH_PHOTOCROP).
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, LH_PHOTOCROP);
            }
        });
        // History analyses the chosen image straight away, skipping the crop.
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, LH_HISTORYRESULT);
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo goes to DCIM/Todpole/<yyyyMMddHHmmss>.jpg, made as for HCGActivity.
                captureImageUri = FileUtils.SaveCaptureImage(LHActivity.this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
                startActivityForResult(intent, LH_PHOTORAPH);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Anything other than RESULT_OK, such as a cancelled camera or crop, leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode != LH_NONE) {
                // Sits outside the data check because the camera, writing to EXTRA_OUTPUT, may
                // return a null Intent; the file is then scanned into the media store and sent to
                // cropping.
                if(requestCode==LH_PHOTORAPH){
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentBc.setData(captureImageUri);
                    this.sendBroadcast(intentBc);
                    Toast.makeText(this,"剪裁图片",Toast.LENGTH_SHORT).show();
                    startLHPhotoCrop(captureImageUri);
                }
                if (data != null) {
                    if (requestCode == LH_PHOTOCROP) {
                        startLHPhotoCrop(data.getData());
                    }
                    if (requestCode == LH_PHOTORESULT) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            // cropIntent's return-data option puts the cropped bitmap in the
                            // "data" extra.
                            Bitmap photo = extra.getParcelable("data");
                            imageResult.setImageBitmap(photo);
                            Tadpole tadpole = new Tadpole();
                            Tadpole.ReturnValue ret = tadpole.LH(photo);
                            imageResult.returnValue = ret;
                            imageResult.invalidate();
                            // Builds the same summary as HCGActivity except for the label before
                            // the concentration; for example, ret.Pregnant 3.456 is shown as
                            // "3.46" followed by a percent sign.
                            String msg = "";
                            if(ret.Result)
                                msg="识别成功.";
                            else msg="识别失败.";
                            msg+="信息="+ret.ErrorMsg;
                            if (ret.CLineFind)
                                msg+=".C线(" + ret.CLineStart + "-" + ret.CLineEnd
                                        + ")已找到.";
                            else
                                msg+=".C线未发现.";
                            if (ret.TLineFind)
                                msg+=".T线(" + ret.TLineStart + "-" + ret.TLineEnd
                                        + ")已找到.";
                            else
                                msg+=".T线未发现.";
                            msg+="LH浓度=" + String.format("%.2f", ret.Pregnant) + "%";
                            textResult.setText(msg);
                        }
                    }
                    if (requestCode == LH_HISTORYRESULT) {
                        Uri imageUri = data.getData();
                        ContentResolver cr = this.getContentResolver();
                        try {
                            // If the Uri cannot be opened, the image is cleared and the text says so.
                            InputStream in = cr.openInputStream(imageUri);
                            // Decodes the full picked image with no crop or scaling before
                            // analysis.
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            imageResult.setImageBitmap(bitmap);
                            Tadpole tadpole = new Tadpole();
                            Tadpole.ReturnValue ret = tadpole.LH(bitmap);
                            // The result is handed to the view, and invalidate triggers a redraw
                            // that uses it.
                            imageResult.returnValue = ret;
                            imageResult.invalidate();
                            String msg = "";
                            if(ret.Result)
                                msg="识别成功.";
                            else msg="识别失败.";
                            msg+="信息="+ret.ErrorMsg;
                            if (ret.CLineFind)
                                msg+=".C线(" + ret.CLineStart + "-" + ret.CLineEnd
                                        + ")已找到.";
                            else
                                msg+=".C线未发现.";
                            if (ret.TLineFind)
                                msg+=".T线(" + ret.TLineStart + "-" + ret.TLineEnd
                                        + ")已找到.";
                            else
                                msg+=".T线未发现.";
                            msg+="LH浓度=" + String.format("%.2f", ret.Pregnant) + "%";
                            textResult.setText(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageResult.setImageBitmap(null);
                            textResult.setText("识别失败.信息=无法打开图片");
                        }

                    }
                    // Reached only for OK results that carry an Intent.
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Matches the read in onCreate, so the camera Uri survives recreation.
        outState.putParcelable("captureImageUri", captureImageUri);
    }

    public void startLHPhotoCrop(Uri uri) {
        // Shares HCGActivity's crop settings; the cropped bitmap comes back as LH_PHOTORESULT.
        startActivityForResult(HCGActivity.cropIntent(uri), LH_PHOTORESULT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up just closes this activity and returns to whatever started it.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
