/*
 * A screen with a vertically centred list of text items and a wrapping selection. Keys move the
 * selection, and confirming passes the id 1000 + index to handleKey. Touches select the item under
 * the finger and report it too.
 */
package dormerix.menu;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.graphics.Draw;

import java.util.Vector;

/** A vertical list of text items; item i reports the id 1000 + i. */
public class Menu extends ScreenManager {
    protected int selectedIndex = 0;
    private Vector items = new Vector();
    private int listY = 0;

    private static int itemHeight() {
        // Font height plus six pixels: the highlight bar takes h - 2 of that, leaving a 2-pixel
        // gap between items.
        return GameManager.defaultFont.getHeight() + 6;
    }

    public final void addItem(String text) {
        this.items.addElement(text);
        this.layoutItems();
    }

    public final void clearItems() {
        // listY keeps its old value until the next addItem re-centres the list.
        this.items.removeAllElements();
    }

    public final void layoutItems() {
        // With h = 20, five items and a 320-pixel screen, listY = (320 - 100) / 2 = 110.
        this.listY = (GameManager.screenHeight - this.items.size() * itemHeight()) / 2;
    }

    public boolean moveUp() {
        if (--this.selectedIndex < 0) {
            // Moving up from the first item wraps to the last one.
            this.selectedIndex = this.items.size() - 1;
        }
        return true;
    }

    public boolean moveDown() {
        if (++this.selectedIndex >= this.items.size()) {
            this.selectedIndex = 0;
        }
        return true;
    }

    public boolean onSelect() {
        // Key confirmation always passes false as the second argument; only a touch press passes
        // true.
        return this.handleKey(1000 + this.selectedIndex, false);
    }

    public boolean onConfirm() {
        return this.onSelect();
    }

    public boolean handleTouch(TouchEvent touch) {
        // The base screen gets the touch first, and the list only sees it if that returns false.
        if (super.handleTouch(touch)) {
            return true;
        }
        int index = touch.y - this.listY;
        // The negative check must come before the division, since integer division rounds toward
        // zero and a touch 5 pixels above the list would otherwise map to item 0. With listY 110
        // and h 20, y = 155 gives item 2 and id 1002.
        if (index < 0 || (index /= itemHeight()) >= this.items.size()) {
            return false;
        }
        this.selectedIndex = index;
        return this.handleKey(1000 + index, touch.type == 1);
    }

    public void render() {
        int h = itemHeight();
        for (int i = 0; i < this.items.size(); i++) {
            if (i == this.selectedIndex) {
                Draw.setColor(0x9a6a10);
                // The bar spans the middle two-thirds of the screen.
                Draw.fillRect(GameManager.screenWidth / 6, this.listY + i * h, GameManager.screenWidth * 2 / 3, h - 2);
            }
            TextUtil.drawText((String) this.items.elementAt(i), GameManager.screenWidth / 2, this.listY + i * h + (h - 2) / 2, 3, 0);
        }
    }
}
