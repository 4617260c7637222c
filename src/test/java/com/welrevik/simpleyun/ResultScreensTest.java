/*
 * Opens each quick-result and detail screen directly with a strip in the "bitmap" extra, as
 * Main3Activity does, and checks the texts built from the analysis, the moves between screens and
 * the help menu. The detail screen is started with the exact intent the quick screen produced, so
 * whatever extras it forwards are what the details are built from.
 */
package com.welrevik.simpleyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick-result screens after a quick test, their detail screens and help. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    @Test
    public void hcgQuickResultShowsTheStripAndItsDetails() {
        showsResultAndDetails(HcgcropResultActivity.class, R.id.txtHcgResult, HcgResultActivity.class,
                "67.64 IU/L", "妊娠期2~3周左右", "妊娠2~3周，可前往医院复查", "25.00 IU/L+");
    }

    @Test
    public void lhQuickResultShowsTheStripAndItsDetails() {
        showsResultAndDetails(LHCropResultActivity.class, R.id.txtLHResult, LHResultActivity.class,
                "12.11 IU/L", "不在排卵高峰期", "当前并未达到排卵高峰期，请持续检测5~7天观察。", "25IU/L以上");
    }

    private void showsResultAndDetails(Class<? extends Activity> quick, int text, Class<?> detail,
                                       String value, String conclusion, String suggest, String ref) {
        Activity activity = open(quick, Strips.standard());
        // The quick screen shows value and conclusion on two lines; the detail screen must later
        // show the same two strings in separate fields.
        assertEquals(value + "\n" + conclusion, textOf(activity, text));
        activity.findViewById(R.id.btnLookDetail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());

        // Built from the recorded intent, the detail activity sees exactly the extras the quick
        // screen put there.
        Activity details = Robolectric.buildActivity(detail.asSubclass(Activity.class), intent).setup().get();
        // Only the shape of the test time is checked, a four-digit year then two-digit fields,
        // since its value depends on the clock.
        assertTrue(textOf(details, R.id.txtTestTime).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(conclusion, textOf(details, R.id.txtTestConclusion));
        assertEquals(suggest, textOf(details, R.id.txtTestSuggest));
        assertEquals(value, textOf(details, R.id.txtTestValue));
        assertEquals(ref, textOf(details, R.id.txtTestRef));
    }

    @Test
    public void tryAgainClosesTheQuickResult() {
        for (Class<? extends Activity> quick : quickScreens()) {
            Activity activity = open(quick, Strips.standard());
            activity.findViewById(R.id.btnTryAgain).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void detailsAreHiddenOnlyWhenNoCLineIsFound() {
        // An all-white strip has no bands, so no C line is found and the detail button must be
        // GONE, while the standard strip keeps it VISIBLE.
        Bitmap white = Strips.strip(-1, 0, -1, 0);
        for (Class<? extends Activity> quick : quickScreens()) {
            assertEquals(View.GONE, open(quick, white).findViewById(R.id.btnLookDetail).getVisibility());
            assertEquals(View.VISIBLE, open(quick, Strips.standard()).findViewById(R.id.btnLookDetail).getVisibility());
        }
    }

    @Test
    public void helpItemOpensHelpAndUpCloses() {
        Class<?>[] screens = {HcgcropResultActivity.class, LHCropResultActivity.class,
                HcgResultActivity.class, LHResultActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class), Strips.standard());
            // The same help item and Up handling are expected on all four result screens.
            shadowOf(activity).clickMenuItem(R.id.action_help);
            assertEquals(HelpActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity>[] quickScreens() {
        return new Class[] {HcgcropResultActivity.class, LHCropResultActivity.class};
    }

    private static Activity open(Class<? extends Activity> screen, Bitmap strip) {
        Intent intent = new Intent().putExtra("bitmap", strip);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
