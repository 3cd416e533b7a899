/*
 * GameCanvas base that tracks visibility and held direction keys. Hiding opens the pause menu when
 * gameState is not 3 and no screen is current, then suspends updates, clears held keys, stops
 * sound and sets the static paused flag that Application.startApp reads. Showing resumes the game,
 * except on the first show. The remaining methods expose the canvas graphics, size and buffer
 * flush.
 */
package dormerix.system;

import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameCanvasHost extends GameCanvas {
   protected boolean downHeld;
   /**
    * Stays true until the first showNotify, so the initial show skips GameManager.resume.
    */
   public boolean firstShowPending;
   protected boolean leftHeld;
   public static boolean paused = false;
   protected boolean rightHeld;
   protected boolean upHeld;
   public boolean visible;

   protected void hideNotify() {
      this.visible = false;
      if(GameManager.gameState != 3 && ScreenManager.getCurrent() == null) {
         GameManager.showPauseMenu();
      }

      GameManager.suspendUpdates();
      this.rightHeld = false;
      this.leftHeld = false;
      this.upHeld = false;
      this.downHeld = false;
      if(GameManager.soundPlayer != null) {
         GameManager.soundPlayer.stop();
      }

      paused = true;
   }

   public final boolean isDownHeld() {
      return this.downHeld;
   }

   public final boolean isLeftHeld() {
      return this.leftHeld;
   }

   public final boolean isRightHeld() {
      return this.rightHeld;
   }

   public final boolean isUpHeld() {
      return this.upHeld;
   }

   protected void showNotify() {
      this.visible = true;
      if(!this.firstShowPending) {
         GameManager.resume();
      }
      this.firstShowPending = false;
   }

   public GameCanvasHost() {
      // Passing false tells GameCanvas to keep delivering key events rather than suppressing them.
      super(false);
      this.firstShowPending = true;
      this.visible = true;
      this.leftHeld = false;
      this.rightHeld = false;
      this.upHeld = false;
      this.downHeld = false;
      this.setFullScreenMode(false);
      this.setFullScreenMode(true);
      // Touch support is recorded as soon as the canvas exists, before menus such as the main menu
      // choose their soft keys.
      GameManager.touchScreen = this.hasPointerEvents();
   }

   /**
    * Returns the GameCanvas off-screen buffer graphics; what is drawn appears only after flush.
    */
   public final Graphics graphics() {
      return this.getGraphics();
   }

   public final void flush() {
      super.flushGraphics();
   }

   public final int screenWidth() {
      return this.getWidth();
   }

   public final int screenHeight() {
      return this.getHeight();
   }

   public int getGameAction(int keyCode) {
      return super.getGameAction(keyCode);
   }

   public boolean isShown() {
      return super.isShown();
   }
}
