/*
 * MIDlet entry point that owns the canvas and the render thread. The first startApp sizes the game
 * to the canvas, binds drawing to the canvas graphics, initializes GameManager and starts run. run
 * renders a frame about every 20 ms until GameManager.isRunning turns false, then shuts down and
 * destroys the MIDlet. pauseApp sets GameCanvasHost.paused, and a later startApp that sees it only
 * clears GameManager.skipUpdate instead of initializing again.
 */
package dormerix.system;

import dormerix.core.GameManager;
import dormerix.core.MainCanvas;
import dormerix.graphics.Draw;
import dormerix.menu.ScreenManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet implements Runnable {
   public static MainCanvas canvas = null;
   public static Application instance = null;

   /**
    * Stores the static instance used by getInstance and run; the result of the property lookup is
    * discarded.
    */
   public Application() {
      instance = this;
      canvas = new MainCanvas();
      this.getPropertyOr("MIDlet-Version", "1.0.0");
   }

   public static Application getInstance() {
      return instance;
   }

   public final String getPropertyOr(String key, String fallback) {
      String value;
      // Returns the fallback when the property is absent or reading it threw, since readProperty
      // turns exceptions into null.
      return (value = this.readProperty(key)) == null?fallback:value;
   }

   public void pauseApp() {
      GameCanvasHost.paused = true;

      try {
         GameManager.suspendUpdates();
      } catch (Exception e) {
      }

      canvas.visible = false;
      // The pause menu opens only when gameState is not 3 and no screen is already current.
      if(GameManager.gameState != 3 && ScreenManager.getCurrent() == null) {
         GameManager.showPauseMenu();
      }

      // Held directions are cleared so no movement carries on after resuming.
      canvas.rightHeld = false;
      canvas.leftHeld = false;
      canvas.upHeld = false;
      canvas.downHeld = false;
      if(GameManager.soundPlayer != null) {
         GameManager.soundPlayer.stop();
      }

      GameCanvasHost.paused = true;
   }

   public void destroyApp(boolean unconditional) {
      try {
         GameManager.shutdown();
      } catch (Exception e) {
      }
   }

   private String readProperty(String key) {
      try {
         return this.getAppProperty(key);
      } catch (Exception e) {
         return null;
      }
   }

   public void run() {
      try {
         while(GameManager.isRunning) {
            GameManager.renderFrame();
            Thread.sleep(20L);
         }

         GameManager.shutdown();
         instance.notifyDestroyed();
         instance = null;
      } catch (Exception e) {
         System.out.println("Exception on update thread!" + e.getMessage());
         e.printStackTrace();
      }

   }

   public void startApp() {
      if(GameCanvasHost.paused) {
         GameManager.skipUpdate = false;
      } else {
         try {
            GameManager.screenWidth = canvas.screenWidth();
            GameManager.screenHeight = canvas.screenHeight();
            // In portrait the measured sides are swapped: a 240x320 canvas gives a screenWidth of
            // 320 and a screenHeight of 240.
            if(GameManager.isPortrait()) {
               GameManager.screenHeight = canvas.screenWidth();
               GameManager.screenWidth = canvas.screenHeight();
            }

            // Graphics is bound and the canvas is made current before GameManager.init runs and
            // before the render thread starts.
            Draw.setGraphics(canvas.graphics());
            Display.getDisplay(this).setCurrent(canvas);
            GameManager.init();
            (new Thread(this)).start();
         } catch (Exception e) {
            // A failure during the first start prints the stack trace and ends the MIDlet.
            e.printStackTrace();
            this.notifyDestroyed();
         }
      }

   }
}
