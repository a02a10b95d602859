/*
 * Checks ScaleCalculator's rounding of single values on an 800x600 mdpi screen. It also checks
 * that scaleView rewrites a view's fixed size, margins, padding and pixel text size, and that a
 * TextToast's view comes out scaled exactly once.
 */
package com.ralredor.uicompat.scale;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.widget.toast.TextToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sizes of the 1920x1080 design on an 800x600 px screen: widths x5/12, heights x5/9, text by the smaller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class ScaleCalculatorTest {

    @Test
    public void widthsHeightsAndTextFollowTheirOwnRatio() {
        ScaleCalculator calculator = ScaleCalculator.getInstance();
        // 96 × 800/1920 = 40.
        assertEquals(40, calculator.scaleWidth(96));
        // 108 × 600/1080 = 60.
        assertEquals(60, calculator.scaleHeight(108));
        // -48 × 5/9 = -26.67, which is expected as -27: rounded to the nearest value, not
        // truncated to -26.
        assertEquals(-27, calculator.scaleHeight(-48));
        // 36 × 5/12 = 15: text uses the smaller of the two ratios.
        assertEquals(15, calculator.scaleTextSize(36));
    }

    @Test
    public void scaleViewScalesFixedSizesMarginsPaddingAndText() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(240, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 108;
        view.setLayoutParams(params);
        view.setPadding(48, 0, 0, 54);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 48);

        ScaleCalculator.getInstance().scaleView(view);

        // 240 × 5/12 = 100; MATCH_PARENT height is a flag, not a size, and stays as it is.
        assertEquals(100, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        // 108 × 5/9 = 60.
        assertEquals(60, params.topMargin);
        // Left padding 48 × 5/12 = 20, and bottom padding 54 × 5/9 = 30.
        assertEquals(20, view.getPaddingLeft());
        assertEquals(30, view.getPaddingBottom());
        // 48px text × 5/12 = 20px.
        assertEquals(20f, view.getTextSize(), 0f);
    }

    @Test
    public void toastTextIsScaledOnce() {
        // text_toast.xml gives the message 30px text and 40px side padding.
        View toastView = new TextToast(RuntimeEnvironment.getApplication()).getView();
        TextView text = toastView.findViewById(R.id.tv_text_toast_content);
        // 30 × 5/12 = 12.5, expected as 13; scaling twice would give about 5.
        assertEquals(13f, text.getTextSize(), 0f);
        // 40 × 5/12 = 16.67, rounded to 17.
        assertEquals(17, text.getPaddingLeft());
    }
}
