/*
 * Asks whether to enable sound: the localized prompt is wrapped into lines once at construction
 * and drawn centred, confirm turns sound on and back turns it off, and both then open
 * SplashScreen.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class SplashMenu extends Backdrop {
    private Vector labels;

    public SplashMenu() {
        this.labels = new Vector();
        this.showTitle = false;
        this.showTopRow = false;
        this.showMiddleRow = false;
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        // Wrapped to the screen width; the result replaces the empty Vector created above.
        this.labels = TextUtil.wrapText(GameManager.texts.getText(OptionsScreen.languageIndex, "SPLASH_ENABLESOUND"), "+", GameManager.screenWidth, 0);
    }

    public final void render() {
        int h = GameManager.defaultFont.getHeight();
        for (int i = 0; i < this.labels.size(); i++) {
            TextUtil.drawText((String) this.labels.elementAt(i), width >> 1, (GameManager.screenHeight / 2) + (i * h), 3, 0);
        }
    }

    public final boolean onConfirm() {
        OptionsScreen.soundOn = true;
        GameManager.soundPlayer.enable();
        openNextScreen();
        return true;
    }

    public final boolean onBack() {
        OptionsScreen.soundOn = false;
        GameManager.soundPlayer.disable();
        openNextScreen();
        return true;
    }

    public final boolean hasContinue() {
        return canContinue();
    }

    public final boolean onSelect() {
        return onConfirm();
    }

    private static void openNextScreen() {
        ScreenManager.show(new SplashScreen());
    }
}
