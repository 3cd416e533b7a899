/*
 * Routes all drawing through one shared MIDP Graphics stored by setGraphics, so it must be set
 * before any other call here. The clip setters copy the rectangle into static fields so code can
 * read it back without querying Graphics. Sprite helpers draw a Sprite's image field, and
 * scaleImage builds a resized copy by bilinear interpolation in fixed point with 12 fractional
 * bits, where 4096 is one pixel.
 */
package dormerix.graphics;

import dormerix.system.Application;
import dormerix.system.GameCanvasHost;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Draw {
    private static Graphics graphics = null;
    /**
     * Holds the last rectangle passed to setClip or clipRect; after clipRect the real clip can be
     * smaller, since Graphics intersects it with the previous one.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    public static void flush() {
        ((GameCanvasHost) Application.canvas).flush();
    }

    public static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    /**
     * Always fills from x 0 and does not read the second argument, so w is measured from the left
     * screen edge.
     */
    public static void fillRectColor(int rgb, int _unused, int y, int w, int h) {
        graphics.setColor(rgb);
        graphics.fillRect(0, y, w, h);
    }

    public static void drawLine(int rgb, int x1, int y1, int x2, int y2) {
        graphics.setColor(rgb);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        graphics.setClip(x, y, w, h);
    }

    public static void clipRect(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        graphics.clipRect(x, y, w, h);
    }

    public static int getClipX() {
        return clipX;
    }

    public static int getClipY() {
        return clipY;
    }

    public static int getClipWidth() {
        return clipWidth;
    }

    public static int getClipHeight() {
        return clipHeight;
    }

    /**
     * Anchor 0 is top-left, so the image's centre lands on (x, y): a 40 by 20 image at (100, 50)
     * is drawn from (80, 40).
     */
    public static void drawSpriteCentered(Sprite spr, int x, int y) {
        graphics.drawImage(spr.image, x - spr.image.getWidth() / 2, y - spr.image.getHeight() / 2, 0);
    }

    /**
     * The copied region is srcW - srcX wide and srcH - srcY high, so srcX 10 with srcW 50 copies
     * 40 columns; no transform is applied.
     */
    public static void drawSpriteRegion(Sprite spr, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int anchor) {
        // srcW and srcH are the region's right and bottom edges, as the HUD's nitro bar passes them
        graphics.drawRegion(spr.image, srcX, srcY, srcW - srcX, srcH - srcY, 0, dstX, dstY, anchor);
    }

    public static void drawSprite(Sprite spr, int x, int y, int anchor) {
        graphics.drawImage(spr.image, x, y, anchor);
    }

    public static void drawImage(Image img, int x, int y, int anchor) {
        graphics.drawImage(img, x, y, anchor);
    }

    public static void drawImageRegion(Image img, int srcX, int srcY, int w, int h, int transform, int dstX, int dstY, int anchor) {
        graphics.drawRegion(img, srcX, srcY, w, h, transform, dstX, dstY, anchor);
    }

    public static Image scaleImage(Image src, int targetW, int targetH) {
        return resample(src, targetW, targetH, true);
    }

    /**
     * Target sizes must be positive, since they divide the scale below. Returns src itself when
     * the size already matches, and null when its pixels cannot be read.
     */
    private static Image resample(Image src, int targetW, int targetH, boolean flipImage) {
        int[] resultPixels = new int[targetW * targetH];
        int[] srcPixels = new int[src.getWidth() * src.getHeight()];

        if (src.getWidth() == targetW && src.getHeight() == targetH) {
            return src;
        }

        try {
            src.getRGB(srcPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        } catch (Exception e) {
            return null;
        }

        int srcW = src.getWidth();
        int srcH = src.getHeight();

        // Gives source pixels per target pixel in fixed point: scaling a 20-wide source to 40
        // gives 2048, half a source pixel per step.
        long scaleX = srcW * 4096 / targetW;
        long scaleY = srcH * 4096 / targetH;

        for (int dx = 0; dx < targetW; dx++) {
            for (int dy = 0; dy < targetH; dy++) {
                long srcXFixed = dx * scaleX;
                long srcYFixed = dy * scaleY;

                // px and py are the whole source pixel, still scaled by 4096, and fx and fy the
                // fraction toward the next one: scaleX 2048 and dx 3 give srcXFixed 6144, px 4096
                // (column 1), fx 2048 and gx 2048.
                long px = (srcXFixed / 4096) << 12;
                long py = (srcYFixed / 4096) << 12;
                long fx = srcXFixed - px;
                long fy = srcYFixed - py;
                long gx = 4096 - fx;
                long gy = 4096 - fy;

                // The right and lower neighbours clamp to the last column and row, so edge pixels
                // blend with themselves instead of reading past the array.
                long nx = (px + 4096 < srcW * 4096) ? (px + 4096) : px;
                long ny = (py + 4096 < srcH * 4096) ? (py + 4096) : py;

                // Because px and py are multiples of 4096, dividing the sum by 4096 gives column +
                // row * srcW, the row-major index.
                long tl_b = srcPixels[(int) ((px + py * srcW) / 4096)] & 0xFF;
                long tl_g = srcPixels[(int) ((px + py * srcW) / 4096)] >> 8 & 0xFF;
                long tl_r = srcPixels[(int) ((px + py * srcW) / 4096)] >> 16 & 0xFF;
                long tl_a = srcPixels[(int) ((px + py * srcW) / 4096)] >> 24;

                long tr_b = srcPixels[(int) (nx + py * srcW) / 4096] & 0xFF;
                long tr_g = srcPixels[(int) (nx + py * srcW) / 4096] >> 8 & 0xFF;
                long tr_r = srcPixels[(int) (nx + py * srcW) / 4096] >> 16 & 0xFF;

                long br_b = srcPixels[(int) (nx + ny * srcW) / 4096] & 0xFF;
                long br_g = srcPixels[(int) (nx + ny * srcW) / 4096] >> 8 & 0xFF;
                long br_r = srcPixels[(int) (nx + ny * srcW) / 4096] >> 16 & 0xFF;

                long bl_b = srcPixels[(int) (px + ny * srcW) / 4096] & 0xFF;
                long bl_g = srcPixels[(int) (px + ny * srcW) / 4096] >> 8 & 0xFF;
                long bl_r = srcPixels[(int) (px + ny * srcW) / 4096] >> 16 & 0xFF;

                // Blends the top pair and the bottom pair horizontally, then the two results
                // vertically, and each division by 4096 drops one fixed-point factor; tl 100, tr
                // 200 and fx 2048 give a top blend of 150.
                int b = (int) (((tl_b * gx + tr_b * fx) / 4096 * gy + (bl_b * gx + br_b * fx) / 4096 * fy) / 4096);
                int g = (int) (((tl_g * gx + tr_g * fx) / 4096 * gy + (bl_g * gx + br_g * fx) / 4096 * fy) / 4096);
                int r = (int) ((((tl_r * gx + tr_r * fx) / 4096 * gy) + ((bl_r * gx + br_r * fx) / 4096 * fy)) / 4096);

                // Alpha comes from the top-left pixel only and is not interpolated.
                resultPixels[dx + dy * targetW] = b + (g << 8) + (r << 16) + ((int) tl_a << 24);
            }
        }
        return Image.createRGBImage(resultPixels, targetW, targetH, true);
    }
}
