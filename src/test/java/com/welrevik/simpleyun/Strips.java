package com.welrevik.simpleyun;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test strips: 150x500, white, with 20-row bands. */
final class Strips {
    static final int RED = Color.rgb(220, 40, 60);
    static final int PALE_RED = Color.rgb(240, 150, 160);

    /** A red C band at row 100 and a fainter T band at row 190. */
    static Bitmap standard() {
        return strip(100, RED, 190, PALE_RED);
    }

    /** Bands of the given colours starting at the given rows; a negative row leaves it out. */
    static Bitmap strip(int cRow, int cColor, int tRow, int tColor) {
        Bitmap bm = Bitmap.createBitmap(150, 500, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 500; y++) {
            int color = Color.WHITE;
            if (cRow >= 0 && y >= cRow && y < cRow + 20) color = cColor;
            if (tRow >= 0 && y >= tRow && y < tRow + 20) color = tColor;
            for (int x = 0; x < 150; x++) bm.setPixel(x, y, color);
        }
        return bm;
    }

    /** The strip written as a PNG file, as a file:// Uri. */
    static Uri png(Bitmap bm) throws IOException {
        File file = File.createTempFile("strip", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Android 15 hands a file:// camera output of a target-22 app to the media provider's
     * scan_file call, which Robolectric lacks. This one answers with the file's own Uri, so the
     * file:// Uri goes to the camera unchanged.
     */
    static void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    static class MediaProvider extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
