/*
 * Two-page story shown before finishScreen, where each page pairs a picture and a text chosen by
 * step number. Confirm moves from step 0 to step 1, and from step 1 to finishScreen. Back works
 * only on step 0, returning to previousScreen.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import dormerix.menu.ScreenManager;
import dormerix.menu.ScrollList;

public final class IntroStoryScreen extends ScrollList {
   private Sprite storyImage;
   private int step = 0;
   private ScreenManager previousScreen;
   private ScreenManager finishScreen;

   public IntroStoryScreen(ScreenManager previousScreen, ScreenManager finishScreen) {
      this.previousScreen = previousScreen;
      this.finishScreen = finishScreen;
      this.showStep();
   }

   /**
    * The back soft key is shown only on step 0, matching onBack. Step 1 loads key
    * "TID_INTRO_STORY_STEP_1" and picture "/intro_story_1.png".
    */
   private void showStep() {
      Sprite topImage = this.step == 0 ? Assets.softKeyBack : null;
      Sprite bottomImage = this.step == 0 ? Assets.softKeyBackPressed : null;
      this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, topImage, bottomImage);
      String text = GameManager.texts.getText(OptionsScreen.languageIndex, new StringBuffer().append("TID_INTRO_STORY_STEP_").append(this.step).toString());
      this.storyImage = SpriteCache.get(new StringBuffer().append("/intro_story_").append(this.step).append(".png").toString());
      this.initLayout(this.storyImage);
      this.loadItems(text);
   }

   public final void drawBackground() {
      Draw.setColor(3223867);
      Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if (Assets.introBackground != null) {
         Draw.drawImage(Assets.introBackground, GameManager.screenWidth, GameManager.screenHeight, 40);
      }

      // Stripes are tiled along the bottom edge; the loop runs screenWidth / stripeWidth + 1 times
      // so a partial last tile still covers the right edge, e.g. width 240 and stripe 50 give 4 +
      // 1 = 5 tiles.
      int stripeCount = GameManager.screenWidth / Assets.introStripe.getWidth();

      for(int stripe = 0; stripe <= stripeCount; ++stripe) {
         Draw.drawSprite(Assets.introStripe, stripe * Assets.introStripe.getWidth(), GameManager.screenHeight, 33);
      }

   }

   public final boolean onConfirm() {
      // Resets scrolling so the next page starts at its top.
      this.scrollOffset = 0;
      if (this.step == 1) {
         ScreenManager.show(this.finishScreen);
      } else {
         ++this.step;
         this.showStep();
      }

      return true;
   }

   public final boolean onBack() {
      // On step 1 back is still reported as handled but does nothing.
      if (this.step == 0) {
         ScreenManager.show(this.previousScreen);
      }

      return true;
   }
}
