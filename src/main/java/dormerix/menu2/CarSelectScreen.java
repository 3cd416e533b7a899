/*
 * Lets the player cycle through nine cars with left and right arrow buttons. It shows the car
 * sprite, or a locked sprite when the car's CareerData flag is not set, plus a name image, a
 * position counter and three localized stat lines. refresh() reloads every per-car value whenever
 * carIndex changes, and it also swaps the soft keys so OK is offered only for unlocked cars.
 * onConfirm stores the choice in CareerData.selectedCar, and both confirm and back pick their next
 * screen from RaceHud.playMode.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ArrowButton;
import dormerix.menu.ButtonItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class CarSelectScreen extends Backdrop {

	/**
	 * Zero-based and kept in 0..carNames.length-1 by nextCar/previousCar; image and text keys use
	 * carIndex + 1.
	 */
	private int carIndex = 0;
	private Sprite carImage;
	private Sprite nameImage;
	private String stat1;
	private String stat2;
	private String stat3;
	private int carY;
	private Sprite lockedImage;
	private String carCountText;
	private static int scrollStep = 40;
	/**
	 * Starts at the screen width and drops by scrollStep per unit of delta in update, jumping back
	 * to the screen width once below zero. For example, on a 240-wide screen with delta 1 it runs
	 * 240, 200, …, 0, -40, then resets to 240.
	 */
	private int scrollOffset = 0;
	private int spare = 0;

	/**
	 * Its length (nine) sets the wrap range and the total shown in the counter text.
	 */
	private String[] carNames = { "ID_KART1_NAME", "ID_KART2_NAME",
			"ID_KART3_NAME", "ID_KART4_NAME", "ID_KART5_NAME", "ID_KART6_NAME",
			"ID_KART7_NAME", "ID_KART8_NAME", "ID_KART9_NAME" };

	public final void buildFrame() {
	}

	public CarSelectScreen() {
		this.showTitle = false;
		this.showTopRow = true;
		this.showBottomRow = true;
		this.showLogo = false;
		this.carIndex = CareerData.selectedCar;
		scrollOffset = GameManager.screenWidth;
		refresh();

		setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack,
				Assets.softKeyBackPressed);
		lockedImage = SpriteCache.get("/car_locked.png");

		topRowY = Assets.titleBar.getHeight();
		bottomRowY = GameManager.screenHeight - 2 * Assets.footer.getHeight()
				- Assets.arrowSprite.getHeight() / 2;
		// Midway between just below the title bar and just above the bottom arrows. For example,
		// with titleBar 20 (so topRowY 20), bottomRowY 250 and arrow height 16, carY =
		// (20+10+250-8)/2 = 136.
		carY = (topRowY + (Assets.titleBar.getHeight() / 2) + bottomRowY
				- (Assets.arrowSprite.getHeight() / 2)) / 2;
		
		ArrowButton button;
		// Both arrows are centred vertically on carY; the right one sits flush with the right edge
		// and the left one at x 0. Ids 100 and 101 are the ones matched in handleKey and looked up
		// by moveLeft/moveRight.
		int y = this.carY - Assets.arrowRight.getHeight() / 2;
		int x = GameManager.screenWidth - Assets.arrowRight.getWidth();
		button = new ArrowButton(x, y, Assets.arrowRight,
				Assets.arrowRightPressed, 101);
		button.setOwner(this);
		button.setStep(1);
		addItem(button);

		button = new ArrowButton(0, y, Assets.arrowLeft,
				Assets.arrowLeftPressed, 100);
		button.setOwner(this);
		button.setStep(-1);
		addItem(button);
	}

	public final void update(int delta) {
		this.scrollTotal += delta;
		this.scrollOffset -= scrollStep * delta;
		if (this.scrollOffset < 0) {
			this.scrollOffset = GameManager.screenWidth;
		}
	}

	public final void render() {
		
		// Locked cars show the shared locked sprite instead of their own image, though the name,
		// counter and stats still describe the locked car.
		if(CareerData.isFlagSet(carIndex)){
		Draw.drawSprite(this.carImage, GameManager.screenWidth / 2, carY, 3);
		} else {
		Draw.drawSprite(this.lockedImage, GameManager.screenWidth / 2, carY, 3);
		}
		
		Draw.drawSprite(this.nameImage, GameManager.screenWidth,
				topRowY - Assets.titleBar.getHeight() / 2 + 7, 24);
				
		TextUtil.drawText(carCountText,
				GameManager.screenWidth, topRowY
						+ (Assets.titleBar.getHeight() / 2), 40, 0);
		
		// The three stat lines stack around bottomRowY: stat1 one font height above, stat2 on it,
		// stat3 one font height below.
		TextUtil.drawText(this.stat2, 0, bottomRowY, 6, 0);
		TextUtil.drawText(this.stat1, 0, bottomRowY
				- GameManager.defaultFont.getHeight(), 6, 0);
		TextUtil.drawText(this.stat3, 0, bottomRowY
				+ GameManager.defaultFont.getHeight(), 6, 0);
	}

	public final boolean onBack() {

			// Any other play mode shows nothing new but still reports the key as handled.
			if (RaceHud.playMode == 1) {
				ScreenManager.show(new MainMenuScreen());
			} else if (RaceHud.playMode == 2) {
				ScreenManager.show(new PlayerNameScreen());
			}

		return true;
	}

	public final boolean onConfirm() {
		// A locked car returns false, so confirm does nothing and is left unhandled; only an
		// unlocked car is stored and advances.
		if(CareerData.isFlagSet(carIndex)){
			if(CareerData.isFlagSet(carIndex)) {
				CareerData.selectedCar = carIndex;
			} 
			// Play mode 2 goes straight to race selection; every other mode goes to CarPicker.
			if (RaceHud.playMode == 2) {
				ScreenManager.show(new RaceSelectScreen());
			} else {
				ScreenManager.show(new CarPicker());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only marks the left arrow as pressed; the car actually changes on release, in handleKey.
	 */
	public final boolean moveLeft() {
		ButtonItem button;
		if ((button = getButton(100)) != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	public final boolean moveRight() {
		ButtonItem button;
		if ((button = getButton(101)) != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	/**
	 * The base class gets the first chance. On release, pressed states are cleared and ids 100/101
	 * step back or forward; unhandled press-down events return false.
	 */
	public final boolean handleKey(int id, boolean pressed) {
		if (super.handleKey(id, pressed)) {
			return true;
		} else {
			if (!pressed) {
				this.clearPressed();
				if (id == 100) {
					previousCar();
					return true;
				} else if (id == 101) {
					nextCar();
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Wraps from the last car (index 8) back to 0.
	 */
	public final boolean nextCar() {
		this.carIndex++;
		if (this.carIndex >= carNames.length) {
			this.carIndex = 0;
		}
		refresh();
		return true;
	}

	/**
	 * Wraps from 0 to the last car (index 8).
	 */
	public final boolean previousCar() {
		this.carIndex--;
		if (this.carIndex < 0) {
			this.carIndex = carNames.length - 1;
		}
		refresh();
		return true;
	}

	/**
	 * For carIndex 2 this loads "/car_3.png", "/car_3_name.png" and keys "TID_CAR3_STAT_1".."_3",
	 * and sets the counter to "3/9". Only the car sprite falls back to car_1 when missing.
	 */
	private void refresh() {
		this.carImage = SpriteCache
				.get("/car_" + (this.carIndex + 1) + ".png");
		if (this.carImage == null) {
			this.carImage = SpriteCache.get("/car_1.png");
		}
		this.nameImage = SpriteCache.get("/car_" + (this.carIndex + 1)
				+ "_name.png");
		if (CareerData.isFlagSet(carIndex)) {
			setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack,
					Assets.softKeyBackPressed);
		} else {
			setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
		}
		this.carCountText = GameManager.defaultFont.format((this.carIndex + 1)
				+ "/" + carNames.length);
		GameManager.defaultFont.format("$50" + this.carIndex);

		this.stat1 = GameManager.texts.getText(OptionsScreen.languageIndex,
				"TID_CAR" + (this.carIndex + 1) + "_STAT_1");
		this.stat2 = GameManager.texts.getText(OptionsScreen.languageIndex,
				"TID_CAR" + (this.carIndex + 1) + "_STAT_2");
		this.stat3 = GameManager.texts.getText(OptionsScreen.languageIndex,
				"TID_CAR" + (this.carIndex + 1) + "_STAT_3");
	}

	/**
	 * Selecting behaves exactly like confirming.
	 */
	public final boolean onSelect() {
		return onConfirm();
	}
}
