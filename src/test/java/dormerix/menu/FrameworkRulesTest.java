package dormerix.menu;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.core.StringTable;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.system.Assets;
import dormerix.system.SaveStore;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the menus rest on: the text table, the record stores, and key and touch dispatch. */
public class FrameworkRulesTest {
    /** A screen that records which handler each event reached. */
    static class Probe extends ScreenManager {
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

        public boolean handleKey(int id, boolean pressed) {
            calls.addElement(id + (pressed ? " down" : " up"));
            return super.handleKey(id, pressed);
        }
    }

    @BeforeClass
    public static void startGame() throws Exception {
        Game.start(320, 240);
    }

    @Test
    public void textTableReadsEachOfItsSevenLanguages() {
        StringTable english = StringTable.load("/gameTexts.EEE", 0);
        StringTable german = StringTable.load("/gameTexts.EEE", 1);
        assertEquals(7, english.getLanguageCount());
        assertEquals(1, StringTable.currentLanguage);
        assertEquals("Free race", english.getText(0, "TID_FREE_RACE"));
        assertEquals("Freies Rennen", german.getText(1, "TID_FREE_RACE"));
        assertEquals("NO_STRING_FOUND", english.getText(0, "NO_SUCH_KEY"));
        String help = StringTable.load("/gameTexts.EEE", 6).getText(6, "TID_HELP_CONTROLS");
        assertTrue("a line break becomes the marker", help.indexOf((char) 255) > 0 && help.indexOf('\r') < 0);
        assertNull(StringTable.load("/missing.EEE", 0));
    }

    @Test
    public void recordStoreRoundTripReplacesTheRecord() throws Exception {
        assertNull(SaveStore.openForRead("NoSuchStore").openInput());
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
        probe.setLayout(Assets.softKeyLeft, Assets.softKeyRight, null, null);
        probe.handleKey(new TextUtil(-7, false));
        probe.handleKey(new TextUtil(-6, true));
        assertEquals("a hidden key and a press do nothing", 0, probe.calls.size());
        probe.handleKey(new TextUtil(-6, false));
        probe.canContinue = false;
        probe.handleKey(new TextUtil(-6, false));
        probe.setLayout(null, null, Assets.confirmLeft, Assets.confirmRight);
        probe.handleTouch(new TouchEvent(318, 238, 1));
        probe.handleTouch(new TouchEvent(318, 238, 0));
        assertEquals("[confirm, back]", probe.calls.toString());
    }

    @Test
    public void buttonsReportPressAndActOnReleaseInside() {
        Probe probe = new Probe();
        probe.addItem(new ArrowButton(100, 100, Assets.arrowLeft, Assets.arrowLeftPressed, 100));
        probe.handleTouch(new TouchEvent(105, 105, 1));
        assertTrue(probe.getButton(100).pressed);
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
        Menu menu = new Menu() {
            public boolean handleKey(int id, boolean pressed) {
                ids.addElement(id + (pressed ? " down" : " up"));
                return true;
            }
        };
        menu.addItem("a");
        menu.addItem("b");
        menu.addItem("c");
        menu.moveUp();
        assertEquals(2, menu.selectedIndex);
        menu.moveDown();
        menu.onConfirm();
        int itemHeight = GameManager.defaultFont.getHeight() + 6;
        int y = (GameManager.screenHeight - 3 * itemHeight) / 2 + itemHeight + 2;
        menu.handleTouch(new TouchEvent(160, y, 1));
        menu.handleTouch(new TouchEvent(160, y, 0));
        assertEquals(1, menu.selectedIndex);
        assertEquals("[1000 up, 1001 down, 1001 up]", ids.toString());
    }
}
