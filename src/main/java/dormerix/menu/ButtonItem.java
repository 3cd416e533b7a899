/*
 * Buttons drawn from sprites at a fixed top-left position. State flags set by the owning screen
 * choose which sprite is shown. The normal image alone sets the hit area and the label's centre.
 */
package dormerix.menu;

import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;

/** A button drawn from a sprite; it reports its id to the screen when pressed and released. */
public class ButtonItem extends MenuItem {
    public int id;
    public int x;
    public int y;
    public boolean visible = true;
    public boolean highlighted = true;
    public boolean pressed = false;
    public boolean selected = false;
    protected Sprite image;
    protected Sprite pressedImage;
    protected Sprite selectedImage;
    protected ScreenManager owner;
    protected int step;

    public ButtonItem(int x, int y, Sprite image, Sprite pressedImage, int id) {
        // A button has no label until one is set; SpriteButtonItem sets it.
        super(null);
        this.x = x;
        this.y = y;
        this.image = image;
        this.pressedImage = pressedImage;
        // Without its own selected sprite, a selected button looks pressed.
        this.selectedImage = pressedImage;
        this.id = id;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void setOwner(ScreenManager owner) {
        this.owner = owner;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final boolean contains(int px, int py) {
        // Half-open bounds: a touch at x + width is outside.
        return px >= this.x && py >= this.y && px < this.x + this.image.getWidth() && py < this.y + this.image.getHeight();
    }

    public final void draw() {
        // Both a hidden and an unhighlighted button are skipped entirely, so neither is drawn.
        if (!this.visible || !this.highlighted) {
            return;
        }
        // Pressed wins over selected, and selected wins over normal; a missing sprite falls back
        // to the normal image.
        Sprite sprite = this.pressed ? this.pressedImage : this.selected ? this.selectedImage : this.image;
        // 20 is Graphics.TOP | LEFT, so x and y are the top-left corner.
        Draw.drawSprite(sprite != null ? sprite : this.image, this.x, this.y, 20);
        if (this.label != null) {
            // Anchor 3 is HCENTER | VCENTER, centring the label on the normal image.
            TextUtil.drawText(this.label, this.x + this.image.getWidth() / 2, this.y + this.image.getHeight() / 2, 3, 0);
        }
    }
}
