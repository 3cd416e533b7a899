/*
 * Shows a single prompt centred on screen while sound is stopped; confirming restarts music
 * through GameManager.playMusic and opens a new MainMenuScreen.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class ContinueScreen extends BaseScreen {
    public ContinueScreen() {
        // The sound player may be absent, so it is only stopped when set.
        if (GameManager.soundPlayer != null) {
            GameManager.soundPlayer.stop();
        }
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
    }

    @Override
    public final void paint() {
        super.paint();
        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_CONTINUE"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3, 0);
    }

    @Override
    public final boolean onConfirm() {
        GameManager.playMusic();
        ScreenManager.show(new MainMenuScreen());
        return true;
    }
}
