/*
 * Main menu that adds five localized entries whose positions match the index fields, then sends
 * the selected index to the screen it opens through show. Both race modes set RaceHud.playMode.
 * Tournament either resumes a career or resets progress and starts the intro story first.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.engine.RaceHud;
import dormerix.menu.MenuItem;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class MainMenuScreen extends BaseMenuScreen {
   /**
    * These are item positions and must match the order of the addItem calls in the constructor.
    */
   private int freeRaceItem;
   private int helpItem;
   private int optionsItem;
   private int quitItem;
   private int tournamentItem;

   public MainMenuScreen() {
      this.freeRaceItem = 0;
      this.tournamentItem = 1;
      this.optionsItem = 2;
      this.helpItem = 3;
      this.quitItem = 4;
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_FREE_RACE"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TOURNAMENT"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_OPTIONS"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_HELP"));
      this.addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_QUIT"));
      this.layoutItems();
      // Touch devices get no soft keys; other devices get only the OK key.
      if(GameManager.touchScreen) {
         this.setSoftKeys(null, null, null, null);
      } else {
         this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
      }

      // This entry is added after layoutItems as a sixth entry at index 5. That index matches none
      // of the index fields, so selecting it does nothing in onItemSelected.
      this.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_MAIN_MENU")));
   }

   public final void onItemSelected(int index) {
      if(index == this.freeRaceItem) {
         RaceHud.playMode = 1;
         RaceHud.cupIndex = 0;
         show(new CarSelectScreen());
      } else if(index == this.tournamentItem) {
         RaceHud.playMode = 2;
         // When there is no saved level, the default player name is set and progress is reset
         // before the intro story starts. The intro story receives this menu and a new
         // PlayerNameScreen.
         if(CareerData.hasLevel()) {
            show(new TournamentMenu());
         } else {
            PlayerNameScreen.playerName = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
            CareerData.resetProgress();
            show(new IntroStoryScreen(this, new PlayerNameScreen()));
         }
      } else if(index == this.optionsItem) {
         show(new OptionsScreen());
      } else if(index == this.helpItem) {
         show(new HelpMenu());
      } else if(index == this.quitItem) {
         show(new QuitMenu());
      }

   }

   /**
    * Confirming acts on the highlighted entry exactly as a release coded 1000 plus its index does.
    */
   public final boolean onSelect() {
      this.onItemSelected(this.selectedIndex);
      return true;
   }
}
