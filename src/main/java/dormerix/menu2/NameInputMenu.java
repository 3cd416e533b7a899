/*
 * A framed information dialog telling the player an empty name is not allowed; it offers only an
 * OK soft key and closes by marking itself finished.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class NameInputMenu extends FramedMenuScreen {
    public NameInputMenu(boolean showCancel, int mode, boolean allowCancel, ScreenManager manager) {
        // The frame spans the screen width minus a margin on each side.
        super(Layout.margin, Layout.top, GameManager.screenWidth - 2 * Layout.margin, Layout.height, false, 0, false, manager);
        setup();
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_INFO")));
        addText(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_NO_EMPTY_NAME_ALLOWED"));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
    }

    public final boolean onConfirm() {
        // Without a parent screen, confirm is not handled and the dialog stays open.
        if (this.getParentScreen() == null) {
            return false;
        }
        this.finished = true;
        return true;
    }

    public final boolean onBack() {
        return false;
    }
}
