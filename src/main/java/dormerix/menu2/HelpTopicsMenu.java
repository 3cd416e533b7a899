/*
 * Lists two help topics, free race and tournament, and shows the chosen one's title and text in a
 * FramedMenuScreen with only a back key. The header item is added only when GameManager.gameState
 * is 3. Back returns to HelpMenu in that state and to PauseMenu in any other.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;

public final class HelpTopicsMenu extends BaseMenuScreen {
   public HelpTopicsMenu() {
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_FREE_RACE"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_TOURNAMENT"));
      this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
      if (GameManager.gameState == 3) {
         this.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_HELP")));
      }

   }

   /**
    * Title and body come from separate text keys per topic, matched by the two switches on the
    * same index.
    */
   public final void onItemSelected(int index) {
      FramedMenuScreen frame = new FramedMenuScreen(Layout.frameX, Layout.frameY, GameManager.screenWidth - 2 * Layout.frameX, Layout.frameHeight, true, this);
      String text = "";
      switch(index) {
      case 0:
         frame.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_FREE_RACE")));
         break;
      case 1:
         frame.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_TOURNAMENT")));
      }

      // An index other than 0 or 1 leaves the text empty and the frame without a title item, yet
      // the frame is still shown.
      switch(index) {
      case 0:
         text = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_TEXT_FREE_RACE");
         break;
      case 1:
         text = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP_TEXT_TOURNAMENT");
      }

      frame.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
      frame.onEnter();
      frame.addText(text);
      ScreenManager.show(frame);
   }

   public final boolean onBack() {
      if (GameManager.gameState == 3) {
         ScreenManager.show(new HelpMenu());
      } else {
         ScreenManager.show(new PauseMenu());
      }

      return true;
   }

   public final boolean onConfirm() {
      this.onItemSelected(this.selectedIndex);
      return true;
   }
}
