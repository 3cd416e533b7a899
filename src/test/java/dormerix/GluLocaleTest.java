package dormerix;

import dormerix.core.Game;
import dormerix.menu2.SplashMenu;
import dormerix.system.OptionsScreen;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;

/** Job: with Glu-Locale set in the JAD the language menu is skipped and the game speaks that language. */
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
    }
}
