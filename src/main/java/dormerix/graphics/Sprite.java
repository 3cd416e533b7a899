/*
 * Wraps one image loaded from a resource path, kept in one of three forms chosen by load's
 * arguments: an ARGB pixel array, a frame array filled from sibling files, or the plain image
 * field. width and height are set on every successful load, but getWidth and getHeight read the
 * image field and so work only after the plain form.
 */
package dormerix.graphics;

import javax.microedition.lcdui.Image;

public final class Sprite {
    public Image image = null;
    public Image[] frames;
    public int width;
    public int height;
    public String name;
    private int[] pixels = null;
    public boolean loaded = false;

    public static int defaultSize = 10;
    public static int defaultCount = 4;
    public static int defaultLimit = 10;

    /**
     * Zeroes all three defaults; both arguments are ignored.
     */
    public static void resetDefaults(int preset, int size) {
        defaultCount = 0;
        defaultLimit = 0;
        defaultSize = 0;
    }

    public Sprite() {
        this.name = new String("");
        this.image = null;
        this.frames = null;
        this.pixels = null;
    }

    /**
     * Returns 1 on success and 0 when the image cannot be created. For frames, params only sets
     * the count and needs at least one element: "a/car.png" with three params loads a/car_mm1.png,
     * a/car_mm2.png and the base image last, and a file that fails to load is replaced by the base
     * image.
     */
    public final int load(String path, int flags, int callerId, int[] params) {
        Image img = null;

        Image loaded = null;
        try {
            loaded = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("EXCEPTION: Image.createImage !!!" + path);
            return 0;
        }
        if (loaded == null) {
            System.out.println("EXCEPTION: Image.createImage !!!" + path);
            return 0;
        }
        img = loaded;
        this.width = img.getWidth();
        this.height = img.getHeight();

        if (flags > 0) {
            // The pixel array is read only once, so a later load with flags keeps the earlier
            // pixels.
            if (this.pixels == null) {
                this.pixels = new int[this.width * this.height];
                img.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
            }
        } else if (callerId > 0) {
            String basePath = path.substring(0, path.length() - 4);
            int frameCount = params.length;
            this.frames = new Image[frameCount];
            this.frames[frameCount - 1] = img;
            for (int i = 0; i <= frameCount - 2; i++) {
                String framePath = basePath + "_mm" + (i + 1) + ".png";
                try {
                    this.frames[i] = Image.createImage(framePath);
                } catch (Exception e) {
                }
                if (this.frames[i] == null) {
                    this.frames[i] = img;
                }
            }
        } else {
            this.image = img;
        }
        return 1;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }
}
