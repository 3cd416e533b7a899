package dormerix.core;

import dormerix.graphics.Draw;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's text font. The font art is not shipped: text is drawn with the host's system font, characters map to themselves. */
public final class GameFont {
    public int charSpacing = 0;
    public int lineSpacing = 0;
    public int verticalOffset = 0;
    private Font font;

    public static GameFont create(String resource, Font font) {
        GameFont gameFont = new GameFont();
        gameFont.font = font != null ? font : Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        return gameFont;
    }

    public final int mapChar(short ch) {
        return ch;
    }

    public final String format(String text) {
        return text;
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    /** Draws in white; a VCENTER anchor (not allowed for text in MIDP) centres the line on y. */
    public final void drawString(String text, int x, int y, int anchor) {
        Graphics g = Draw.getGraphics();
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= this.font.getHeight() / 2;
        }
        g.setFont(this.font);
        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
