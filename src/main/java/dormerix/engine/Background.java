package dormerix.engine;

import javax.microedition.lcdui.Image;

import dormerix.graphics.Draw;

// The road, one screen row at a time, stretched from a line of the road texture (plain grey without one);
// the ground gradient colours and heights that Engine draws under it
final class Background {
    int offset;
    int levelKey;
    int fromR;
    int fromG;
    int fromB;
    int toR;
    int toG;
    int toB;
    int horizonHeight;
    int gradientRows;
    private int[] texture = {0x505050};
    private int textureWidth = 1;
    private int textureHeight = 1;
    private int roadWidth;
    private int[] rowScales;

    final void setImage(final Image image) {
        this.textureWidth = image.getWidth();
        this.textureHeight = image.getHeight();
        this.texture = new int[this.textureWidth * this.textureHeight];
        image.getRGB(this.texture, 0, this.textureWidth, 0, 0, this.textureWidth, this.textureHeight);
    }

    // Road width in pixels at scale 1.0, and the scale of each row
    final void setup(final int roadWidth, final int[] rowScales, final int rows) {
        this.roadWidth = roadWidth;
        this.rowScales = rowScales;
    }

    // One row centred at x, with the texture line v (0 to 255 along the track); runs of one colour are one rectangle
    final void draw(final int row, final long depth, final int x, final int y, final long v) {
        final int half = this.roadWidth * this.rowScales[row] >> 13;
        final int line = (int) v * this.textureHeight >> 8;
        final int base = line * this.textureWidth;
        int start = 0;
        for (int i = 1; i <= this.textureWidth; ++i) {
            if (i == this.textureWidth || this.texture[base + i] != this.texture[base + start]) {
                final int left = x - half + 2 * half * start / this.textureWidth;
                Draw.setColor(this.texture[base + start]);
                Draw.fillRect(left, y, x - half + 2 * half * i / this.textureWidth - left, 1);
                start = i;
            }
        }
    }
}
