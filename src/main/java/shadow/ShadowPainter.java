/*
 * Holds the paints, a path and gradient stops for shadow drawing, deriving ambient, penumbra and
 * umbra colors from one base color; the stop and color arrays are static, so every instance shares
 * them.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.ColorUtils;

/**
 * Helper class to draw shadow.
 */
public class ShadowPainter {

    public Paint clearPaint = new Paint();
    public final Path path = new Path();

    public static final float[] ambientStops = {0, 0.5F, 1};
    public static final int[] ambientColors = new int[3];
    public static final float[] spotStops = {0, 0, 0.5F, 1};
    public static final int[] spotColors = new int[4];
    public final Paint ambientPaint = new Paint();
    public final Paint fillPaint;
    public final Paint spotPaint;
    public int ambientColor;
    public int penumbraColor;
    public int umbraColor;

    public ShadowPainter() {
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        spotPaint = new Paint(fillPaint);
    }

    public void setBaseColor(int color) {
        // Alphas are truncated: 255 × 0.27 = 68.85 gives 68, 255 × 0.08 = 20.4 gives 20, and umbra
        // gets 0; only ambientPaint is recolored here.
        ambientColor = ColorUtils.setAlpha(color, (int) (255 * 0.27));
        penumbraColor = ColorUtils.setAlpha(color, (int) (255 * 0.08));
        umbraColor = ColorUtils.setAlpha(color, (int) (255 * 0f));
        ambientPaint.setColor(ambientColor);
    }
}
