/*
 * Tests the menu framework against one started game with a 320x240 screen: text table lookups by
 * language, record store writes and reads, soft key and touch dispatch, menu selection and region
 * drawing into an offscreen image. Screen tests build a Probe, which logs each handler it reaches
 * into a shared Vector, so each assertion compares the order of calls against an expected list.
 */
package dormerix.menu;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.core.StringTable;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.system.Assets;
import dormerix.system.SaveStore;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the menus rest on: the text table, the record stores, key and touch dispatch, and region drawing. */
public class FrameworkRulesTest {
    /** A screen that records which handler each event reached. */
    static class Probe extends ScreenManager {
        /**
         * Holds the handler names or "id down/up" strings in the order they ran; tests compare its
         * toString.
         */
        final Vector calls = new Vector();

        public boolean onConfirm() {
            calls.addElement("confirm");
            return true;
        }

        public boolean onBack() {
            calls.addElement("back");
            return true;
        }

        public boolean moveLeft() {
            getButton(100).setPressed(true);
            return true;
        }

        /**
         * Logs the id and direction, then defers to the base class so normal button handling still
         * runs.
         */
        public boolean handleKey(int id, boolean pressed) {
            calls.addElement(id + (pressed ? " down" : " up"));
            return super.handleKey(id, pressed);
        }
    }

    /**
     * Runs once for the class, so all tests share the 320x240 size that touch coordinates and menu
     * layout depend on.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        Game.start(320, 240);
    }

    @Test
    public void textTableReadsEachOfItsSevenLanguages() {
        StringTable english = StringTable.load("/gameTexts.EEE", 0);
        StringTable german = StringTable.load("/gameTexts.EEE", 1);
        assertEquals(7, english.getLanguageCount());
        // currentLanguage follows the most recent load, here German at index 1.
        assertEquals(1, StringTable.currentLanguage);
        assertEquals("Free race", english.getText(0, "TID_FREE_RACE"));
        assertEquals("Freies Rennen", german.getText(1, "TID_FREE_RACE"));
        // An unknown key returns this sentinel text, not null.
        assertEquals("NO_STRING_FOUND", english.getText(0, "NO_SUCH_KEY"));
        String help = StringTable.load("/gameTexts.EEE", 6).getText(6, "TID_HELP_CONTROLS");
        assertTrue("a line break becomes the marker", help.indexOf((char) 255) > 0 && help.indexOf('\r') < 0);
        // A missing resource yields null rather than a table.
        assertNull(StringTable.load("/missing.EEE", 0));
    }

    @Test
    public void recordStoreRoundTripReplacesTheRecord() throws Exception {
        // An unknown store gives a null input stream.
        assertNull(SaveStore.openForRead("NoSuchStore").openInput());
        // Both rounds write to the same store, so the read below passes only if the second write
        // replaced the first: one int and one string, then nothing left.
        for (int round = 1; round <= 2; round++) {
            SaveStore store = SaveStore.openForWrite("TestStore");
            DataOutputStream out = store.openOutput();
            out.writeInt(round);
            out.writeUTF("round " + round);
            store.close();
        }
        DataInputStream in = SaveStore.openForRead("TestStore").openInput();
        assertEquals(2, in.readInt());
        assertEquals("round 2", in.readUTF());
        assertEquals(0, in.available());
    }

    @Test
    public void softKeysActOnlyWhenShownAndAllowed() {
        Probe probe = new Probe();
        probe.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
        // Only the left soft key images are set, so key -7 has no shown key, and key -6 with true
        // is a press, which does not act.
        probe.handleKey(new TextUtil(-7, false));
        probe.handleKey(new TextUtil(-6, true));
        assertEquals("a hidden key and a press do nothing", 0, probe.calls.size());
        probe.handleKey(new TextUtil(-6, false));
        // With canContinue false the same release is ignored, so only one confirm is logged.
        probe.canContinue = false;
        probe.handleKey(new TextUtil(-6, false));
        probe.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
        // The point 318,238 is in the bottom right corner of the screen, where the newly shown
        // right soft key sits; 1 is touch down, 0 is touch up, and back fires on the up.
        probe.handleTouch(new TouchEvent(318, 238, 1));
        probe.handleTouch(new TouchEvent(318, 238, 0));
        // No "id down/up" entries appear, so neither soft key reached handleKey(int, boolean).
        assertEquals("[confirm, back]", probe.calls.toString());
    }

    @Test
    public void buttonsReportPressAndActOnReleaseInside() {
        Probe probe = new Probe();
        // Button id 100 at 100,100, so the touch at 105,105 falls inside it.
        probe.addItem(new ArrowButton(100, 100, Assets.arrowLeft, Assets.arrowLeftPressed, 100));
        probe.handleTouch(new TouchEvent(105, 105, 1));
        assertTrue(probe.getButton(100).pressed);
        // A release at 5,5, outside the button, clears pressed without acting.
        probe.handleTouch(new TouchEvent(5, 5, 0));
        assertFalse("released outside: no click", probe.getButton(100).pressed);
        probe.handleTouch(new TouchEvent(105, 105, 1));
        probe.handleTouch(new TouchEvent(106, 106, 0));
        probe.handleKey(new TextUtil(52, true));
        probe.handleKey(new TextUtil(52, false));
        assertEquals("[100 down, 100 down, 100 up, 100 up]", probe.calls.toString());
    }

    @Test
    public void menuItemsWrapAndReportTheirIds() {
        final Vector ids = new Vector();
        // Items report ids of 1000 plus their index: after confirm on index 0 the log shows 1000.
        Menu menu = new Menu() {
            public boolean handleKey(int id, boolean pressed) {
                ids.addElement(id + (pressed ? " down" : " up"));
                return true;
            }
        };
        menu.addItem("a");
        menu.addItem("b");
        menu.addItem("c");
        // Moving up from the first item wraps to the last, index 2; the moveDown below wraps back
        // to 0.
        menu.moveUp();
        assertEquals(2, menu.selectedIndex);
        menu.moveDown();
        menu.onConfirm();
        // Items are font height plus 6 tall and centred as a block; y is the block top plus one
        // item plus 2, inside item 1. With a 14 pixel font: 20, (240 - 60) / 2 = 90, y = 112,
        // within 110 to 130.
        int itemHeight = GameManager.defaultFont.getHeight() + 6;
        int y = (GameManager.screenHeight - 3 * itemHeight) / 2 + itemHeight + 2;
        menu.handleTouch(new TouchEvent(160, y, 1));
        menu.handleTouch(new TouchEvent(160, y, 0));
        assertEquals(1, menu.selectedIndex);
        assertEquals("[1000 up, 1001 down, 1001 up]", ids.toString());
    }

    @Test
    public void regionDrawingTakesTheSourceRegionAndTheAnchor() throws Exception {
        // An 8x8 sheet in quarters: i / 32 picks the top or bottom half, (i % 8) / 4 the left or
        // right column. For i = 36, row 4 col 4: 1 * 2 + 1 = 3, yellow.
        int[] quarters = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        int[] pixels = new int[64];
        for (int i = 0; i < 64; i++) {
            pixels[i] = 0xff000000 | quarters[(i / 32) * 2 + (i % 8) / 4];
        }
        Sprite sheet = new Sprite();
        sheet.image = Image.createRGBImage(pixels, 8, 8, false);
        Image target = Image.createImage(16, 16);
        Graphics screen = Draw.getGraphics();
        // The finally block puts the screen graphics back and clears skipUpdate even if drawing
        // throws.
        GameManager.skipUpdate = true;
        try {
            Thread.sleep(100);
            Draw.setGraphics(target.getGraphics());
            // Source 4,4 size 4x4 is the yellow quarter; anchored bottom right at 8,8 it covers 4
            // to 7, so 6,6 is yellow and 2,2 keeps the white of a new mutable image.
            Draw.drawImageRegion(sheet.image, 4, 4, 4, 4, 0, 8, 8, Graphics.BOTTOM | Graphics.RIGHT);
            // Checked by the last three pixels: at x 14 green sits above yellow, ending at the
            // 16,16 anchor, while 10,14 stays white.
            Draw.drawSpriteRegion(sheet, 4, 2, 8, 8, 16, 16, Graphics.BOTTOM | Graphics.RIGHT);
        } finally {
            Draw.setGraphics(screen);
            GameManager.skipUpdate = false;
        }
        int[] at = new int[1];
        int[][] expected = {{6, 6, 0xffff00}, {2, 2, 0xffffff}, {14, 11, 0x00ff00}, {14, 14, 0xffff00}, {10, 14, 0xffffff}};
        for (int i = 0; i < expected.length; i++) {
            // Reads one pixel; the alpha byte is masked off before comparing.
            target.getRGB(at, 0, 1, expected[i][0], expected[i][1], 1, 1);
            assertEquals("pixel " + expected[i][0] + "," + expected[i][1], expected[i][2], at[0] & 0xffffff);
        }
    }
}
