/*
 * Drives the host's hide and show notifications: in the main menu, hiding sets skipUpdate and
 * showing brings ContinueScreen, whose left soft key returns to the main menu. In a race, hiding
 * opens PauseMenu, and FIRE returns to the race with no screen shown.
 */
package dormerix.system;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.engine.RaceHud;
import dormerix.menu.ScreenManager;
import dormerix.menu2.ContinueScreen;
import dormerix.menu2.LoadingScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.PauseMenu;
import org.junit.Test;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertTrue;

/** Job: the host hides the canvas and shows it again: ContinueScreen in menus, the pause menu in a race. */
public class HostPauseTest {
    @Test
    public void hidingAndShowingTheCanvas() throws Exception {
        Game.start(320, 240);
        Game.toMainMenu();
        GameCanvasHost canvas = Application.canvas;
        canvas.hideNotify();
        assertTrue(GameManager.skipUpdate);
        canvas.showNotify();
        awaitScreen(ContinueScreen.class);
        press(SOFT_LEFT);
        awaitScreen(MainMenuScreen.class);

        // These static settings pick what LoadingScreen starts; gameState 4 with no current screen
        // is taken as racing.
        RaceHud.playMode = 1;
        RaceHud.cupIndex = 0;
        RaceHud.gameMode = 2;
        ScreenManager.show(new LoadingScreen());
        await("the race", () -> GameManager.gameState == 4 && ScreenManager.getCurrent() == null);
        canvas.hideNotify();
        awaitScreen(PauseMenu.class);
        canvas.showNotify();
        press(FIRE);
        await("the race again", () -> ScreenManager.getCurrent() == null && !RaceHud.finished);
    }
}
