/*
 * Shows two logos in turn, each centred over a background filled with colour -1. update moves to
 * the next logo once more than 3000 units of dt have accumulated. A key release or a touch of type
 * 1 moves on at once and resets the timer. Whichever path steps past the last logo marks the
 * screen finished, removes both sprites from the cache, clears the current screen and calls
 * GameManager.showLoadingSplash.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;

public final class SplashScreen extends ScreenManager {

	private int logoIndex;
	private Sprite[] logos;
	private int[] backgroundColors;
	private int elapsed;

	public SplashScreen() {
		this.logos = new Sprite[2];
		// One background colour per logo, indexed by logoIndex alongside logos.
		this.backgroundColors = new int[] { -1, -1 };
		this.elapsed = 0;

		this.logos[0] = SpriteCache.get("/logo1.png");
		this.logos[1] = SpriteCache.get("/logo2.png");
		this.elapsed = 0;
		this.logoIndex = 0;
	}

	public final void onEnter() {
	}

	public final void render() {
		Draw.setColor(this.backgroundColors[this.logoIndex]);
		Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
		// If a logo failed to load, only the background fill is drawn.
		if (this.logos[this.logoIndex] != null) {
			Draw.drawSprite(this.logos[this.logoIndex], GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
		}
	}

	public final boolean handleKey(TextUtil key) {
		// Press-down is consumed with no effect; the advance happens on release.
		if (key.pressed) {
			return true;
		} else {
			elapsed = 0;
			logoIndex++;
			if (logoIndex >= logos.length) {
				finished = true;
				if (logos[0] != null) {
					SpriteCache.remove(logos[0]);
				}
				if (logos[1] != null) {
					SpriteCache.remove(logos[1]);
				}
				ScreenManager.show(null);
				GameManager.showLoadingSplash();
			}
			return true;
		}
	}

	public final boolean handleTouch(TouchEvent event) {
		if (event.type == 1) {
			elapsed = 0;
			logoIndex++;
			if (logoIndex >= logos.length) {
				finished = true;
				if (logos[0] != null) {
					SpriteCache.remove(logos[0]);
				}
				if (logos[1] != null) {
					SpriteCache.remove(logos[1]);
				}
				ScreenManager.show(null);
				GameManager.showLoadingSplash();
			}
			return true;
		} else {
			return false;
		}
	}

	public final void update(int dt) {
		this.elapsed += dt;
		// For example, with dt 50 per frame, 60 frames reach exactly 3000, which is not enough;
		// the 61st frame (3050) advances.
		if (this.elapsed > 3000) {
			this.elapsed = 0;
			this.logoIndex++;
			if (this.logoIndex >= this.logos.length) {
				this.finished = true;
				if (this.logos[0] != null) {
					SpriteCache.remove(this.logos[0]);
				}
				if (this.logos[1] != null) {
					SpriteCache.remove(this.logos[1]);
				}
				ScreenManager.show(null);
				GameManager.showLoadingSplash();
			}
		}
	}
}
