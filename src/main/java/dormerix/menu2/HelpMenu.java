/*
 * Top help menu with three entries: controls, game modes and credits. Opening it immediately shows
 * the controls page, because the constructor calls onItemSelected(0) after adding the header.
 * Confirm opens the highlighted entry. Back returns to MainMenuScreen when GameManager.gameState
 * is 3 and to PauseMenu otherwise.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;

public final class HelpMenu extends BaseMenuScreen {
   public HelpMenu() {
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_MENU_CONTROLS"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_MENU_GAME_MODES"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_CREDITS"));
      this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
      this.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_HELP")));
      this.onItemSelected(0);
   }

   public final void onItemSelected(int index) {
      String text;
      // Only index 0 enters this branch, so each inner switch runs case 0 and falls through into
      // default, which adds the controls text and shows the frame with only a back key.
      if (index == 0) {
         FramedMenuScreen frame = new FramedMenuScreen(Layout.frameX, Layout.frameY, GameManager.screenWidth - 2 * Layout.frameX, Layout.frameHeight, true, this);
         text = "";
         switch(index) {
         case 0:
            frame.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "HELP_MENU_CONTROLS")));
         default:
            switch(index) {
            case 0:
               // Touch-screen devices get a separate controls text key.
               text = GameManager.texts.getText(OptionsScreen.languageIndex, GameManager.touchScreen ? "TID_HELP_CONTROLS_TS" : "TID_HELP_CONTROLS");
            default:
               frame.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
               frame.onEnter();
               frame.addText(text);
               ScreenManager.show(frame);
            }
         }
      } else {
         if (index == 1) {
            // The game-modes entry opens the topic list, whose own back leads here again when
            // gameState is 3.
            ScreenManager.show(new HelpTopicsMenu());
         } else {
            if (index == 2) {
               CreditsScreen credits;
               (credits = new CreditsScreen()).setParent(this);
               ScreenManager.show(credits);
            }

         }
      }
   }

   public final boolean onBack() {
      if (GameManager.gameState != 3) {
         ScreenManager.show(new PauseMenu());
      } else {
         ScreenManager.show(new MainMenuScreen());
      }

      return true;
   }

   public final boolean onConfirm() {
      this.onItemSelected(this.selectedIndex);
      return true;
   }
}
