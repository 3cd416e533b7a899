/*
 * Writes a minimal JAD carrying a Glu-Locale attribute to a temp file and passes it to the
 * emulator through --propertiesjad. The game then starts straight at the sound prompt, with
 * language index 4 and French texts. The keypad part refuses sound, skips the logos and opens the
 * options. It then steps to the next language and waits until index 5 gives a different options
 * title.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.SplashMenu;
import dormerix.menu2.SplashScreen;
import dormerix.system.OptionsScreen;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertEquals;

/** Job: with Glu-Locale set in the JAD the language menu is skipped and the game speaks that language; the options still switch it. */
public class GluLocaleTest {
    @Test
    public void jadLocaleSkipsTheLanguageMenu() throws Exception {
        File jad = File.createTempFile("dormerix", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: Dormerix\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Dormerix\n"
                + "MIDlet-1: Dormerix, , dormerix.system.Application\nGlu-Locale: fr\n");
        out.close();
        Game.start(320, 240, "--propertiesjad", jad.getPath());
        Game.awaitScreen(SplashMenu.class);
        assertEquals(4, OptionsScreen.languageIndex);
        assertEquals("Activer le son ?", Game.text("SPLASH_ENABLESOUND"));

        // Keys only count on a keypad phone, so this switch comes before the first press.
        keypad(true);
        press(SOFT_RIGHT);
        awaitScreen(SplashScreen.class);
        press(FIRE);
        press(FIRE);
        awaitScreen(MainMenuScreen.class);
        choose(2);
        awaitScreen(OptionsScreen.class);
        String french = text("TID_OPTIONS");
        // DOWN moves to the language line and the left soft key advances it by one.
        press(DOWN);
        press(SOFT_LEFT);
        await("the texts of the next language", () -> OptionsScreen.languageIndex == 5 && !french.equals(text("TID_OPTIONS")));
    }
}
