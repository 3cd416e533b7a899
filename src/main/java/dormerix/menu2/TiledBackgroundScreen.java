/*
 * Dialog that paints the fill, optional background image and ground tiles shared by the menu
 * screens, without a logo, and otherwise renders as a plain Dialog.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.menu.Dialog;
import dormerix.system.Assets;

public class TiledBackgroundScreen extends Dialog {
   public final void paint() {
      Draw.setColor(3223867);
      Draw.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if(Assets.backgroundImage != null) {
         Draw.drawImage(Assets.backgroundImage, GameManager.screenWidth, GameManager.screenHeight, 40);
      }

      int tileCount = GameManager.screenWidth / Assets.groundTile.getWidth();

      for(int tile = 0; tile <= tileCount; ++tile) {
         Draw.drawSprite(Assets.groundTile, tile * Assets.groundTile.getWidth(), GameManager.screenHeight, 33);
      }

   }

   public final void render() {
      super.render();
   }

   /**
    * Both arguments are ignored; the Dialog is always created with 0 and false.
    */
   public TiledBackgroundScreen(int mode, boolean flag) {
      super(0, false);
   }
}
