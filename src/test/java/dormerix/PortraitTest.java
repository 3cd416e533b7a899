/*
 * Starts the game on a 240x320 portrait screen and reads GameManager's private static textLines by
 * reflection until text has been laid out. The joined lines must equal ID_NO_LANDSCAPE once
 * character 255 is turned into a space and all spaces are removed. This lets line breaking drop or
 * move spaces without failing the test.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.core.GameManager;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Vector;

import static org.junit.Assert.assertEquals;

/** Job: on a portrait screen the game shows its "no landscape" text instead of the game. */
public class PortraitTest {
    @Test
    public void portraitScreenShowsTheNoLandscapeText() throws Exception {
        Game.start(240, 320);
        Field field = GameManager.class.getDeclaredField("textLines");
        field.setAccessible(true);
        Game.await("the no landscape text", () -> ((Vector) field.get(null)).size() > 0);
        StringBuffer shown = new StringBuffer();
        Vector lines = (Vector) field.get(null);
        for (int i = 0; i < lines.size(); i++) {
            shown.append((String) lines.elementAt(i));
        }
        assertEquals(Game.text("ID_NO_LANDSCAPE").replace((char) 255, ' ').replace(" ", ""), shown.toString().replace(" ", ""));
    }
}
