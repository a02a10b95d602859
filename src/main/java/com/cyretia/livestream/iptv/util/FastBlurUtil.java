package com.cyretia.livestream.iptv.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes a blurred copy of what an activity shows, as a backdrop for dialogs over it.
 */
public class FastBlurUtil {
    /**
     * Drawing at 1/8 size keeps the blur cheap: a 1920x1080 window becomes 240x135. Each pass then
     * averages at most 2*RADIUS+1 = 9 pixels.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * The activity's window drawn at 1/SCALE size and box-blurred, or null before it is laid out.
     */
    public static Bitmap getBlurBackground(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() / SCALE;
        int height = decor.getHeight() / SCALE;
        // A window under 8 px on a side also gives 0 here.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Horizontal pass first; the second pass runs down the columns of its result, and together
        // they give a 9x9 box.
        int[] rows = blur(pixels, width, height, width, 1);
        bitmap.setPixels(blur(rows, height, width, 1, width), 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along lines of length `length`, `count` lines, where consecutive pixels of
     * a line are `step` apart and lines start `lineStep` apart.
     */
    private static int[] blur(int[] in, int length, int count, int lineStep, int step) {
        int[] out = new int[in.length];
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is cut short and n counts only the pixels inside: at i
                // = 0 it averages 5 pixels, not 9.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int c = in[start + k * step];
                    // >>> keeps alpha positive, whereas >> would sign-extend an alpha of 0xFF to
                    // -1.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
