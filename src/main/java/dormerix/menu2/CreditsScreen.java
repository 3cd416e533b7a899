package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class CreditsScreen extends FramedMenuScreen {

	public final boolean onBack() {
		ScreenManager.setScreen(this.getParentScreen());
		return true;
	}

	public final boolean onConfirm() {
		return false;
	}

	public CreditsScreen() {
		super(Layout.marginX, Layout.marginY, GameManager.screenWidth - 2
				* Layout.marginX, Layout.dialogHeight, true);

		frameFlag = false;
		buildFrame();
		addItem(new dormerix.menu.MenuItem(GameManager.texts.getText(
				OptionsScreen.languageIndex, "ID_CREDITS")));
		String desc = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_GAME_TITLE") + (char)255;
				
		addText(desc + GameManager.texts.getText(OptionsScreen.languageIndex,
				"TID_CREDITS_TEXT"));
		setButtons(null, null, Assets.confirmLeft, Assets.confirmRight);
	}
}
