/*
 * Announces a newly unlocked car. The constructor wraps the localized "TID_CAR_UNLOCK_<index+1>"
 * text on "+" to the screen width, and loads the matching car sprite, falling back to car_1.
 * render draws the car centred, with the text lines centred around a point just below screen
 * centre. OK shows the screen passed in, while Back is refused.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class CarUnlockScreen extends BaseScreen {
	
	private ScreenManager nextScreen;
	private Sprite carImage;
	private Vector unlockLines;
		
	public CarUnlockScreen(ScreenManager screen, int index) {
		this.showLogo = false;
		this.nextScreen = screen;
		this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);

		unlockLines = TextUtil.wrapText(GameManager.texts.
				getText(OptionsScreen.languageIndex, "TID_CAR_UNLOCK_" + (index+1)),
								"+", GameManager.screenWidth, 2);
		
		carImage = SpriteCache.get("/car_" + (index + 1) + ".png");
		if (carImage == null) {
			carImage = SpriteCache.get("/car_1.png");
		}
	}
	
	public final boolean onConfirm() {
		ScreenManager.show(this.nextScreen);
		return true;
	}

	public final boolean onBack() {
		return false;
	}
	
	public final void render() {
		int y;
		Draw.drawSprite(this.carImage, 
				GameManager.screenWidth / 2, GameManager.screenHeight / 2, 33);
		
		int textY = (Assets.footer.getHeight()) * 2;
		this.carImage.getHeight();
		// The text anchor ends up half the screen height plus a tenth of the car's height.
		textY = (GameManager.screenHeight / 2) + (this.carImage.getHeight() / 10);
			
		int font = 2;
		int pitch = GameManager.smallFont.getHeight();
		
		Draw.setClip(0, 0, GameManager.screenWidth,
								GameManager.screenHeight);
		
		for (int i = 0; i < unlockLines.size(); i++) {
			// Lines are centred vertically on textY, with pitch*size computed before halving. For
			// example, with 3 lines and pitch 12 the offset is 36/2 = 18, giving y = textY-18,
			// textY-6, textY+6.
			y = textY + pitch * i - pitch * this.unlockLines.size() / 2;
			TextUtil.drawText((String)this.unlockLines.elementAt(i),
						GameManager.screenWidth / 2, y, 17, font);
		}
		return;

	}
}
