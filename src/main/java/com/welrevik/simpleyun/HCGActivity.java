/*
 * Lets the user get an image of a test strip in three ways, analyses it with Tadpole.HCG, and
 * shows the outcome drawn on a ResultImageView and as a text summary. Every path runs through
 * onActivityResult, keyed by the request-code constants. Pick and Capture go through the system
 * crop activity built by cropIntent and come back as PHOTORESULT with a small bitmap. History
 * decodes the chosen image in full and analyses it uncropped. The camera's output Uri is the only
 * state carried between calls, so it is written to the saved-instance Bundle and read back in
 * onCreate.
 */
package com.welrevik.simpleyun;

import android.content.ContentResolver;
import android.content.Context;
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

public class HCGActivity extends ActionBarActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; a result
     * whose code is NONE (0) is ignored there.
     */
    public static final int NONE = 0;
    public static final int PHOTORAPH = 1;// 拍照
    public static final int PHOTOCROP = 2;// 剪裁
    public static final int PHOTORESULT = 3;
    public static final int HISTORYRESULT = 4;
    public static final String MyDir = "Todpole";

    /**
     * Set just before the camera is launched and read when its result arrives; null until Capture
     * is pressed, unless restored from saved state.
     */
    private Uri captureImageUri;
    private String filename;

    private ResultImageView imageResult = null;
    private Button btnCapture = null;
    private Button btnHistory = null;
    private TextView textResult = null;
    private Button btnPick = null;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg);
        imageResult = (ResultImageView) this.findViewById(R.id.imageResult);
        textResult = (TextView) this.findViewById(R.id.txtResult);

        btnCapture = (Button) this.findViewById(R.id.btnCapture);
        btnHistory = (Button) this.findViewById(R.id.btnHistory);
        btnPick = (Button) this.findViewById(R.id.btnPick);
        // Restores the camera Uri if the activity was recreated while the camera app was in front,
        // so the PHOTORAPH result still knows which file to crop.
        if (savedInstanceState != null)
            captureImageUri = savedInstanceState.getParcelable("captureImageUri");

        ActionBar actionBar = getSupportActionBar();
        // Held so the anonymous click listener below can pass this activity to FileUtils.
        context = this;
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Pick sends the chosen image to the crop step (request PHOTOCROP) before any analysis.
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, PHOTOCROP);
            }
        });
        // History uses the same picker, but its result is analysed directly, without cropping.
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, HISTORYRESULT);
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field, and in the saved state, because onActivityResult needs the same
                // Uri to scan and crop the file the camera writes.
                captureImageUri= FileUtils.SaveCaptureImage(context);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
                startActivityForResult(intent, PHOTORAPH);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed results fall through with no change to the screen.
        if (resultCode == RESULT_OK) {
            if (requestCode != NONE) {
                // Handled before the data null check because, with EXTRA_OUTPUT set, the camera
                // writes to captureImageUri and may return no Intent at all.
                if(requestCode==PHOTORAPH){
                    // Asks the media scanner to index the new photo so it appears in the gallery
                    // picker used by Pick and History.
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentBc.setData(captureImageUri);
                    this.sendBroadcast(intentBc);
                    Toast.makeText(this,"剪裁图片",Toast.LENGTH_SHORT).show();
                    startPhotoCrop(captureImageUri);
                }
                if (data != null) {
                    if (requestCode == PHOTOCROP) {
                        // The picked image's content Uri becomes the crop input, and the cropped
                        // result returns as PHOTORESULT.
                        startPhotoCrop(data.getData());
                    }
                    if (requestCode == PHOTORESULT) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            // Because cropIntent sets return-data, the crop activity hands back
                            // the cropped Bitmap (requested at 150x500) under the "data" extra
                            // rather than as a file.
                            Bitmap photo = extra.getParcelable("data");
                            imageResult.setImageBitmap(photo);
                            Tadpole tadpole = new Tadpole();
                            Tadpole.ReturnValue ret = tadpole.HCG(photo);
                            // The view is given the analysis result first and then invalidated, so
                            // it redraws using it.
                            imageResult.returnValue = ret;
                            imageResult.invalidate();
                            // The summary is built from the success flag, ErrorMsg, the C and T
                            // line ranges and the concentration; for example, CLineStart 40 and
                            // CLineEnd 52 appear as "(40-52)".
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
                            // Pregnant is shown with two decimals in the default locale, so 12.345
                            // becomes "12.35" followed by a percent sign.
                            msg+="HCG浓度=" + String.format("%.2f",ret.Pregnant) + "%";
                            textResult.setText(msg);
                        }
                    }
                    if (requestCode == HISTORYRESULT) {
                        Uri imageUri = data.getData();
                        ContentResolver cr = this.getContentResolver();
                        try {
                            // If the Uri cannot be opened, the image is cleared and the text says so.
                            InputStream in = cr.openInputStream(imageUri);
                            // Decodes the whole picked image at its stored size, with no cropping
                            // or scaling, unlike the PHOTORESULT path.
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            imageResult.setImageBitmap(bitmap);
                            Tadpole tadpole = new Tadpole();
                            Tadpole.ReturnValue ret = tadpole.HCG(bitmap);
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
                            msg+="HCG浓度=" + String.format("%.2f",ret.Pregnant) + "%";
                            textResult.setText(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageResult.setImageBitmap(null);
                            textResult.setText("识别失败.信息=无法打开图片");
                        }

                    }
                    // Reached only for RESULT_OK results that carry an Intent.
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a recreated activity would lose track of
        // the file the camera is writing.
        outState.putParcelable("captureImageUri", captureImageUri);
    }

    public void startPhotoCrop(Uri uri) {
        // The crop result arrives in onActivityResult as PHOTORESULT, whether the source was the
        // camera or the picker.
        startActivityForResult(cropIntent(uri), PHOTORESULT);
    }

    /**
     * The 150x500 crop request, also asked for by LHActivity and Main3Activity's quick tests.
     */
    static Intent cropIntent(Uri uri) {
        // Names the crop action by its string and passes its options as extras; which options are
        // honoured is up to the activity that answers.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的Intent中设置显示的VIEW可剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 15);
        intent.putExtra("aspectY", 50);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 500);
        // return-data asks for the bitmap inside the result Intent, which the PHOTORESULT branch
        // reads as the extra "data".
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hcg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up simply finishes this activity, returning to whatever started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
