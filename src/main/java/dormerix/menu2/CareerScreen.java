/*
 * Reports career earnings and advances career progress. The constructor credits the given
 * reputation and stars to CareerData, so each construction adds them once. With no career menu
 * passed in, render shows the stars just earned plus the total score, and Confirm advances
 * CareerData.currentLevel by one. At some levels Confirm first charges a stage cost and enables a
 * car flag, then shows CarUnlockScreen. With a career menu passed in, only the score is shown, and
 * Back returns to race selection.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.graphics.Draw;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class CareerScreen extends Backdrop {
	/**
	 * Back is handled only when a career menu was given; otherwise it returns false.
	 */
	public final boolean onBack() {
		if (this.career != null) {
			ScreenManager.show(new RaceSelectScreen());
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each case marks unlocked[currentLevel] before incrementing, so the entry for the level just
	 * finished is set. Levels 3, 5, 7, 10 and 12 need a score strictly above the cost. For
	 * example, at level 3 with score 250, 250 > 200 leaves 50, sets flag 3, moves to level 4 and
	 * shows the car_4 unlock. With exactly 200, nothing changes and level 3 is retried next time.
	 */
	public final boolean onConfirm() {
		if	(this.career == null) {
			switch (CareerData.currentLevel)	{
				case 0 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 1 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 2 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());	
				} return true;
				
				case 3 : {
					if(CareerData.getScore() > this.stageCostA){
						CareerData.addScore((-this.stageCostA));
						CareerData.enableFlag(3);
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						ScreenManager.show(new CarUnlockScreen(new RaceSelectScreen(), 3));
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					} 
				} return true;
				
				case 4 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 5 : {
					if(CareerData.getScore() > this.stageCostB){
						CareerData.addScore((-this.stageCostB));
						CareerData.enableFlag(4);
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						ScreenManager.show(new CarUnlockScreen(new RaceSelectScreen(), 4));
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					} 
				} return true;
				
				case 6 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 7 : {
					if((CareerData.getScore() > this.stageCostC)) {
						CareerData.addScore((-this.stageCostC));
						CareerData.enableFlag(5);
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						ScreenManager.show(new CarUnlockScreen(new RaceSelectScreen(), 5));
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					} 
				} return true;
				
				case 8 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 9 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 10 : {
					if((CareerData.getScore() > this.stageCostD)) {
						CareerData.addScore((-this.stageCostD));
						CareerData.enableFlag(6);
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						ScreenManager.show(new CarUnlockScreen(new RaceSelectScreen(), 6));
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					} 
				} return true;
				
				case 11 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());
				} return true;
				
				case 12 : {
					if((CareerData.getScore() > this.stageCostE)) {
						CareerData.addScore((-this.stageCostE));
						CareerData.enableFlag(7);
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						ScreenManager.show(new CarUnlockScreen(new RaceSelectScreen(), 7));
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					}
				} return true;
				
				case 13 : {
					CareerData.unlocked[CareerData.currentLevel] = true;
					CareerData.currentLevel++;
					ScreenManager.show(new RaceSelectScreen());					
				} return true;
				
				case 14 : {
					// This last gate uses >=, so a score equal to the cost passes. Since the level
					// was 14, the increment always makes it 15 and the end screen is shown.
					if((CareerData.getScore() >= this.stageCostF)) {
						CareerData.addScore((-this.stageCostF));
						CareerData.unlocked[CareerData.currentLevel] = true;
						CareerData.currentLevel++;
						CareerData.enableFlag(8);
						if(CareerData.currentLevel == 15) {
							ScreenManager.show(new CareerEndScreen());
						}
					} else { 
						ScreenManager.show(new RaceSelectScreen());
					} 
				} return true;
				
				// Levels outside 0..14 just return to race selection without changing progress.
				default : {
					ScreenManager.show(new RaceSelectScreen());
				} return true;
			}
		}  
		return false;
		
	}
	
	
	/**
	 * Without a career menu, two rows sit symmetrically above and below centre, offset by the star
	 * plus label-backdrop height. For example, with height 320, star 16 and label 24, the rows are
	 * at y 120 (earned stars) and 200 (total score). With a career menu, the label sits at centre
	 * and the score one star height below.
	 */
	public final void render() {
		int val = 0;
		
		if (this.career == null) {
			val = (GameManager.screenHeight/2)-(Assets.starIcon.getHeight())-(Assets.labelBackdrop.getHeight());
			TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_AWARDER_FPCASH"), 0, val, 36, 0);
			Draw.drawSprite(Assets.starIcon, GameManager.screenWidth/2, val, 20);
			TextUtil.drawText(GameManager.defaultFont.format(" " + this.stars), (GameManager.screenWidth/2) + 3*(Assets.starIcon.getWidth())/2, val, 20, 0);
			Assets.starIcon.getHeight();
						
			val = (GameManager.screenHeight/2)+(Assets.starIcon.getHeight())+(Assets.labelBackdrop.getHeight());
			TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_CAREER_STATE"), 0, val, 36, 0);
			Draw.drawSprite(Assets.starIcon, GameManager.screenWidth/2, val, 24);
			TextUtil.drawText(GameManager.defaultFont.format(" " + CareerData.getScore()), (GameManager.screenWidth/2) + 3*(Assets.starIcon.getWidth())/2, val, 20, 0);
			Assets.starIcon.getHeight();
		
		} else {
			
			val = GameManager.screenHeight/2;
			TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_CAREER_STATE"), 0, val, 36, 0);
			
			val = val+(Assets.starIcon.getHeight());
			Draw.drawSprite(Assets.starIcon, GameManager.screenWidth/2, val, 24);
			TextUtil.drawText(GameManager.defaultFont.format(" " + CareerData.getScore()), (GameManager.screenWidth/2) + 3*(Assets.starIcon.getWidth())/2, val, 20, 0);
			Assets.starIcon.getHeight();
		}
	}

	
	private ScreenManager career;
	/**
	 * Stars credited by this screen; the default is replaced by the constructor argument.
	 */
	private int stars = 10;
	/**
	 * Separate cost for each paid gate, levels 3, 5, 7, 10, 12 and 14 in that order.
	 */
	private static int stageCostA = 200;
	private static int stageCostB = 200;
	private static int stageCostC = 200;
	private static int stageCostD = 200;
	private static int stageCostE = 200;
	private static int stageCostF = 200;
	
	public CareerScreen(int stars, int rep, ScreenManager careerMenu) {
		this.showTitle = false;
		this.career = careerMenu;
		this.stars = stars;
		CareerData.addReputation(rep);
		CareerData.addScore(stars);
		
		if (this.career != null) {
			this.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
		} else {
			this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
		}
	}
}
