/*
 * Runs the HCG and LH screens through their three ways of reading a strip, answering the camera,
 * gallery and crop activities by hand, and checks the summary text and the returnValue given to
 * ResultImageView. A separate test draws ResultImageView on a Robolectric canvas and checks where
 * the line outlines land. Every answer uses the standard strip, so both screens are expected to
 * report the same rows and a 48.43 index.
 */
package com.welrevik.simpleyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;

/** The HCG and LH screens, each read a strip by camera and crop, gallery and crop, gallery as is. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    /**
     * Shared summary prefix; the screens differ only in the trailing label and index.
     */
    private static final String FOUND = "识别成功.信息=识别成功.C线(100-120)已找到..T线(170-190)已找到.";

    @Test
    public void hcgScreenReadsAStripThreeWays() throws Exception {
        readThreeWays(HCGActivity.class, R.id.btnCapture, R.id.btnPick, R.id.btnHistory,
                R.id.imageResult, R.id.txtResult, FOUND + "HCG浓度=48.43%");
    }

    @Test
    public void lhScreenReadsAStripThreeWays() throws Exception {
        readThreeWays(LHActivity.class, R.id.btnLHCapture, R.id.btnLHPick, R.id.btnLHHistory,
                R.id.imageLHResult, R.id.txtLHResult, FOUND + "LH浓度=48.43%");
    }

    private void readThreeWays(Class<? extends Activity> screen, int capture, int pick, int history,
                               int image, int text, String summary) throws Exception {
        Strips.registerMediaProvider();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity activity = controller.get();
        activity.findViewById(capture).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(photo.getPath());
        assertTrue(file.exists());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Todpole"), file.getParentFile());
        // The screen is made anew while the camera is open, and must still crop the photo.
        activity = controller.recreate().get();
        // The shadow and views are fetched again from the new instance, since the ones from before
        // recreation belong to the discarded activity.
        ShadowActivity shadow = shadowOf(activity);
        ResultImageView imageView = (ResultImageView) activity.findViewById(image);
        TextView textView = (TextView) activity.findViewById(text);
        // The camera answer has no data, so the crop request below must come from the screen's
        // saved Uri.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        answerCrop(shadow, photo, imageView, textView, summary);

        // The gallery path hands back a PNG file Uri, and the crop request must target that same
        // Uri.
        Uri picked = Strips.png(Strips.standard());
        activity.findViewById(pick).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        answerCrop(shadow, picked, imageView, textView, summary);

        // Clearing first proves the history result comes from this pick and is not left over from
        // the crop answers.
        clear(imageView, textView);
        activity.findViewById(history).performClick();
        // The history pick is analysed as is: no crop request comes between this answer and the
        // summary.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(summary, textView.getText().toString());
        assertNotNull(imageView.returnValue);
    }

    /** Checks the crop request for the image, answers it with a strip and checks the result. */
    private void answerCrop(ShadowActivity shadow, Uri image, ResultImageView imageView,
                            TextView textView, String summary) {
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        clear(imageView, textView);
        // The crop's "data" extra is analysed directly; TLineFind shows that the strip's second
        // band was found.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Strips.standard()));
        assertEquals(summary, textView.getText().toString());
        assertTrue(imageView.returnValue.TLineFind);
    }

    private static void clear(ResultImageView imageView, TextView textView) {
        imageView.returnValue = null;
        textView.setText("");
    }

    @Test
    public void resultImageViewMarksTheLinesAtTheirRowsInTheView() {
        Bitmap strip = Strips.standard();
        ResultImageView view = new ResultImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(strip);
        view.returnValue = new Tadpole().HCG(strip);
        // An exact 300x1000 measure and layout fix the view's size, so the scale from bitmap rows
        // to view pixels is known.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        // The 150x500 strip is scaled by 2 to fit the 300x1000 view.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        // Two rectangles, C first and then T, since onDraw outlines C first and both lines are
        // found in the standard strip.
        assertEquals(2, shadow.getRectPaintHistoryCount());
        ShadowCanvas.RectPaintHistoryEvent c = shadow.getDrawnRect(0);
        ShadowCanvas.RectPaintHistoryEvent t = shadow.getDrawnRect(1);
        // C rows 100-120 map to 200-240 and T rows 170-190 to 340-380, both spanning the full
        // 300-pixel width.
        assertEquals(200f, c.top, 0.01);
        assertEquals(240f, c.bottom, 0.01);
        assertEquals(340f, t.top, 0.01);
        assertEquals(380f, t.bottom, 0.01);
        assertEquals(300f, t.right - t.left, 0.01);
        // Only distinct colours are checked, not which colour marks which line.
        assertTrue(c.paint.getColor() != t.paint.getColor());
    }
}
