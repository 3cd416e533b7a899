/*
 * Builds a framed credits page with a localized header item, then one text block joining the game
 * title, the character with code 255 and the credits text. Only Back is offered, and it returns to
 * the parent screen; Confirm is left unhandled.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class CreditsScreen extends FramedMenuScreen {

	public final boolean onBack() {
		ScreenManager.show(this.getParentScreen());
		return true;
	}

	public final boolean onConfirm() {
		return false;
	}

	public CreditsScreen() {
		super(Layout.margin, Layout.top, GameManager.screenWidth - 2
				* Layout.margin, Layout.height, true);

		// Set before setup() is called.
		frameFlag = false;
		setup();
		addItem(new dormerix.menu.MenuItem(GameManager.texts.getText(
				OptionsScreen.languageIndex, "ID_CREDITS")));
		String desc = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_GAME_TITLE") + (char)255;
				
		addText(desc + GameManager.texts.getText(OptionsScreen.languageIndex,
				"TID_CREDITS_TEXT"));
		setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
	}
}
