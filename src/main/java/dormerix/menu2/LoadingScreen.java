/*
 * Shows a progress bar and a mode-specific hint while a race loads over many frames. update raises
 * progress by one per call, and render performs a loading step whenever progress equals 10, 20,
 * 30, 40 or 50. At 100 or more, render starts the race, sets GameManager.gameState to 4 and marks
 * the screen finished. Each step runs only on a frame where progress equals that exact value, so
 * render has to run once at each of those values for the step to happen.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import java.util.Vector;

public final class LoadingScreen extends Backdrop {
   private int frameColor = -16777216;
   /**
    * Height of the band that holds the bar; barThickness is the filled part, leaving (30 - 22) / 2
    * = 4 pixels of frame colour above and below.
    */
   private int lineHeight = 30;
   private int barColor = -4827394;
   private int barThickness = 22;
   private int progress = 0;
   private int tick = 0;
   private Vector hintLines;

   public LoadingScreen() {
      this.showLogo = true;
      this.showTopRow = false;
      this.showTitle = false;
      // Hint lines are drawn at bottomRowY, one line height plus half a hint bar above the OK soft
      // key.
      this.bottomRowY = GameManager.screenHeight - Assets.softKeyOk.getHeight() - this.lineHeight - Assets.hintBar.getHeight() / 2;
      // Sound is stopped before loading begins.
      GameManager.soundPlayer.stop();
      this.progress = 0;
      String hintKey = "TID_LOADING_HINT_RACE";
      // Game modes 1 and 2 get their own hint; any other mode uses the race hint.
      if (RaceHud.gameMode == 1) {
         hintKey = "TID_LOADING_HINT_14MILE";
      } else if (RaceHud.gameMode == 2) {
         hintKey = "TID_LOADING_HINT_TIMEATTACK";
      }

      this.hintLines = TextUtil.wrapText(GameManager.texts.getText(OptionsScreen.languageIndex, hintKey), "+", GameManager.screenWidth, 0);
   }

   public final void onHide() {
   }

   public final void render() {
      int barY = GameManager.screenHeight - Assets.softKeyOk.getHeight() / 2 - this.lineHeight;
      Draw.setColor(this.frameColor);
      Draw.fillRect(0, barY, GameManager.screenWidth, (this.lineHeight - this.barThickness) / 2);
      Draw.fillRect(0, barY + this.lineHeight - (this.lineHeight - this.barThickness) / 2, GameManager.screenWidth, (this.lineHeight - this.barThickness) / 2);
      barY += (this.lineHeight - this.barThickness) / 2;
      Draw.setColor(this.barColor);
      // The fill grows with progress: at 50 on a 240-pixel screen it is 50 * 240 / 100 = 120
      // pixels wide, and it covers the screen at 100.
      Draw.fillRect(0, barY, this.progress * GameManager.screenWidth / 100, this.barThickness);
      TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_LOADING"), GameManager.screenWidth / 2, barY + this.barThickness / 2, 3, 0);
      TextUtil.drawCenteredLines(this.hintLines, GameManager.screenWidth / 2, this.bottomRowY);
      // loading is spread over several frames, one step at fixed progress values
      String trackPath;
      // Step 10 releases the game logic before the track is loaded in steps 20 to 50.
      if (this.progress == 10) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         GameManager.gameLogic.release();
      }

      if (this.progress == 20) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         // Mode 1 always loads the fixed track file; other modes use the cup number counted from
         // 1, e.g. cupIndex 2 gives "/gameplay/trck3_1.tk".
         if (RaceHud.gameMode == 1) {
            trackPath = "/gameplay/trck_10.tk";
         }

         GameManager.gameLogic.loadStep(trackPath);
      }

      if (this.progress == 30) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         if (RaceHud.gameMode == 1) {
            trackPath = "/gameplay/trck_10.tk";
         }

         GameManager.gameLogic.loadStep(trackPath);
      }

      if (this.progress == 40) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         if (RaceHud.gameMode == 1) {
            trackPath = "/gameplay/trck_10.tk";
         }

         GameManager.gameLogic.loadStep(trackPath);
      }

      if (this.progress == 50) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         if (RaceHud.gameMode == 1) {
            trackPath = "/gameplay/trck_10.tk";
         }

         GameManager.gameLogic.loadStep(trackPath);
      }

      if (this.progress >= 100) {
         trackPath = (new StringBuffer()).append("/gameplay/trck").append(RaceHud.cupIndex + 1).append("_").append(1).append(".tk").toString();
         GameManager.gameLogic.startRace();
         GameManager.gameState = 4;
         this.finished = true;
      }

   }

   public final void update(int elapsed) {
      ++this.progress;
   }
}
