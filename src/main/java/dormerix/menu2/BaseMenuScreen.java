/*
 * Menu screen that paints the shared backdrop and turns key releases into item selections passed
 * to onItemSelected, which subclasses override. The backdrop is a fill, an optional background
 * image, a row of ground tiles at y equal to the screen height and, while showLogo is set, an
 * optional logo.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.menu.Menu;
import dormerix.system.Assets;

public class BaseMenuScreen extends Menu {
   private boolean showLogo;

   public BaseMenuScreen() {
      this.showLogo = true;
   }

   public final void paint() {
      Draw.setColor(3223867);
      Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if(Assets.backgroundImage != null) {
         Draw.drawImage(Assets.backgroundImage, GameManager.screenWidth, GameManager.screenHeight, 40);
      }

      // The loop runs up to tileCount inclusive, so one more tile than fits whole is drawn and the
      // partial tile covers the right edge: a width of 240 with 64-wide tiles gives tileCount 3
      // and four tiles at 0, 64, 128 and 192.
      int tileCount = GameManager.screenWidth / Assets.groundTile.getWidth();

      for(int tile = 0; tile <= tileCount; ++tile) {
         Draw.drawSprite(Assets.groundTile, tile * Assets.groundTile.getWidth(), GameManager.screenHeight, 33);
      }

      if(this.showLogo && Assets.logoImage != null) {
         Draw.drawImage(Assets.logoImage, GameManager.screenWidth / 2, 0, 17);
      }

   }

   /**
    * Does nothing by default; subclasses override it to act on the chosen index.
    */
   public void onItemSelected(int index) {
   }

   public boolean handleKey(int code, boolean pressed) {
      // Only releases are mapped, and such a key is consumed: a release with code 1003 calls
      // onItemSelected(3). Presses and lower codes go to Menu.handleKey.
      if(pressed) {
         return super.handleKey(code, pressed);
      } else if(code >= 1000) {
         // codes from 1000 up select a menu item
         this.onItemSelected(code - 1000);
         return true;
      } else {
         return super.handleKey(code, pressed);
      }
   }
}
