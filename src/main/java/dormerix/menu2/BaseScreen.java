/*
 * ScreenManager subclass that paints the same backdrop as the menu screens, with an empty render
 * for subclasses to fill. The backdrop is a fill, an optional background image, a row of ground
 * tiles and, while showLogo is set, a logo at half the screen width at y 0.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;

public class BaseScreen extends ScreenManager {
   /**
    * The constructor sets this to true; subclasses can clear it to hide the logo.
    */
   protected boolean showLogo;

   public void paint() {
      Draw.setColor(3223867);
      Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if(Assets.backgroundImage != null) {
         Draw.drawImage(Assets.backgroundImage, GameManager.screenWidth, GameManager.screenHeight, 40);
      }

      int tileCount = GameManager.screenWidth / Assets.groundTile.getWidth();

      for(int tile = 0; tile <= tileCount; ++tile) {
         Draw.drawSprite(Assets.groundTile, tile * Assets.groundTile.getWidth(), GameManager.screenHeight, 33);
      }

      if(this.showLogo && Assets.logoImage != null) {
         Draw.drawImage(Assets.logoImage, GameManager.screenWidth / 2, 0, 17);
      }

   }

   public void render() {
   }

   public BaseScreen() {
      this.showLogo = true;
   }
}
