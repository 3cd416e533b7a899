/*
 * PagedMenu subclass that passes its geometry, frame flag and optional selection, wrap and parent
 * straight to PagedMenu, and paints the shared backdrop with the logo on by default. Because paint
 * is final, subclasses can change the look only through showLogo.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.menu.PagedMenu;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;

public class FramedMenuScreen extends PagedMenu {
   protected boolean showLogo;

   /**
    * Assets.groundTile must be loaded before the first paint because its width is always read. The
    * background and logo images are optional and are skipped when null.
    */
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

      if(this.showLogo && Assets.logoImage != null) {
         Draw.drawImage(Assets.logoImage, GameManager.screenWidth / 2, 0, 17);
      }

   }

   /**
    * Every constructor sets showLogo to true after the superclass setup.
    */
   public FramedMenuScreen(int x, int y, int width, int height, boolean framed) {
      super(x, y, width, height, framed);
      this.showLogo = true;
   }

   public FramedMenuScreen(int x, int y, int width, int height, boolean framed, ScreenManager parent) {
      super(x, y, width, height, framed, parent);
      this.showLogo = true;
   }

   public FramedMenuScreen(int x, int y, int width, int height, boolean framed, int selection, boolean wrap, ScreenManager parent) {
      super(x, y, width, height, framed, selection, wrap, parent);
      this.showLogo = true;
   }
}
