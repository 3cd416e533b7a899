/*
 * Options menu and settings store. Static fields hold the chosen language, the sound flag and the
 * saved configuration, so they outlive any one screen instance. buildMenu rebuilds the entries
 * from these fields and reloads the string table when the language has changed; onItemSelected
 * edits the fields and rebuilds. loadSettings and saveSettings read and write the "Configuration"
 * store in one fixed field order.
 */
package dormerix.system;

import dormerix.core.GameManager;
import dormerix.core.StringTable;
import dormerix.engine.CareerData;
import dormerix.menu2.BaseMenuScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.PauseMenu;
import dormerix.menu2.ResetAppMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionsScreen extends BaseMenuScreen {
   public static int languageIndex = 0;
   /**
    * languageIndex indexes this array, so it must stay below its seven entries.
    */
   private static String[] languageNames = new String[]{"TID_LANGUAGE_ENGLISH", "TID_LANGUAGE_GERMAN", "TID_LANGUAGE_SPANISH", "TID_LANGUAGE_ITALIAN", "TID_LANGUAGE_FRENCH", "TID_LANGUAGE_PORTUGUESE", "TID_LANGUAGE_BRASIL"};
   private static String profileName = new String();
   /**
    * Entry positions follow buildMenu order: sound 0, language 1, reset 2. With a single language,
    * buildMenu sets language to -1 and reset to 1, and nothing here sets them back.
    */
   private static int soundItem = 0;
   public static boolean soundOn = false;
   private static int resetItem = 2;
   private static int languageItem = 1;
   private static boolean hintsShown = false;

   private void buildMenu() {
      this.clearItems();
      // The table is reloaded only when its loaded language differs from the chosen one; the
      // getText result is discarded.
      if(languageIndex != StringTable.currentLanguage) {
         (GameManager.texts = StringTable.load("/gameTexts.EEE", languageIndex)).getText(languageIndex, "TID_SETTINGS");
         this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
      }

      // The sound label follows the player's enabled state, not soundOn.
      if(GameManager.soundPlayer.isEnabled()) {
         this.addItem(GameManager.texts.getText(languageIndex, "TID_OPTIONS_SOUND_ON"));
      } else {
         this.addItem(GameManager.texts.getText(languageIndex, "TID_OPTIONS_SOUND_OFF"));
      }

      if(GameManager.texts.getLanguageCount() > 1) {
         this.addItem((new StringBuffer()).append(GameManager.texts.getText(languageIndex, "TID_LANGUAGE")).append(GameManager.texts.getText(languageIndex, languageNames[languageIndex])).toString());
      } else {
         // without a language entry the reset entry moves up
         languageItem = -1;
         resetItem = 1;
      }

      // The reset entry is left out when gameState is 4.
      if(GameManager.gameState != 4) {
         this.addItem(GameManager.texts.getText(languageIndex, "TID_OPTIONS_RESETAPP_DATA"));
      }

   }

   public final boolean onBack() {
      // A gameState of 3 goes back to the main menu; any other state goes back to the pause menu.
      if(GameManager.gameState != 3) {
         show(new PauseMenu());
      } else {
         show(new MainMenuScreen());
      }

      return true;
   }

   public final boolean handleKey(int code, boolean passThrough) {
      // Unlike the base class, every release is treated as a selection of index code minus 1000,
      // so a release of 1002 selects index 2.
      if(passThrough) {
         return super.handleKey(code, passThrough);
      } else {
         this.onItemSelected(code - 1000);
         return true;
      }
   }

   public final void onItemSelected(int index) {
      if(index == soundItem) {
         // Playback is stopped before the flag flips, so turning sound off silences it at once.
         if(soundOn) {
            GameManager.soundPlayer.stop();
         }

         // The assignment inverts soundOn, and the player is then enabled or disabled to match.
         if(soundOn = !soundOn) {
            GameManager.soundPlayer.enable();
         } else {
            GameManager.soundPlayer.disable();
         }

         // Main menu music starts only when sound has just been turned on while in a menu.
         if(soundOn && GameManager.isInMenu()) {
            if(GameManager.isInMenu()) {
               GameManager.soundPlayer.play("/mainmenu.mid");
            } else {
               GameManager.soundPlayer.play("/galaxy_3.mid");
            }
         }
      } else if(index == resetItem) {
         // Choosing reset leaves at once without rebuilding this menu.
         show(new ResetAppMenu());
         return;
      }

      if(index == languageItem) {
         // The language cycles forward and wraps: with seven languages, index 6 becomes 7 and then
         // 0.
         ++languageIndex;

         if(languageIndex < 0) {
            languageIndex = GameManager.texts.getLanguageCount() - 1;
         }

         if(languageIndex >= GameManager.texts.getLanguageCount()) {
            languageIndex = 0;
         }
      }

      // The rebuild refreshes labels such as the sound state and, after a language change, reloads
      // the texts in the new language.
      this.buildMenu();
   }

   public final boolean onSelect() {
      this.onItemSelected(this.selectedIndex);
      return true;
   }

   public OptionsScreen() {
      // The getText result is discarded; the items are built next from the current settings.
      GameManager.texts.getText(languageIndex, "TID_MAIN_MENU_OPTIONS");
      this.buildMenu();
      this.setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
   }

   /**
    * Reloads the texts when the chosen language differs from the loaded table, then resets career
    * data to defaults in either case.
    */
   public static void reloadTexts() {
      if(StringTable.currentLanguage != languageIndex) {
         GameManager.texts = StringTable.load("/gameTexts.EEE", languageIndex);
      }

      CareerData.resetToDefaults();
   }

   public static boolean loadSettings() {
      SaveStore store = SaveStore.openForRead("Configuration");

      try {
         DataInputStream stream;
         // Fields are read only when the store has data, in exactly the order saveSettings writes
         // them. An empty store still returns true, and any exception returns false.
         if((stream = store.openInput()) != null && stream.available() > 0) {
            // the stored sound flag is read but not applied
            stream.readBoolean();
            hintsShown = stream.readBoolean();
            Config.value = stream.readInt();
            profileName = stream.readUTF();
            GameManager.lastKeyCode = stream.readInt();
            GameManager.lastPointerKey = stream.readInt();
         }

         store.close();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Writes sound, hints, Config.value, the profile name and the two GameManager key values in the
    * order loadSettings reads them; I/O errors are ignored.
    */
   public static void saveSettings() {
      SaveStore store = SaveStore.openForWrite("Configuration");

      try {
         DataOutputStream stream = store.openOutput();
         stream.writeBoolean(soundOn);
         stream.writeBoolean(hintsShown);
         stream.writeInt(Config.value);
         stream.writeUTF(profileName);
         stream.writeInt(GameManager.lastKeyCode);
         stream.writeInt(GameManager.lastPointerKey);
         store.close();
      } catch (IOException e) {
      }

   }
}
