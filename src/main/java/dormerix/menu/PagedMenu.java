/*
 * A screen that shows wrapped text a page at a time in an optional framed box. addText wraps lines
 * to the box width and appends them. Down or a release inside the box moves to the next page,
 * wrapping round to the first. Back returns to the parent screen.
 */
package dormerix.menu;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.graphics.Draw;

import java.util.Vector;

/** A framed box of wrapped text, shown a page at a time; back returns to the parent screen. */
public class PagedMenu extends ScreenManager {
    protected boolean frameFlag;
    private Vector lines = new Vector();
    private int page = 0;

    /**
     * Bounds go into fields inherited from ScreenManager, which the paging and drawing below read.
     */
    public PagedMenu(int x, int y, int width, int height, boolean framed) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frameFlag = framed;
    }

    public PagedMenu(int x, int y, int width, int height, boolean framed, ScreenManager parent) {
        this(x, y, width, height, framed);
        this.setParent(parent);
    }

    public PagedMenu(int x, int y, int width, int height, boolean framed, int selection, boolean wrap, ScreenManager parent) {
        // The selection and wrap arguments are not stored.
        this(x, y, width, height, framed, parent);
    }

    public final void setup() {
        // Clears the text and returns to the first page before new text is added.
        this.lines.removeAllElements();
        this.page = 0;
    }

    public final void addText(String text) {
        // Wraps to the width less an 8-pixel inset, 4 pixels on each side.
        Vector wrapped = TextUtil.wrapText(text, "+", this.width - 8, 0);
        for (int i = 0; i < wrapped.size(); i++) {
            this.lines.addElement(wrapped.elementAt(i));
        }
    }

    private int linesPerPage() {
        // At least one line per page. With zero, moveDown would never wrap and render would draw
        // nothing. Height 100 with a 14-pixel font gives (100 - 8) / 14 = 6 lines.
        return Math.max(1, (this.height - 8) / GameManager.defaultFont.getHeight());
    }

    public boolean moveDown() {
        // Goes forward only while lines remain past the current page, then back to page 0. With 6
        // lines per page and 14 lines, pages go 0, 1, 2 and back to 0, since 18 is not below 14.
        this.page = (this.page + 1) * this.linesPerPage() < this.lines.size() ? this.page + 1 : 0;
        return true;
    }

    public boolean moveUp() {
        // Up stops at the first page instead of wrapping.
        if (this.page > 0) {
            this.page--;
        }
        return true;
    }

    public boolean handleTouch(TouchEvent touch) {
        if (super.handleTouch(touch)) {
            return true;
        }
        // Only a release (type 0) within the box's vertical span turns the page; x is not checked.
        return touch.type == 0 && touch.y >= this.y && touch.y < this.y + this.height && this.moveDown();
    }

    public boolean onBack() {
        // Returning false without a parent leaves the back action to the caller.
        if (this.getParentScreen() == null) {
            return false;
        }
        // Hands control to the parent through show.
        show(this.getParentScreen());
        return true;
    }

    public void render() {
        if (this.frameFlag) {
            Draw.setColor(0x1c1c24);
            Draw.fillRect(this.x, this.y, this.width, this.height);
            Draw.setColor(0x9a6a10);
            // The outline is one pixel smaller in each direction so it lies inside the filled
            // area.
            Draw.getGraphics().drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
        int lineHeight = GameManager.defaultFont.getHeight();
        int first = this.page * this.linesPerPage();
        // The last page may hold fewer lines: 14 lines at 6 per page leave 2 on page 2.
        int count = Math.min(this.linesPerPage(), this.lines.size() - first);
        // Centres the block of shown lines vertically in the box.
        int top = this.y + (this.height - count * lineHeight) / 2;
        for (int i = 0; i < count; i++) {
            // Anchor 17 is HCENTER | TOP, centring each line on the box's middle.
            TextUtil.drawText((String) this.lines.elementAt(first + i), this.x + this.width / 2, top + i * lineHeight, 17, 0);
        }
    }
}
