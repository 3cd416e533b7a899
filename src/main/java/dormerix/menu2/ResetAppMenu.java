/*
 * A framed confirmation dialog for resetting application data: confirming resets career data to
 * defaults, reloads texts and returns to the options screen, and back returns there with nothing
 * changed.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class ResetAppMenu extends FramedMenuScreen {
    public ResetAppMenu() {
        super(Layout.margin, Layout.top, GameManager.screenWidth - 2 * Layout.margin, Layout.height, false);
        setup();
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA")));
        addText(GameManager.texts.getText(OptionsScreen.languageIndex, "RESET_APPLICATION_TB"));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
    }

    public final boolean onBack() {
        ScreenManager.show(new OptionsScreen());
        return true;
    }

    public final boolean onConfirm() {
        CareerData.resetToDefaults();
        // Runs before the new OptionsScreen is built, so that screen is created after the reload.
        OptionsScreen.reloadTexts();
        ScreenManager.show(new OptionsScreen());
        return true;
    }
}
