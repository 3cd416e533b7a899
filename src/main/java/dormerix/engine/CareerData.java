/*
 * Holds one static career record (progress counters, unlock and star arrays, nine flags,
 * selections, player names and nine track configs) and moves it to and from the "UserCareer" save
 * store. load first restores defaults and then reads the fields in exactly the order save writes
 * them, so the two methods must be changed together. Any failure while reading falls back to
 * defaults. resetProgress clears counters, stars, selections and names and rebuilds the tracks,
 * but leaves unlocks and flags as they are; resetToDefaults also resets those. The small accessors
 * read fixed per-index tables and adjust score and reputation.
 */
package dormerix.engine;

import dormerix.core.GameManager;
import dormerix.menu2.PlayerNameScreen;
import dormerix.system.OptionsScreen;
import dormerix.system.SaveStore;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CareerData {
    /**
     * Fifteen entries, saved and loaded as exactly fifteen booleans; after resetToDefaults only
     * index 0 is true.
     */
    public static boolean[] unlocked = new boolean[15];
    private static int[] stars = new int[4];
    /**
     * Nine entries whose starting values match what resetToDefaults sets (first three true); save
     * and load move exactly nine booleans.
     */
    private static boolean[] flags = new boolean[]{true, true, true, false, false, false, false, false, false};
    public static TrackConfig[] tracks = new TrackConfig[9];
    /**
     * Read by getDifficulty for indexes 0 to 14, rising from 1 to 3 in blocks of five, so
     * getDifficulty(7) returns 2.
     */
    private static int[] difficulties = new int[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
    /**
     * Cycles 0, 1, 2 over eighteen entries, so getLane(n) equals n % 3, for example getLane(4)
     * returns 1.
     */
    private static int[] lanes = new int[]{0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2};
    private static String playerName;
    private static String playerTeam;
    /**
     * -1 means no level; hasLevel tests for a value of 0 or more.
     */
    public static int currentLevel = -1;
    public static int selectedEvent = 0;
    public static int selectedCar = 0;
    private static int reputation = 0;
    private static int score;

    /**
     * Unlike resetToDefaults, this keeps the unlocked and flags arrays, so earned unlocks survive
     * a progress reset.
     */
    public static void resetProgress() {
        score = 0;
        reputation = 0;
        currentLevel = -1;
        stars[3] = 0;
        stars[2] = 0;
        stars[1] = 0;
        stars[0] = 0;
        selectedEvent = 0;
        selectedCar = 0;
        playerName = "";
        playerTeam = "";
        // When the text table is not loaded yet, PlayerNameScreen.playerName keeps whatever value
        // it already had.
        if (GameManager.texts != null) {
            PlayerNameScreen.playerName = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        // Each reset stores new TrackConfig objects, so references taken to the old entries no
        // longer match tracks.
        tracks[0] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[1] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[2] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[3] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[4] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[5] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[6] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
        tracks[7] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
        tracks[8] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
    }

    public static void resetToDefaults() {
        score = 0;
        reputation = 0;
        currentLevel = -1;
        for (int n = 0; n < 15; ++n) {
            unlocked[n] = false;
        }
        unlocked[0] = true;
        stars[3] = 0;
        stars[2] = 0;
        stars[1] = 0;
        stars[0] = 0;
        selectedEvent = 0;
        flags[0] = true;
        flags[1] = true;
        flags[2] = true;
        flags[5] = false;
        flags[4] = false;
        flags[3] = false;
        flags[8] = false;
        flags[7] = false;
        flags[6] = false;
        selectedCar = 0;
        playerName = "";
        playerTeam = "";
        if (GameManager.texts != null) {
            PlayerNameScreen.playerName = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        tracks[0] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[1] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[2] = new TrackConfig(2048L, 2048L, 0, 0, 1, 2, 3);
        tracks[3] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[4] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[5] = new TrackConfig(1900L, 1600L, 1, 0, 1, 2, 3);
        tracks[6] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
        tracks[7] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
        tracks[8] = new TrackConfig(2300L, 2048L, 0, 0, 1, 2, 3);
    }

    public static void load() {
        // Defaults come first so that a missing store or an empty stream still leaves a complete
        // default record.
        resetToDefaults();
        final SaveStore store = SaveStore.openForRead("UserCareer");
        if (store == null) {
            return;
        }
        try {
            final DataInputStream stream = store.openInput();
            // An empty record reads nothing and keeps the defaults set above.
            if (stream != null && stream.available() > 0) {
                currentLevel = stream.readInt();
                score = stream.readInt();
                reputation = stream.readInt();
                for (int n = 0; n < 15; ++n) {
                    unlocked[n] = stream.readBoolean();
                }
                stars[0] = stream.readInt();
                stars[1] = stream.readInt();
                stars[2] = stream.readInt();
                stars[3] = stream.readInt();
                selectedEvent = stream.readInt();
                for (int n2 = 0; n2 < 9; ++n2) {
                    flags[n2] = stream.readBoolean();
                }
                selectedCar = stream.readInt();
                playerName = stream.readUTF();
                playerTeam = stream.readUTF();
                // The final field belongs to PlayerNameScreen and is the last value save writes.
                PlayerNameScreen.playerName = stream.readUTF();
            }
            store.close();
        }
        catch (Exception ex) {
            // A read that fails partway may already have overwritten some fields, so resetting
            // again avoids a mix of saved and default values.
            resetToDefaults();
        }
    }

    public static void save() {
        final SaveStore store = SaveStore.openForWrite("UserCareer");
        if (store == null) {
            return;
        }
        try {
            final DataOutputStream stream = store.openOutput();
            System.out.println("1.1");
            // The write order below is the exact format that load expects: three ints, 15
            // booleans, five ints, 9 booleans, one int, then three UTF strings.
            stream.writeInt(currentLevel);
            stream.writeInt(score);
            stream.writeInt(reputation);
            for (int n = 0; n < 15; ++n) {
                stream.writeBoolean(unlocked[n]);
            }
            System.out.println("1.2");
            stream.writeInt(stars[0]);
            stream.writeInt(stars[1]);
            stream.writeInt(stars[2]);
            stream.writeInt(stars[3]);
            stream.writeInt(selectedEvent);
            for (int n2 = 0; n2 < 9; ++n2) {
                stream.writeBoolean(flags[n2]);
            }
            stream.writeInt(selectedCar);
            System.out.println("1.3");
            stream.writeUTF(playerName);
            stream.writeUTF(playerTeam);
            System.out.println("1.4");
            stream.writeUTF(PlayerNameScreen.playerName);
            System.out.println("1.5");
            System.out.println("1.6");
            store.close();
        }
        catch (IOException ex) {
        }
    }

    /**
     * No bounds check: n must be 0 to 17, or the array access throws.
     */
    public static int getLane(final int n) {
        return CareerData.lanes[n];
    }

    /**
     * n must be 0 to 14, the length of difficulties.
     */
    public static int getDifficulty(final int n) {
        return CareerData.difficulties[n];
    }

    public static boolean isFlagSet(final int n) {
        return CareerData.flags[n];
    }

    public static void enableFlag(final int n) {
        CareerData.flags[n] = true;
    }

    public static boolean hasLevel() {
        return CareerData.currentLevel >= 0;
    }

    public static int getScore() {
        return CareerData.score;
    }

    /**
     * Score has no lower or upper clamp, so a negative n can take it below zero.
     */
    public static void addScore(final int n) {
        CareerData.score += n;
    }

    public static void addReputation(final int n) {
        // Reputation is clamped at zero: with reputation 3, addReputation(-5) leaves 0.
        if ((CareerData.reputation += n) < 0) {
            CareerData.reputation = 0;
        }
    }
}
