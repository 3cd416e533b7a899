/*
 * Startup splash: render draws the splash image and a loading caption and triggers application
 * data loading on its second frame. update leaves for the home screen and starts music once more
 * than 3000 of accumulated elapsed time has passed.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;
import dormerix.system.Application;
import dormerix.system.GameCanvasHost;
import dormerix.system.OptionsScreen;

public final class SplashScreen2 extends ScreenManager {
   private int _displayTime;

   private int _drawCount;

   private Sprite _splashImage = null;

   /**
    * Empty on purpose; all drawing happens in render.
    */
   public final void paint() {
   }

   public final void render() {
      Draw.setColor(0);
      Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if(_splashImage != null) {
         Draw.drawSprite(_splashImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
      }

      int fontHeight = GameManager.defaultFont.getHeight();
      TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_LOADING"), GameManager.screenWidth / 2, GameManager.screenHeight - fontHeight, 33, 0);
      ++this._drawCount;
      // the data is loaded once the splash has already been drawn
      if(this._drawCount == 2) {
         GameManager.loadAppData();
      }

   }

   public final void update(int elapsed) {
      this._displayTime += elapsed;
      if(this._displayTime > 3000) {
         show(null);
         GameManager.playMusic();
         GameManager.showHome();
         // If the canvas is hidden when the splash ends, the music that was just started is
         // stopped again.
         if(!((GameCanvasHost)Application.canvas).visible) {
            GameManager.soundPlayer.stop();
         }
      }

   }

   public SplashScreen2() {
      this._splashImage = SpriteCache.get("/splash.png");
      this._displayTime = 0;
   }
}
