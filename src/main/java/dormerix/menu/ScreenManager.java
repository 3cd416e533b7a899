/*
 * Holds a menu screen's buttons, optional title and parent screen, and keeps the one screen shown
 * now in a static slot set by show. draw paints the subclass layers first, then the title, then
 * every button in the order added. Keys act on press for the keypad directions and fire, and on
 * release for the soft keys. Touches pair a press with its release through the selection field.
 * While a screen is inactive, both input paths return false without acting.
 */
package dormerix.menu;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.graphics.Sprite;

import java.util.Vector;

/** A screen of the game; statically, the screen shown now (null while the race runs). */
public class ScreenManager {
    // ids of the two soft keys among the screen's buttons
    public static final int SELECT_KEY = -6;
    public static final int BACK_KEY = -7;
    /**
     * Set only by show; getCurrent returns it unchanged.
     */
    private static ScreenManager current = null;

    /**
     * Order matters: draw paints them first to last, and a touch press tests them last to first,
     * so a later button wins where two overlap.
     */
    private Vector buttons = new Vector();
    private MenuItem title = null;
    private ScreenManager parent = null;
    /**
     * While false, handleKey and handleTouch return false at once.
     */
    private boolean active = true;
    // the button held down by a touch
    protected ButtonItem selection = null;
    public boolean finished = false;
    /**
     * Checked only by softKey: while false, the left soft key returns false and onConfirm is not
     * called.
     */
    protected boolean canContinue = true;
    /**
     * Cleared by beginFrame each frame.
     */
    protected boolean consumed = false;
    protected boolean needsScroll = false;
    /**
     * Set by animate to the clock divided by 400, so it steps once every 400 ms; at 1000 ms it is
     * 2.
     */
    protected int timer = 0;
    protected int scrollOffset = 0;
    protected int scrollTarget = 0;
    protected int scrollSpeed = 0;
    protected int scrollTotal = 0;
    protected int x = 0;
    protected int y = 0;
    protected int width = GameManager.screenWidth;
    protected int height = GameManager.screenHeight;
    protected int baseX;
    protected int baseY;
    protected int screenWidth;
    protected int availableHeight;

    public static ScreenManager getCurrent() {
        return current;
    }

    public static void show(ScreenManager screen) {
        current = screen;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setParent(ScreenManager parent) {
        this.parent = parent;
    }

    public final ScreenManager getParentScreen() {
        return this.parent;
    }

    public final boolean canContinue() {
        return this.canContinue;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /** The soft-key images: left normal, left pressed, right normal, right pressed; a null pair hides that key. */
    public final void setSoftKeys(Sprite left, Sprite leftPressed, Sprite right, Sprite rightPressed) {
        // Removing both soft keys first lets this be called again without adding duplicate
        // buttons.
        this.removeButton(SELECT_KEY);
        this.removeButton(BACK_KEY);
        if (left != null) {
            // Bottom-left corner: with a screen 320 high and a sprite 20 high, the button's y is
            // 300.
            this.addItem(new ButtonItem(0, GameManager.screenHeight - left.getHeight(), left, leftPressed, SELECT_KEY));
        }
        if (right != null) {
            this.addItem(new ButtonItem(GameManager.screenWidth - right.getWidth(), GameManager.screenHeight - right.getHeight(), right, rightPressed, BACK_KEY));
        }
    }

    public final void addItem(MenuItem title) {
        // A screen has one title, so a second call replaces the first.
        this.title = title;
    }

    public final void addItem(ButtonItem button) {
        this.buttons.addElement(button);
    }

    /**
     * Returns the first match in the order added, so with duplicate ids the later buttons are
     * never found.
     */
    public final ButtonItem getButton(int id) {
        for (int i = 0; i < this.buttons.size(); i++) {
            ButtonItem button = (ButtonItem) this.buttons.elementAt(i);
            if (button.id == id) {
                return button;
            }
        }
        return null;
    }

    /**
     * Removes only the first button with that id.
     */
    public final void removeButton(int id) {
        ButtonItem button = this.getButton(id);
        if (button != null) {
            this.buttons.removeElement(button);
        }
    }

    /** Clears the selection mark of every button. */
    public final void refreshButtons() {
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonItem) this.buttons.elementAt(i)).setSelected(false);
        }
    }

    public final void clearPressed() {
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonItem) this.buttons.elementAt(i)).setPressed(false);
        }
    }

    public void reset() {
        this.selection = null;
        this.clearPressed();
    }

    public void onEnter() {
    }

    public void onResume() {
    }

    public void resetScroll() {
        this.scrollOffset = 0;
    }

    public boolean isCancelable() {
        return true;
    }

    public final void beginFrame() {
        this.consumed = false;
    }

    public final void animate() {
        this.timer = (int) (GameManager.now() / 400L);
    }

    public void update(int deltaTime) {
    }

    public void draw() {
        this.drawBackground();
        this.paint();
        this.render();
        if (this.title != null) {
            // 17 is the MIDP value of Graphics.HCENTER | TOP; the title's x is half the screen
            // width and its y is 2.
            TextUtil.drawText(this.title.label, GameManager.screenWidth / 2, 2, 17, 0);
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonItem) this.buttons.elementAt(i)).draw();
        }
    }

    public void drawBackground() {
    }

    public void paint() {
    }

    public void render() {
    }

    public boolean moveUp() {
        return false;
    }

    public boolean moveDown() {
        return false;
    }

    public boolean moveLeft() {
        return false;
    }

    public boolean moveRight() {
        return false;
    }

    /** The fire key. */
    public boolean onSelect() {
        return false;
    }

    /** The left soft key. */
    public boolean onConfirm() {
        return false;
    }

    /** The right soft key. */
    public boolean onBack() {
        return false;
    }

    /** A button event: its id, pressed (true) or released (false); a press is taken, the release acts. */
    public boolean handleKey(int id, boolean pressed) {
        // The default takes a press (true) and leaves every release unhandled (false).
        return pressed;
    }

    public boolean handleKey(TextUtil key) {
        if (!this.active) {
            return false;
        }
        if (key.pressed) {
            // These are the MIDP keypad codes for 2, 8, 4, 6 and 5.
            switch (key.keyCode) {
                case 50:
                    return this.moveUp();
                case 56:
                    return this.moveDown();
                case 52:
                    return this.moveLeft();
                case 54:
                    return this.moveRight();
                case 53:
                    return this.onSelect();
            }
            // Other keys pressed are not handled, the soft keys included: those act on release.
            return false;
        }
        if (key.keyCode == GameManager.leftSoftKey || key.keyCode == GameManager.rightSoftKey) {
            int id = key.keyCode == GameManager.leftSoftKey ? SELECT_KEY : BACK_KEY;
            // A soft key acts only when the screen shows its button.
            return this.getButton(id) != null && this.softKey(id);
        }
        // a released direction key clicks the button that its press held down
        for (int i = 0; i < this.buttons.size(); i++) {
            ButtonItem button = (ButtonItem) this.buttons.elementAt(i);
            // Only the first pressed button in the list is released and clicked.
            if (button.pressed) {
                button.setPressed(false);
                return this.handleKey(button.id, false);
            }
        }
        return false;
    }

    public boolean handleTouch(TouchEvent touch) {
        if (!this.active) {
            return false;
        }
        if (touch.type == 1) {
            for (int i = this.buttons.size() - 1; i >= 0; i--) {
                ButtonItem button = (ButtonItem) this.buttons.elementAt(i);
                // A button that is hidden or not highlighted ignores the press.
                if (button.visible && button.highlighted && button.contains(touch.x, touch.y)) {
                    this.selection = button;
                    button.setPressed(true);
                    // Soft keys, which have negative ids, take the press without calling
                    // handleKey; they act on release.
                    return button.id < 0 || this.handleKey(button.id, true);
                }
            }
            return false;
        }
        // The selection is cleared before anything else, so a second release with no new press
        // returns false.
        ButtonItem button = this.selection;
        this.selection = null;
        if (button == null) {
            return false;
        }
        button.setPressed(false);
        if (!button.contains(touch.x, touch.y)) {
            // A release off the button cancels the click but still counts as handled.
            return true;
        }
        return button.id < 0 ? this.softKey(button.id) : this.handleKey(button.id, false);
    }

    /** A shown soft key acts: the left one only while the screen can continue. */
    private boolean softKey(int id) {
        return id == SELECT_KEY ? this.canContinue && this.onConfirm() : this.onBack();
    }
}
