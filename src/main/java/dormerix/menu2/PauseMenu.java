/*
 * Pause menu with five entries: resume, restart, help, options and main menu. The constructor sets
 * RaceHud.finished and stops sound. Resume clears the flag, restarts music and shows no screen,
 * restart reloads the race through LoadingScreen, and the main menu entry goes through
 * AbortGameDialog.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.RaceHud;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;

public final class PauseMenu extends BaseMenuScreen {
   public PauseMenu() {
      RaceHud.finished = true;
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_MENU_RESUME"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_MENU_RESTART"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_OPTIONS"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_MAIN_MENU"));
      // Items are laid out before the header item is added.
      this.layoutItems();
      // Touch screens get no soft keys; other devices get only OK, and onBack returns false, so
      // back is not handled.
      if (GameManager.touchScreen) {
         this.setSoftKeys(null, null, null, null);
      } else {
         this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
      }

      this.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_PAUSE_MENU")));
      if (GameManager.soundPlayer != null) {
         GameManager.soundPlayer.stop();
      }

   }

   public final void onItemSelected(int index) {
      switch(index) {
      case 0:
         RaceHud.finished = false;
         GameManager.playMusic();
         ScreenManager.show(null);
         return;
      case 1:
         ScreenManager.show(new LoadingScreen());
         return;
      case 2:
         ScreenManager.show(new HelpMenu());
         return;
      case 3:
         ScreenManager.show(new OptionsScreen());
         return;
      case 4:
         ScreenManager.show(new AbortGameDialog());
      default:
      }
   }

   public final boolean onConfirm() {
      this.onItemSelected(this.selectedIndex);
      return true;
   }

   public final boolean onBack() {
      return false;
   }
}
