/*
 * Lets the user type a name by picking cells of a 4 by 7 letter grid, either by pressing buttons
 * or by moving a cursor and selecting. Each cell is a SpriteButtonItem with id 1000 + row * 7 +
 * column, and that formula ties cursorRow, cursorColumn, letterGrid and getButton together in
 * every method. The bottom-right cell deletes instead of typing, typedText is capped at maxLength
 * characters, and render adds a cursor that blinks with timer.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.menu.ButtonItem;
import dormerix.menu.SpriteButtonItem;
import dormerix.system.Assets;

public class NameInputScreen extends BaseScreen {
    private int maxLength = 7;
    protected String typedText;
    private int cursorColumn = 0;
    private int cursorRow = 0;
    private boolean firstInput = true;
    private long lastKeyTime = 0L;
    /**
     * letterGrid is static and is rewritten in place with formatted strings, so this flag limits
     * the formatting to one pass for all instances.
     */
    private static boolean lettersReady = false;
    private static String[][] letterGrid = {
        {"A", "B", "C", "D", "E", "F", "G"},
        {"H", "I", "J", "K", "L", "M", "N"},
        {"O", "P", "Q", "R", "S", "T", "U"},
        {"V", "W", "X", "Y", "Z", " ", "#"}
    };

    public NameInputScreen(String typedText) {
        this.showLogo = false;
        this.typedText = typedText;
        if (!lettersReady) {
            lettersReady = true;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 7; col++) {
                    letterGrid[row][col] = GameManager.defaultFont.format(letterGrid[row][col]);
                }
            }
        }
        // Columns are 45 px apart, starting 160 px left of centre. Rows are one and a half letter
        // heights apart, and the grid is raised so that five row gaps plus 40 px fit above the
        // bottom. For example, a 320 px screen with 30 px letters gives rowGap 45 and startY 320 -
        // 40 - 225 = 55.
        int startX = GameManager.screenWidth / 2 - 160;
        int rowGap = 3 * Assets.letterSprite.getHeight() / 2;
        int startY = GameManager.screenHeight - 40 - rowGap * 5;
        // Ids run from 1000 to 1027 in row order, so row 2, column 3 gets 1017.
        int buttonId = 1000;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 7; col++) {
                int x = startX + col * 45 + Assets.letterSprite.getWidth() / 2;
                SpriteButtonItem button = new SpriteButtonItem(x, startY + row * rowGap, Assets.letterSprite, Assets.letterSelectedSprite, Assets.letterSprite, buttonId);
                button.setLabel(letterGrid[row][col]);
                addItem(button);
                buttonId++;
            }
        }
        this.cursorColumn = 0;
        this.cursorRow = 0;
        refreshButtons();
        ButtonItem button;
        if ((button = getButton(1000 + this.cursorRow * 7 + this.cursorColumn)) != null) {
            button.setSelected(true);
        }
    }

    @Override
    public final void resetScroll() {
        this.scrollOffset = 0;
        this.scrollTarget = this.scrollSpeed;
    }

    @Override
    public final void render() {
        // Odd and even timer values alternate between a blank and an underscore after the typed
        // text.
        int blink = this.timer % 2;
        String displayText = new StringBuffer().append(this.typedText).append(GameManager.defaultFont.format(blink == 0 ? " " : "_")).toString();
        int cursorHeight = Assets.letterSprite.getHeight();
        int y = GameManager.screenHeight - 40 - cursorHeight;
        TextUtil.drawText(displayText, GameManager.screenWidth / 3, y, 36, 0);
    }

    private void appendLetter(String letter) {
        // Letters past maxLength (7) are dropped without notice.
        if (this.typedText.length() < this.maxLength) {
            this.typedText = new StringBuffer().append(this.typedText).append(letter).toString();
        }
    }

    @Override
    public final boolean handleKey(int id, boolean pressed) {
        if (super.handleKey(id, pressed)) {
            if (id >= 1000) {
                // A grid press within 400 ms of the previous one is ignored and reported as
                // unhandled.
                if (GameManager.now() - this.lastKeyTime < 400L) {
                    return false;
                }
                // Reverses the id formula: id 1017 gives index 17, which is column 3, row 2.
                int index = id - 1000;
                this.cursorColumn = index % 7;
                this.cursorRow = index / 7;
                // the last cell of the grid deletes instead of typing
                if (this.cursorColumn == 6 && this.cursorRow == 3) {
                    // Before any other input, delete clears the whole starting text. After that it
                    // removes only the last character, and it does nothing on an empty string.
                    if (this.firstInput) {
                        this.typedText = "";
                    } else if (this.typedText.length() > 0) {
                        this.typedText = this.typedText.substring(0, this.typedText.length() - 1);
                    }
                    this.lastKeyTime = GameManager.now();
                } else {
                    appendLetter(letterGrid[this.cursorRow][this.cursorColumn]);
                    this.lastKeyTime = GameManager.now();
                }
                // Every cursor change uses the same order: refreshButtons first, then the button
                // for the cursor's cell is marked selected.
                refreshButtons();
                ButtonItem button;
                if ((button = getButton(id)) != null) {
                    button.setSelected(true);
                }
                this.firstInput = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean moveLeft() {
        // Columns wrap, so moving left from column 0 lands on column 6.
        this.cursorColumn--;
        if (this.cursorColumn < 0) {
            this.cursorColumn = 6;
        }
        refreshButtons();
        ButtonItem button;
        if ((button = getButton(1000 + this.cursorRow * 7 + this.cursorColumn)) != null) {
            button.setSelected(true);
        }
        return true;
    }

    @Override
    public final boolean moveRight() {
        this.cursorColumn++;
        if (this.cursorColumn > 6) {
            this.cursorColumn = 0;
        }
        refreshButtons();
        ButtonItem button;
        if ((button = getButton(1000 + this.cursorRow * 7 + this.cursorColumn)) != null) {
            button.setSelected(true);
        }
        return true;
    }

    public final boolean moveUp() {
        // Rows wrap: moving up from row 0 lands on row 3, and moveDown wraps from row 3 back to
        // row 0.
        this.cursorRow--;
        if (this.cursorRow < 0) {
            this.cursorRow = 3;
        }
        refreshButtons();
        ButtonItem button;
        if ((button = getButton(1000 + this.cursorRow * 7 + this.cursorColumn)) != null) {
            button.setSelected(true);
        }
        return true;
    }

    public final boolean moveDown() {
        this.cursorRow++;
        if (this.cursorRow > 3) {
            this.cursorRow = 0;
        }
        refreshButtons();
        ButtonItem button;
        if ((button = getButton(1000 + this.cursorRow * 7 + this.cursorColumn)) != null) {
            button.setSelected(true);
        }
        return true;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean onSelect() {
        // Same delete-or-append rule as the button path, but without the 400 ms check and without
        // updating lastKeyTime.
        if (this.cursorColumn == 6 && this.cursorRow == 3) {
            if (this.firstInput) {
                this.typedText = "";
            } else if (this.typedText.length() > 0) {
                this.typedText = this.typedText.substring(0, this.typedText.length() - 1);
            }
        } else {
            appendLetter(letterGrid[this.cursorRow][this.cursorColumn]);
        }
        this.firstInput = false;
        return true;
    }
}
