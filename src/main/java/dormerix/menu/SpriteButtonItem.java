package dormerix.menu;

import dormerix.graphics.Sprite;

/** A button with its own sprites for the normal, selected and pressed looks, and an optional label. */
public class SpriteButtonItem extends ButtonItem {
    public SpriteButtonItem(int x, int y, Sprite image, Sprite selectedImage, Sprite pressedImage, int id) {
        super(x, y, image, pressedImage, id);
        this.selectedImage = selectedImage;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
