/*
 * Converts colors between representations and combines packed ARGB ints from
 * android.graphics.Color. xyzToColor relies on clamp and compositeColors relies on blendChannel
 * for per-channel work, while setAlpha rewrites only the top byte.
 */
package app.graphics;

import android.graphics.Color;

/**
 * A set of color-related utility methods, building upon those available in
 * {@code Color}.
 */
public final class ColorUtils {
  /**
   * Expects X, Y and Z on a 0 to 100 scale; the matrix yields linear RGB in 0 to 1, the sRGB gamma
   * curve is applied next, and out-of-gamut channels are clamped to 0 to 255 rather than rejected.
   */
  public static int xyzToColor(double x, double y, double z) {
    double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100;
    double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100;
    double b = (x * 0.0557 + y * -0.2040 + z * 1.0570) / 100;

    r = r > 0.0031308 ? 1.055*Math.pow(r, 1.0/2.4) - 0.055 : 12.92*r;
    g = g > 0.0031308 ? 1.055*Math.pow(g, 1.0/2.4) - 0.055 : 12.92*g;
    b = b > 0.0031308 ? 1.055*Math.pow(b, 1.0/2.4) - 0.055 : 12.92*b;

    return Color.rgb(clamp((int)Math.round(r*255), 0, 255),
        clamp((int)Math.round(g*255), 0, 255),
        clamp((int)Math.round(b*255), 0, 255));
  }
  
  public static int compositeColors(int background, int foreground) {
    int bgAlpha = Color.alpha(background);
    int fgAlpha = Color.alpha(foreground);
    // Alpha of the foreground drawn over the background; for example, two alphas of 128 give 255 -
    // (127*127)/255 = 255 - 63 = 192, and an opaque background always gives 255.
    int a = 255 - (((255 - bgAlpha) * (255 - fgAlpha)) / 255);
    
    int r = blendChannel(Color.red(background), bgAlpha,
        Color.red(foreground), fgAlpha, a);
    int g = blendChannel(Color.green(background), bgAlpha,
        Color.green(foreground), fgAlpha, a);
    int b = blendChannel(Color.blue(background), bgAlpha,
        Color.blue(foreground), fgAlpha, a);
    
    return Color.argb(a, r, g, b);    
  }

  public static int blendChannel(int bg, int bgAlpha,
      int fg, int fgAlpha, int a) {
    // Both inputs are fully transparent, and returning 0 here avoids dividing by zero below.
    if (a == 0) {
      return 0;
    }
    
    return (fg*255*fgAlpha +
        bg*bgAlpha*(255 - fgAlpha)) / (a*255);    
  }
  
  /**
   * Set the alpha component of {@code color} to be {@code alpha}.
   */
  public static int setAlpha(int color, int alpha) {
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    
    return (color & 0x00ffffff) | (alpha << 24);
  }

  public static int clamp(int value, int low, int high) {
    if (value < low) {
      value = low;
    } else if (value > high) {
      value = high;
    }
    
    return value;
  }
}
