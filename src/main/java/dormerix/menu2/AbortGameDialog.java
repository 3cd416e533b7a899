/*
 * Shows a framed confirmation dialog with a localized header and body text. Back swaps in a new
 * PauseMenu. Confirm clears the current screen, sets GameManager.gameState to 3, restarts music
 * and shows the home screen.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

/** Abort race confirmation dialog */
public final class AbortGameDialog extends FramedMenuScreen {

	public AbortGameDialog() {

		super(Layout.margin, Layout.top,
				GameManager.screenWidth - 2 * Layout.margin,
				Layout.height, false);

		setup();
		addItem(new dormerix.menu.MenuItem(GameManager.texts.getText(
				OptionsScreen.languageIndex, "ABORT_GAME_HEADER")));
		addText(GameManager.texts.getText(OptionsScreen.languageIndex,
				"ABORT_GAME_TEXT"));

		setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack,
				Assets.softKeyBackPressed);
	}

	public final boolean onBack() {
		ScreenManager.show(new PauseMenu());
		return true;
	}

	public final boolean onConfirm() {
		// The current screen is cleared first, and only then is the game state changed and the
		// home screen shown.
		ScreenManager.show(null);
		GameManager.gameState = 3;
		GameManager.playMusic();
		GameManager.showHome();
		return true;
	}
}
