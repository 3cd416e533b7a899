/*
 * Shows a string wrapped into lines inside a clipped area between an up arrow button (id 100) and
 * a down arrow button (id 101), moving the text by scrollOffset while an arrow is held. initLayout
 * runs first: it fixes the area from the header, arrow and optional backdrop sizes and creates the
 * arrows. loadItems wraps the text to that width and decides whether scrolling is on, update moves
 * the offset each frame, and paint draws the visible lines. moveUp and moveDown press the arrow
 * buttons, so keys scroll through the same button state.
 */
package dormerix.menu;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.system.Assets;

import java.util.Vector;

public class ScrollList extends ScreenManager {
    private Vector items = new Vector();
    private int contentHeight = 0;
    protected int scrollOffset = 0;
    private boolean active = false;
    private int counter = 0;
    private Sprite backdrop = null;

    /**
     * Places the area below the backdrop, or below the header when there is none, and leaves the
     * header height plus an arrow height free at the bottom: with a 320-high screen, 40-high
     * header, 20-high arrow and no backdrop, y is 60 and height 200.
     */
    public final void initLayout(Sprite bg) {
        this.backdrop = bg;
        this.active = true;
        this.setActive(this.active);
        this.counter = 0;
        if (this.backdrop != null) {
            baseX = 0;
            baseY = this.backdrop.getHeight() + Assets.arrowUp.getHeight();
            screenWidth = GameManager.screenWidth;
            availableHeight = GameManager.screenHeight - Assets.header.getHeight() - Assets.arrowUp.getHeight() - baseY;
        } else {
            baseX = 0;
            baseY = Assets.header.getHeight() + Assets.arrowUp.getHeight();
            screenWidth = GameManager.screenWidth;
            availableHeight = GameManager.screenHeight - Assets.header.getHeight() - Assets.arrowUp.getHeight() - baseY;
        }
        x = this.baseX;
        y = this.baseY;
        width = this.screenWidth;
        height = this.availableHeight;

        if (!this.active) {
            return;
        }

        // Removes the old arrows first, so that calling layout again does not stack duplicate
        // buttons.
        if (this.getButton(100) != null) {
            this.removeButton(100);
        }
        if (this.getButton(101) != null) {
            this.removeButton(101);
        }
        int upArrowX = GameManager.screenWidth / 2 - Assets.arrowUp.getWidth() / 2;
        // The arrow's width, not its height, sets the gap: with width 20, the up arrow's top is 24
        // pixels above the list.
        int upArrowY = this.y - Assets.arrowUp.getWidth() - Assets.arrowUp.getWidth() / 5;
        ChoiceButton upBtn = new ChoiceButton(upArrowX, upArrowY, Assets.arrowUp, Assets.arrowUpPressed, 100);
        upBtn.setOwner(this);
        upBtn.setStep(1);
        this.addItem(upBtn);
        upBtn.setHighlighted(false);

        int downArrowY = this.y + this.height + Assets.arrowUp.getWidth() / 5;
        ChoiceButton downBtn = new ChoiceButton(upArrowX, downArrowY, Assets.arrowDown, Assets.arrowDownPressed, 101);
        downBtn.setOwner(this);
        downBtn.setStep(-1);
        this.addItem(downBtn);
        downBtn.setHighlighted(false);
    }

    public final void update(int deltaTime) {
        super.update(deltaTime);
        if (!this.active) {
            return;
        }

        ButtonItem upBtn = this.getButton(100);
        // scrollOffset stays between maxScroll and 0, and negative values move the text up. While
        // held, the up arrow moves it toward 0 by deltaTime / 10, so 50 ms gives 5 pixels and
        // under 10 ms gives none; at 0 the arrow is released.
        if (upBtn != null && !upBtn.highlighted && this.scrollOffset < 0) {
            upBtn.setHighlighted(true);
        }
        if (upBtn != null && upBtn.visible && upBtn.highlighted && upBtn.pressed) {
            if (this.scrollOffset < 0) {
                this.scrollOffset += deltaTime / 10;
                if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                }
            } else {
                upBtn.setHighlighted(false);
                upBtn.setPressed(false);
            }
        }

        // 30 lines in a 200-high area with a 16-high font show 12 lines, so maxScroll is -(30 -
        // 12) * 16 = -288.
        int maxScroll = -(this.items.size() - (this.height / GameManager.getFont(0).getHeight()))
                * GameManager.getFont(0).getHeight();
        ButtonItem downBtn = this.getButton(101);
        if (downBtn != null && !downBtn.highlighted && this.scrollOffset > maxScroll) {
            downBtn.setHighlighted(true);
        }
        if (downBtn != null && downBtn.visible && downBtn.highlighted && downBtn.pressed) {
            if (this.scrollOffset > maxScroll) {
                this.scrollOffset -= deltaTime / 10;
                if (this.scrollOffset < maxScroll) {
                    this.scrollOffset = maxScroll;
                }
            } else {
                downBtn.setHighlighted(false);
                downBtn.setPressed(false);
            }
        }
    }

    /**
     * Passes "+" to wrapText as the separator and turns scrolling on only when the lines are
     * taller than the area, so initLayout must already have set width and height.
     */
    public final void loadItems(String rawText) {
        String separator = "+";
        this.items = TextUtil.wrapText(rawText, separator, this.width, 0);
        this.contentHeight = this.items.size() * GameManager.getFont(0).getHeight();
        this.active = this.contentHeight > this.height;
        this.needsScroll = this.active;
        if (this.active) {
            this.items = TextUtil.wrapText(rawText, separator, this.width, 0);
            this.contentHeight = this.items.size() * GameManager.getFont(0).getHeight();
        }
    }

    public void onEnter() {
    }

    public final void paint() {
        if (this.backdrop != null) {
            Draw.drawSprite(this.backdrop, GameManager.screenWidth / 2, 0, 1 | 16);
        }

        int lineHeight = GameManager.getFont(0).getHeight();
        int startY = 0;
        // A list that fits is centred vertically: 5 lines of 16 in a 200-high area start 60 pixels
        // down.
        if (!this.active) {
            startY = (this.height - this.items.size() * lineHeight) / 2;
        }
        // The clip hides lines that scroll under the arrows, and the full-screen clip is set again
        // after the loop.
        Draw.setClip(this.x, this.y, this.width, this.height);
        for (int i = 0; i < this.items.size(); i++) {
            int lineY = this.y + i * lineHeight + this.scrollOffset + startY;
            if (lineY >= 0 && lineY <= GameManager.screenHeight) {
                TextUtil.drawText((String) this.items.elementAt(i), this.x + this.width / 2,
                        lineY, 1 | 16, 0);
            }
        }
        Draw.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
    }

    /**
     * SELECT_KEY is looked up as a button id, and a match with a current selection marks the event
     * consumed.
     */
    public boolean isSelectPressed() {
        if (this.getButton(SELECT_KEY) != null && this.selection != null) {
            this.consumed = true;
            return true;
        }
        return false;
    }

    public boolean isBackPressed() {
        if (this.getButton(BACK_KEY) != null && this.selection != null) {
            this.consumed = true;
            return true;
        }
        return false;
    }

    public final boolean isCancelPressed() {
        return this.isBackPressed();
    }

    /**
     * Only presses the down arrow; update moves the offset and releases the arrow at the limit.
     */
    public final boolean moveDown() {
        if (!this.active) {
            return false;
        }
        ButtonItem downBtn = this.getButton(101);
        if (downBtn != null) {
            downBtn.setPressed(true);
        }
        return true;
    }

    /**
     * Reports only whether scrolling is on, not whether the offset can still move this way.
     */
    public final boolean canScrollUp() {
        if (!this.active) {
            return false;
        }
        return true;
    }

    public final boolean moveUp() {
        if (!this.active) {
            return false;
        }
        ButtonItem upBtn = this.getButton(100);
        if (upBtn != null) {
            upBtn.setPressed(true);
        }
        return true;
    }

    public final boolean canScrollDown() {
        if (!this.active) {
            return false;
        }
        return true;
    }

    public final void onExit() {
    }

    public final void onResume() {
    }

    public final void reset() {
        super.reset();
    }
}
