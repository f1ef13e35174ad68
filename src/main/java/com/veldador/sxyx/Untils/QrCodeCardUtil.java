/*
 * Both methods make a white bitmap of the given size and return it blank for a null or empty text.
 * getTx_Images lays the text's bytes out as bars across the full width. getQC_Images fills a 25 x
 * 25 grid from the corner marks and the text's bits, and may cover the centre with a logo. The
 * pattern comes only from the text's bytes in the platform's default charset.
 */
package com.veldador.sxyx.Untils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a code for a text: a bar code (getTx_Images) and a square matrix code with three corner
 * marks (getQC_Images), with an optional logo in the middle taking logoScale of the width.
 */
public class QrCodeCardUtil {
    private static final int MODULES = 25;

    /** Bars from the text's bits (a wide bar for 1, a narrow one for 0) over a white ground. */
    public static Bitmap getTx_Images(String text, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        if (text == null || text.length() == 0) return bmp;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        byte[] bytes = text.getBytes();
        int units = 0;
        // Counts the width units first: each bit takes its bar (3 units for a 1, 1 unit for a 0)
        // plus one unit of gap. For "A" (0x41, two set bits), that is 2*4 + 6*2 = 20 units.
        for (byte b : bytes) for (int k = 0; k < 8; k++) units += ((b >> k & 1) != 0 ? 3 : 1) + 1;
        // Stretches the units over the width: 20 units over 200 px gives 10 px per unit.
        float unit = width / (float) Math.max(units, 1);
        float x = 0;
        for (byte b : bytes) {
            for (int k = 0; k < 8; k++) {
                float w = ((b >> k & 1) != 0 ? 3 : 1) * unit;
                canvas.drawRect(x, 0, x + w, height, paint);
                // Bits go from the lowest bit of each byte upward, and each bar is followed by one
                // unit of gap.
                x += w + unit;
            }
        }
        return bmp;
    }

    /** A MODULES x MODULES matrix: the corner marks, then the text's bits row by row. */
    public static Bitmap getQC_Images(String text, int width, int height, float logoScale, Bitmap logo) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        if (text == null || text.length() == 0) return bmp;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Cells are square and sized from the shorter side, so a non-square bitmap leaves white
        // space along its longer side.
        float cell = Math.min(width, height) / (float) MODULES;
        boolean[][] on = new boolean[MODULES][MODULES];
        byte[] bytes = text.getBytes();
        int bit = 0;
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                // Corner cells take their fixed mark value and consume no text bits.
                if (corner(x, y) >= 0) {
                    on[y][x] = corner(x, y) == 1;
                } else {
                    // Bits wrap around the text: once every byte is used, reading starts again at
                    // the first byte.
                    int b = bytes[(bit / 8) % bytes.length];
                    // XOR with a checkerboard ((x + y) & 1) makes equal bits alternate between
                    // dark and light.
                    on[y][x] = ((b >> (bit % 8) & 1) ^ ((x + y) & 1)) != 0;
                    bit++;
                }
            }
        }
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                if (on[y][x]) canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
            }
        }
        if (logo != null && logoScale > 0) {
            // The logo is a centred square of width * logoScale: 0.2 on a 500 x 500 image gives
            // 100 px at (200, 200).
            int size = (int) (width * logoScale);
            int left = (width - size) / 2, top = (height - size) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bmp;
    }

    /** 1 dark, 0 light inside a corner mark (7 x 7 with its light border), -1 elsewhere. */
    private static int corner(int x, int y) {
        // Maps x to a mark-local column. Columns 0-7 stay as they are, and columns 17-24 become
        // -1..6, so column 17, the right mark's light border, reads as -1. Middle columns become
        // -1.
        int cx = x < 8 ? x : x >= MODULES - 8 ? x - (MODULES - 8) - 1 : -1;
        int cy = y < 8 ? y : y >= MODULES - 8 ? y - (MODULES - 8) - 1 : -1;
        // The bottom-right corner has no mark and carries data.
        if (x >= MODULES - 8 && y >= MODULES - 8) return -1;
        if (cx < -1 || cy < -1 || (x >= 8 && x < MODULES - 8) || (y >= 8 && y < MODULES - 8)) return -1;
        // A local column or row of -1 or 7 is the light border between a mark and the data.
        if (cx == -1 || cy == -1 || cx == 7 || cy == 7) return 0;
        // Inside the 7 x 7 mark, the distance from its centre (3, 3) picks the ring: 0-1 dark, 2
        // light, 3 the dark outer ring. For example, (1, 4) is at distance 2, so it is light.
        int d = Math.max(Math.abs(cx - 3), Math.abs(cy - 3));
        return d == 2 ? 0 : 1;
    }
}
