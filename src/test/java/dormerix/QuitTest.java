/*
 * Changes the career level, score and Config.value, quits through the main menu's fifth item, and
 * waits until the game loop stops and the Application instance is gone. It then clears the
 * in-memory values and reloads them from the record stores. It expects the same numbers back, and
 * a tournament menu whose select goes straight to race selection.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.ScreenManager;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.QuitMenu;
import dormerix.menu2.RaceSelectScreen;
import dormerix.menu2.TournamentMenu;
import dormerix.system.Config;
import dormerix.system.OptionsScreen;
import org.junit.Test;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: quit saves settings and career, and the next start reads them back (a tournament then offers Continue). */
public class QuitTest {
    @Test
    public void quitWritesTheRecordStoresThatTheNextStartReads() throws Exception {
        Game.start(320, 240);
        Game.toMainMenu();
        CareerData.currentLevel = 4;
        CareerData.addScore(350);
        Config.value = 7;
        GameManager.showHome();
        awaitScreen(MainMenuScreen.class);
        choose(4);
        awaitScreen(QuitMenu.class);
        press(SOFT_LEFT);
        // Waiting for both conditions makes the reads below run only after the quit has finished.
        await("the game loop to end", () -> !GameManager.isRunning && dormerix.system.Application.getInstance() == null);

        // Clearing first proves that the values asserted below come from the stores and not from
        // memory.
        CareerData.resetToDefaults();
        Config.value = 0;
        assertTrue(OptionsScreen.loadSettings());
        CareerData.load();
        assertEquals(7, Config.value);
        assertEquals(4, CareerData.currentLevel);
        assertEquals(350, CareerData.getScore());
        // A level loaded from the store is enough for the tournament menu's select to continue
        // instead of starting over.
        new TournamentMenu().onSelect();
        assertTrue("Continue leads to the tournament screen", ScreenManager.getCurrent() instanceof RaceSelectScreen);
    }
}
