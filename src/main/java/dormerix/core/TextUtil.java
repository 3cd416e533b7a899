/*
 * Holds one queued key event, a key code and whether it was a press, which GameManager reads from
 * InputQueue. It also provides static text helpers. wrapText splits a string at the 255 line-break
 * marker and passes the parts to wrapLines, which breaks them into lines that fit a pixel width.
 * stringWidth and drawText pick a font with GameManager.getFont. The remaining helpers format a
 * millisecond time and draw lines centred around a point.
 */
package dormerix.core;

import java.util.Vector;

public class TextUtil {

    public int keyCode;
    public boolean pressed;

    public TextUtil(int keyCode, boolean pressed) {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }

    public TextUtil() {}

    // Splits at the line break marker (255), then wraps each part to maxWidth
    public static Vector wrapText(String text, String separator, int maxWidth, int fontType) {
        Vector lines = new Vector();
        String line;

        int index = 0;
        // The formatted separator is not kept, so this call has no effect on the split.
        GameManager.defaultFont.format(separator);

        while ((index = text.indexOf((char) 255, index)) != -1) {
            line = text.substring(0, index);
            lines.addElement(line);
            text = text.substring(index + 1);
            index = 0;
        }

        // A trailing marker leaves an empty remainder, which is not added; "A" followed by 255
        // gives one line.
        if (text.length() > 0) {
            line = text.substring(0, text.length());
            lines.addElement(line);
        }

        // Empty input still gives one empty line, so callers always get at least one entry.
        if (lines.size() == 0) {
            lines.addElement(text);
        }

        return wrapLines(lines, maxWidth, fontType);
    }

    /**
     * Words are kept with their trailing space and added greedily. When the buffer plus the next
     * word reaches maxWidth, the buffer becomes a line and the word starts a new one. A reached
     * width counts as too wide, since the test uses >=. If the first word alone is too wide, an
     * empty line is emitted first. The last word of each input line goes on its own line when it
     * does not fit, even if it is wider than maxWidth.
     */
    public static Vector wrapLines(Vector lines, int maxWidth, int fontType) {
        int i = 0;

        Vector result = new Vector();
        String spaceStr;

        // Words are split at the font-mapped space, not a raw space, which matches text decoded by
        // StringTable; the substring steps assume that the mapped space is one character.
        spaceStr = GameManager.defaultFont.format(" ");

        String lineBuffer = new String();
        String currentLine = null;

        while (i < lines.size()) {
            currentLine = (String) lines.elementAt(i);
            int j = 0;

            while ((j = currentLine.indexOf(spaceStr, j)) != -1) {

                if (stringWidth(lineBuffer + currentLine.substring(0, j + 1), fontType) >= maxWidth) {
                    result.addElement(lineBuffer);
                    lineBuffer = "";
                    lineBuffer = currentLine.substring(0, j + 1);
                } else {
                    lineBuffer = lineBuffer + currentLine.substring(0, j + 1);
                }

                currentLine = currentLine.substring(j + 1);
                j = 0;
            }

            if (stringWidth(lineBuffer + currentLine, fontType) >= maxWidth) {
                result.addElement(lineBuffer);
                result.addElement(currentLine);
            } else {
                result.addElement(lineBuffer + currentLine);
            }

            lineBuffer = "";
            i++;
        }

        return result;
    }

    public static int stringWidth(String str, int fontType) {
        // fontType must be 0, 1 or 2; getFont returns null for any other index.
        return GameManager.getFont(fontType).stringWidth(str);
    }

    public static void drawText(String str, int x, int y, int alignment, int fontType) {
        GameManager.getFont(fontType).drawString(str, x, y, alignment);
    }

    public static String formatTime(long timeMs) {
        StringBuffer sb = new StringBuffer();

        // For example, 65432 ms gives 65 s, which is 1 minute and 5 seconds, and 432 / 10 = 43
        // hundredths, so the result is "01:05:43"; minutes above 99 print in full.
        long totalSeconds = timeMs / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        long hundredths = timeMs % 1000L / 10L;

        if (minutes < 10L) {
            sb.append(0);
        }

        sb.append(minutes);
        sb.append(":");

        if (seconds < 10L) {
            sb.append(0);
        }

        sb.append(seconds);
        sb.append(":");

        if (hundredths < 10L) {
            sb.append(0);
        }

        sb.append(hundredths);
        return sb.toString();
    }

    public static void drawCenteredLines( Vector lines, int x, int y) {
        int lineHeight = GameManager.defaultFont.getHeight();

        for (int i = 0; i < lines.size(); i++) {
            // Lines are offset from y by (i - size / 2) font heights, so 3 lines sit at -1, 0 and
            // +1 and 4 lines sit at -2 to +1, putting the middle line at y.
            drawText((String) lines.elementAt(i), x, y + ((i - lines.size() / 2) * lineHeight), 3, 0);
        }
    }

}
