/*
 * Paints the shared menu background: after the base screen paints, it tiles up to three horizontal
 * sprite rows and then, if enabled, the title image with the current career score beside it.
 * Subclasses switch the show flags and set the row Y fields in their constructors before the first
 * paint.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.graphics.Draw;
import dormerix.system.Assets;

public class Backdrop extends BaseScreen {
    protected boolean showBottomRow = false;
    protected boolean showMiddleRow = false;
    protected boolean showTitle = true;
    protected boolean showTopRow = false;
    /**
     * Row positions default to 0 and are read only when the matching show flag is set.
     */
    protected int bottomRowY;
    protected int middleRowY;
    protected int topRowY;

    public Backdrop() {
    }

    public final void paint() {
        int i;
        super.paint();
        int y;
        int count;
        int j;
        // Each enabled row is tiled across the full screen width
        if (this.showTopRow) {
            y = this.topRowY;
            count = GameManager.screenWidth / Assets.tileTop.getWidth();
            // The loop runs count + 1 times so a partial tile covers any leftover width: a 240
            // pixel screen with 50 pixel tiles gives count 4 and tiles at 0 through 200, the last
            // reaching 250.
            for (j = 0; j <= count; j++) {
                Draw.drawSprite(Assets.tileTop, j * Assets.tileTop.getWidth(), y, 6);
            }
        }
        if (this.showMiddleRow) {
            y = this.middleRowY;
            count = GameManager.screenWidth / Assets.tileMiddle.getWidth();
            for (i = 0; i <= count; i++) {
                Draw.drawSprite(Assets.tileMiddle, i * Assets.tileMiddle.getWidth(), y, 6);
            }
        }
        if (this.showBottomRow) {
            y = this.bottomRowY;
            count = GameManager.screenWidth / Assets.tileBottom.getWidth();
            for (j = 0; j <= count; j++) {
                Draw.drawSprite(Assets.tileBottom, j * Assets.tileBottom.getWidth(), y, 6);
            }
        }
        // Drawn after the rows, so the title and score sit on top of them.
        if (this.showTitle) {
            Draw.drawSprite(Assets.titleImage, 0, 0, 20);
            TextUtil.drawText(GameManager.defaultFont.format(new StringBuffer().append("$ ").append(CareerData.getScore()).toString()), Assets.titleImage.getWidth(), Assets.titleImage.getHeight() / 2, 20, 0);
        }
    }
}
