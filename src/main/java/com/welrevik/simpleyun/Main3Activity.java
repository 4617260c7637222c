/*
 * Each quick test is a chain of two answers: the camera writes to a file Uri made by FileUtils,
 * and on its answer that same Uri goes to the crop activity from HCGActivity.cropIntent, whose
 * answer carries the bitmap passed on to the result screen. captureImageUri is the one piece of
 * state carried between these steps, so onCreate restores it and onSaveInstanceState writes it.
 */
package com.welrevik.simpleyun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Main screen. Two buttons open the HCG and LH test screens. The quick tests take a photo, crop it
 * to 150x500 and show the result in HcgcropResultActivity or LHCropResultActivity.
 */
public class Main3Activity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Request codes; each quick test has its own pair, so the answers know where to go.
     */
    public static final int HCG_CAPTURE = 1;
    public static final int HCG_CROP = 2;
    public static final int LH_CAPTURE = 3;
    public static final int LH_CROP = 4;

    /**
     * Set before the camera starts and read when it answers; the camera's answer Intent is never
     * read, so this field is how the crop step learns which file to crop.
     */
    private Uri captureImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // Restores the Uri when the activity is recreated while the camera is open; without it the
        // crop step would be handed null.
        if (savedInstanceState != null)
            captureImageUri = savedInstanceState.getParcelable("captureImageUri");

        findViewById(R.id.btnHCG).setOnClickListener(this);
        findViewById(R.id.btnLH).setOnClickListener(this);
        findViewById(R.id.btnQuickHCG).setOnClickListener(this);
        findViewById(R.id.btnQuickLH).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHCG:
                startActivity(new Intent(this, HCGActivity.class));
                break;
            case R.id.btnLH:
                startActivity(new Intent(this, LHActivity.class));
                break;
            case R.id.btnQuickHCG:
                startCapture(HCG_CAPTURE);
                break;
            case R.id.btnQuickLH:
                startCapture(LH_CAPTURE);
                break;
        }
    }

    private void startCapture(int requestCode) {
        // A new timestamped file is made for every capture, so each press replaces the Uri the
        // crop step will use.
        captureImageUri = FileUtils.SaveCaptureImage(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureImageUri", captureImageUri);
    }

    private void showResult(Class<?> resultActivity, Intent data) {
        // A crop answer with no extras opens no result screen.
        if (data == null || data.getExtras() == null)
            return;
        // The crop activity returns the cropped image as the "data" extra; it is passed on
        // unchanged under "bitmap", the key the result screens are opened with.
        Bitmap photo = data.getParcelableExtra("data");
        Intent intent = new Intent(this, resultActivity);
        intent.putExtra("bitmap", photo);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop step ends the chain without opening anything.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case HCG_CAPTURE:
                startActivityForResult(HCGActivity.cropIntent(captureImageUri), HCG_CROP);
                break;
            case LH_CAPTURE:
                startActivityForResult(HCGActivity.cropIntent(captureImageUri), LH_CROP);
                break;
            case HCG_CROP:
                showResult(HcgcropResultActivity.class, data);
                break;
            case LH_CROP:
                showResult(LHCropResultActivity.class, data);
                break;
        }
    }
}
