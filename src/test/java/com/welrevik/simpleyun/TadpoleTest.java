/*
 * Calls Tadpole's analyses directly on synthetic 150x500 strips and on hand-made ReturnValue
 * objects, covering the failure messages, the C-only case, leaving the input bitmap untouched, the
 * older analysis methods and the bands that map an index to HCG and LH result texts.
 */
package com.welrevik.simpleyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TadpoleTest {
    private final Tadpole tadpole = new Tadpole();

    @Test
    public void hcgAndLhFailWithoutUsableC() {
        Bitmap white = Strips.strip(-1, 0, -1, 0);
        // A C band starting at row 460 is rejected as too low, while one starting at 449 in the
        // next test is accepted.
        Bitmap low = Strips.strip(460, Strips.RED, -1, 0);
        for (Tadpole.ReturnValue rv : new Tadpole.ReturnValue[] {tadpole.HCG(white), tadpole.LH(white)}) {
            assertFalse(rv.Result);
            assertFalse(rv.CLineFind);
            assertEquals("没有找到C线", rv.ErrorMsg);
        }
        assertEquals("C线位置太靠下面", tadpole.HCG(low).ErrorMsg);
        assertEquals("C线位置太靠下面", tadpole.LH(low).ErrorMsg);
        assertFalse(tadpole.LH(low).Result);
    }

    @Test
    public void noTLineIsAResultWithCOnly() {
        Bitmap cOnly = Strips.strip(100, Strips.RED, -1, 0);
        // C ends 31 rows above the bottom, so the T window after it is empty.
        Bitmap lowC = Strips.strip(449, Strips.RED, -1, 0);
        for (Tadpole.ReturnValue rv : new Tadpole.ReturnValue[] {tadpole.HCG(cOnly), tadpole.LH(cOnly),
                tadpole.HCG(lowC), tadpole.LH(lowC)}) {
            assertTrue(rv.Result);
            assertTrue(rv.CLineFind);
            assertFalse(rv.TLineFind);
            assertEquals("T线颜色过浅或没有T线", rv.ErrorMsg);
        }
    }

    @Test
    public void lhRejectsAStripThatIsRedThroughout() {
        // A strip red in every row gets LH's own rejection message rather than being read as a
        // band.
        Bitmap red = Bitmap.createBitmap(150, 500, Bitmap.Config.ARGB_8888);
        red.eraseColor(Strips.RED);
        Tadpole.ReturnValue rv = tadpole.LH(red);
        assertFalse(rv.Result);
        assertEquals("红色分量平均颜色值过大", rv.ErrorMsg);
    }

    @Test
    public void darkPixelsAreWhitenedInACopyEvenOfAnImmutableBitmap() {
        Bitmap strip = Strips.standard();
        // One black pixel must not move the result: both analyses give the same 48.43 that the
        // plain standard strip gives in TestScreensTest.
        strip.setPixel(0, 0, Color.BLACK);
        Bitmap immutable = strip.copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(immutable.isMutable());
        // Succeeding on an immutable bitmap, and leaving the black pixel in place afterwards,
        // shows the analysis never writes to the bitmap it is given.
        assertEquals(48.43, tadpole.HCG(immutable).Pregnant, 0.01);
        assertEquals(48.43, tadpole.LH(immutable).Pregnant, 0.01);
        assertEquals(Color.BLACK, strip.getPixel(0, 0));
        tadpole.HCG(strip);
        assertEquals(Color.BLACK, strip.getPixel(0, 0));
    }

    @Test
    public void backUpAndOldAnalysesReadTheirStrips() {
        Tadpole.ReturnValue hcg = tadpole.HCG_BackUp(Strips.standard());
        assertEquals("识别成功", hcg.ErrorMsg);
        // CLineStart 100 and TLineEnd 190 are the first rows of the standard strip's C and T
        // bands.
        assertEquals(100, hcg.CLineStart);
        assertEquals(190, hcg.TLineEnd);
        assertEquals(48.0, hcg.Pregnant, 0);

        // LH_OLD takes the darkest band as T and the next one above it as C.
        Tadpole.ReturnValue lh = tadpole.LH_OLD(Strips.strip(100, Strips.PALE_RED, 190, Strips.RED));
        assertEquals("识别成功", lh.ErrorMsg);
        // LH_OLD reports each band one row above where it starts, at 99 and 189.
        assertEquals(99, lh.CLineStart);
        assertEquals(189, lh.TLineStart);
        assertEquals(206.5, lh.Pregnant, 0.1);
    }

    @Test
    public void hcgResultBands() {
        // A failed ReturnValue gets the error text whatever its index.
        assertEquals("发生错误,请重新测试", hcg(false, 50).TestValueDesc);
        assertEquals("未进入妊娠期", hcg(true, 3).TestConclusion);
        // Index examples: 11.5 gives 15.00, 45 gives 62.50, and 70.1 falls into the open top band
        // of 100.00 and above.
        assertEquals("15.00 IU/L", hcg(true, 11.5).TestValueDesc);
        assertEquals("62.50 IU/L", hcg(true, 45).TestValueDesc);
        Tadpole.HCGResultDESC high = hcg(true, 70.1);
        assertEquals("100.00 IU/L以上", high.TestValueDesc);
        assertEquals("妊娠期3周以上", high.TestConclusion);
    }

    @Test
    public void lhResultBands() {
        assertEquals("发生错误,请重新测试", lh(false, 100).TestValueDesc);
        // For LH, 80 and 100 fall into different bands, 20.00 IU/L and the open-ended 25.00 IU/L
        // band, each with its own conclusion.
        Tadpole.HCGResultDESC low = lh(true, 80);
        assertEquals("20.00 IU/L", low.TestValueDesc);
        assertEquals("不在排卵高峰期", low.TestConclusion);
        Tadpole.HCGResultDESC peak = lh(true, 100);
        assertEquals("25.00 IU/L以上", peak.TestValueDesc);
        assertEquals("处于排卵高峰期", peak.TestConclusion);
    }

    private Tadpole.ReturnValue value(boolean result, double index) {
        // ReturnValue is an inner class, so it is created through a Tadpole instance; only Result
        // and Pregnant are set, the two fields these tests vary.
        Tadpole.ReturnValue rv = tadpole.new ReturnValue();
        rv.Result = result;
        rv.Pregnant = index;
        return rv;
    }

    private Tadpole.HCGResultDESC hcg(boolean result, double index) {
        return tadpole.HCG_ParaseResult(value(result, index));
    }

    private Tadpole.HCGResultDESC lh(boolean result, double index) {
        return tadpole.LH_ParaseResult(value(result, index));
    }
}
