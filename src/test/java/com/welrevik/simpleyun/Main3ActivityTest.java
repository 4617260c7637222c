/*
 * Drives the guide and main screens through Robolectric shadows, checking the intents they start
 * rather than running the target screens; the quick tests answer the camera and crop steps by hand
 * through receiveResult.
 */
package com.welrevik.simpleyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {

    @Test
    public void guideButtonOpensMainScreen() {
        Activity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.btnStart).performClick();
        assertEquals(Main3Activity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void buttonsOpenTheTestScreens() {
        Activity main = Robolectric.setupActivity(Main3Activity.class);
        main.findViewById(R.id.btnHCG).performClick();
        assertEquals(HCGActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.btnLH).performClick();
        assertEquals(LHActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void quickTestsPhotographCropAndShowTheResult() {
        quickTest(R.id.btnQuickHCG, HcgcropResultActivity.class);
        quickTest(R.id.btnQuickLH, LHCropResultActivity.class);
    }

    private void quickTest(int button, Class<?> resultScreen) {
        Strips.registerMediaProvider();
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class).setup();
        controller.get().findViewById(button).performClick();
        // The shadow only records the camera intent, so its EXTRA_OUTPUT is the Uri the screen has
        // saved.
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // Made anew while the camera is open, the screen still crops the photo.
        Activity main = controller.recreate().get();
        ShadowActivity shadow = shadowOf(main);
        // The camera answer carries no intent, so the crop below can only name the photo if the
        // saved Uri survived recreation.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop size is fixed at 150x500, the same size as the Strips bitmaps.
        assertEquals(150, crop.getIntExtra("outputX", 0));
        assertEquals(500, crop.getIntExtra("outputY", 0));

        Bitmap strip = Strips.standard();
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", strip));
        Intent result = started(main);
        assertEquals(resultScreen.getName(), result.getComponent().getClassName());
        // The same object comes through, so the screen forwards the crop's bitmap without
        // rebuilding it.
        assertSame(strip, result.getParcelableExtra("bitmap"));
    }

    private static Intent started(Activity activity) {
        // Each call takes the next recorded start, so successive clicks are checked in order.
        return shadowOf(activity).getNextStartedActivity();
    }
}
