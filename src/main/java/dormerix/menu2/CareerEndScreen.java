/*
 * Shows the end-of-career screen: a title item plus a congratulations message that is wrapped once
 * in the constructor and drawn line by line in render. Confirming wipes career progress through
 * CareerData.resetProgress, clears the current screen and returns home, while back is reported as
 * not handled.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.graphics.Draw;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class CareerEndScreen extends BaseScreen {
    private String congratsText;
    private Vector textLines;

    public CareerEndScreen() {
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_END_OF_CAREER")));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
        this.congratsText = GameManager.texts.getText(OptionsScreen.languageIndex, "ID_CONGRATULATIONS");
        // Wrapped here once, so render only walks the stored Vector each frame.
        this.textLines = TextUtil.wrapText(this.congratsText, "+", GameManager.screenWidth, 2);
        this.textLines.size();
    }

    /**
     * Advances the shared timer by the given amount, with no bound applied.
     */
    public final void addTime(int i) {
        this.timer += i;
    }

    @Override
    public final boolean onConfirm() {
        CareerData.resetProgress();
        ScreenManager.show(null);
        GameManager.showHome();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void render() {
        // This is the height left over after the title sprite, minus half of that height: with a
        // 320 px screen and a 40 px title the first line sits at 280 - 140 = 140.
        int startY = GameManager.screenHeight - Assets.titleSprite.getHeight() - (GameManager.screenHeight - Assets.titleSprite.getHeight()) / 2;
        int lineHeight = GameManager.smallFont.getHeight();
        Draw.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        for (int line = 0; line < this.textLines.size(); line++) {
            TextUtil.drawText((String) this.textLines.elementAt(line), GameManager.screenWidth / 2, startY + line * lineHeight, 17, 2);
        }
    }

    @Override
    public final boolean onBack() {
        return false;
    }
}
