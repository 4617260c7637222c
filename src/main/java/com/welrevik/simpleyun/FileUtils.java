package com.welrevik.simpleyun;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Makes the file the camera writes to, DCIM/Todpole/<yyyyMMddHHmmss>.jpg, for the HCG, LH and
     * quick tests: the folder is made when missing and an older file of that name is replaced.
     */
    public static Uri SaveCaptureImage(Context context) {
        File dcim_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File mFilePath = new File(dcim_path, HCGActivity.MyDir);
        if (!mFilePath.exists()) {
            mFilePath.mkdirs();
        }
        String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File outputImage = new File(mFilePath, filename + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            // A failure here is only logged, and the Uri is still handed to the camera.
            e.printStackTrace();
        }
        return Uri.fromFile(outputImage);
    }
}
