/*
 * Checks three helpers under Robolectric. The first is a colour gradation that steps every ARGB
 * channel evenly between two ends, along with a shuffled form of it. The second is a gravity
 * helper that replaces only the horizontal or vertical part of a FrameLayout child's gravity. The
 * third is dp-to-pixel conversion and window size on a fixed hdpi screen.
 */
package com.miteto.cutin.fruitengine.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void gradationStepsEvenlyFromStartToEndAlphaIncluded() {
        int[] colors = ColorUtils.getGradationColors(0x00000000, 0xff306090, 2);
        // Two steps between the ends give four colours, and each channel moves a third of its span
        // per step: alpha goes 0x00, 0x55, 0xaa, 0xff, and red goes 0x30 / 3 = 0x10 per step.
        assertArrayEquals(new int[]{0x00000000, 0x55102030, 0xaa204060, 0xff306090}, colors);
        int[] shuffled = ColorUtils.getGradationShuffleColors(0x00000000, 0xff306090, 2);
        // The shuffled form is only expected to hold the same colours in some order, so both
        // arrays are sorted before they are compared.
        Arrays.sort(shuffled);
        Arrays.sort(colors);
        assertArrayEquals(colors, shuffled);
    }

    @Test
    public void gravitySetsOnlyTheAxesItNames() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        new FrameLayout(context).addView(view, new FrameLayout.LayoutParams(10, 10, Gravity.BOTTOM));
        GravityUtils.addFrameLayoutGravity(view, Gravity.LEFT);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        GravityUtils.addFrameLayoutGravity(view, Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        GravityUtils.addFrameLayoutGravity(view, Gravity.CENTER_VERTICAL);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        // Gravity 0 names neither axis, so the right and centre-vertical settings made earlier
        // stay.
        GravityUtils.addFrameLayoutGravity(view, 0);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-hdpi")
    public void dpRoundsToWholePixelsBothWaysAndWindowSizeIsInPixels() {
        Context context = RuntimeEnvironment.getApplication();
        // hdpi has density 1.5, so 1 dp is 1.5 px and the expected 2 and -2 show halves rounding
        // away from zero on both sides.
        assertEquals(2, Conversion.dpToPx(context.getResources(), 1));
        assertEquals(-2, Conversion.dpToPx(context.getResources(), -1));
        // 320 by 470 dp at density 1.5 gives 480 by 705 pixels.
        assertArrayEquals(new int[]{480, 705}, Conversion.getWindowSize(context));
        assertEquals(480, ValueUtils.getWindowSize(context).x);
    }
}
