package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;
import android.graphics.Insets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.ShadowPainter;

/**
 * Robolectric tests of colour conversion and compositing, the shadow painter's colours derived
 * from one base colour, and the insets value type.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    @Test
    public void colorUtilsConvertsCompositesAndSetsAlpha() {
        assertEquals(Color.WHITE, ColorUtils.xyzToColor(95.047, 100, 108.883));
        // out of gamut clamps each channel
        assertEquals(255, Color.red(ColorUtils.xyzToColor(300, 0, 300)));
        assertEquals(Color.BLACK, ColorUtils.xyzToColor(-10, -10, -10));
        // The expected alpha 192 is 255 - 127 * 127 / 255 in integer arithmetic, 255 - 63.
        int over = ColorUtils.compositeColors(Color.argb(128, 255, 0, 0), Color.argb(128, 0, 0, 255));
        assertEquals(192, Color.alpha(over));
        // An opaque second colour covers the first entirely, so the second argument is the one on
        // top.
        assertEquals(Color.BLUE, ColorUtils.compositeColors(Color.RED, Color.BLUE));
        assertEquals(0, ColorUtils.compositeColors(Color.TRANSPARENT, Color.TRANSPARENT));
        // 128 is 0x80, replacing only the alpha byte; 256 lies outside 0 to 255.
        assertEquals(0x80123456, ColorUtils.setAlpha(0xFF123456, 128));
        assertThrows(IllegalArgumentException.class, () -> ColorUtils.setAlpha(Color.RED, 256));
    }

    @Test
    public void shadowPainterTakesItsColoursFromTheBase() {
        ShadowPainter painter = new ShadowPainter();
        painter.setBaseColor(Color.RED);
        // Each colour keeps the base's RGB with a fixed alpha: 68 ambient, 20 penumbra, 0 umbra.
        assertEquals(Color.argb(68, 255, 0, 0), painter.ambientColor);
        assertEquals(Color.argb(20, 255, 0, 0), painter.penumbraColor);
        assertEquals(Color.argb(0, 255, 0, 0), painter.umbraColor);
        assertEquals(painter.ambientColor, painter.ambientPaint.getColor());
    }

    @Test
    public void insetsShareEmptyAndCompareByValue() {
        assertSame(InsetsCompat.EMPTY, InsetsCompat.of(0, 0, 0, 0));
        assertSame(InsetsCompat.EMPTY, InsetsCompat.fromInsets(Insets.NONE));
        InsetsCompat insets = InsetsCompat.of(1, 2, 3, 4);
        assertEquals(insets, InsetsCompat.fromInsets(insets.toInsets()));
        // 31810 is 31 * (31 * (31 * 1 + 2) + 3) + 4 for left 1, top 2, right 3, bottom 4.
        assertEquals(31810, insets.hashCode());
        assertNotEquals(insets, InsetsCompat.of(4, 3, 2, 1));
    }
}
