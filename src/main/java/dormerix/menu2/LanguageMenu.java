/*
 * Shows six language entries; on a choice it loads the matching text table unless entry 0 was
 * picked, stores the index as the current language and moves on to the sound prompt.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.StringTable;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class LanguageMenu extends BaseMenuScreen {
    public LanguageMenu() {
        // The order of these entries is the language index passed to onItemSelected.
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_ENGLISH"));
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_GERMAN"));
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_SPANISH"));
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_ITALIAN"));
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_FRENCH"));
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_LANGUAGE_PORTUGUESE"));
        layoutItems();
        if (GameManager.touchScreen) {
            setSoftKeys(null, null, null, null);
        } else {
            setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
        }
    }

    public final void onItemSelected(int idx) {
        // Entry 0 keeps the text table already loaded; every other entry loads its table before
        // the index changes.
        if (idx != 0) {
            GameManager.texts = StringTable.load("/gameTexts.EEE", idx);
        }
        OptionsScreen.languageIndex = idx;
        GameManager.showSoundPrompt();
    }

    public final boolean handleKey(int id, boolean pressed) {
        // Ids from 1000 upwards select a language directly
        if (id >= 1000) {
            // For example, id 1003 selects entry 3, Italian.
            onItemSelected(id - 1000);
            return true;
        }
        return super.handleKey(id, pressed);
    }

    public final boolean onBack() {
        // Back is left unhandled on this screen.
        return false;
    }

    public final boolean onConfirm() {
        onItemSelected(this.selectedIndex);
        return true;
    }
}
