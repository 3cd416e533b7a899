/*
 * Loads a binary table of keyed strings and keeps the translations of one language. readTable
 * first reads every key with an int and a flag. Then, for each language, it reads a name, one
 * length-prefixed two-byte string per key, and a list of extra byte strings. Only the chosen
 * language's strings are decoded; the rest are skipped by length. getText finds a key by a linear
 * scan and returns the translation at the same position. Character decoding uses
 * GameManager.defaultFont, so that font must exist before load.
 */
package dormerix.core;

import dormerix.system.ResourceStreams;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable {

    private int stringCount;
    private int[] hashes = null;
    private int[] flags = null;
    private int languageCount;
    private String[] languageNames;
    private Vector translations;
    private Vector extras;
    private Vector keys;
    /**
     * Set only after a successful load, so it keeps its old value when loading fails.
     */
    public static int currentLanguage = -1;
    /**
     * The buffers are shared by every table, and they limit a single string to 1536 characters or
     * bytes; a longer length throws, and load then returns null.
     */
    private static char[] charBuffer = new char[1536];
    private static byte[] byteBuffer = new byte[1536];
    private static byte[] shortBuffer = new byte[3072];

    public final int getLanguageCount() {
        return languageCount;
    }
    
    public static StringTable load(String filename, int langIndex) {
        StringTable table = new StringTable();

        try {
            InputStream stream = ResourceStreams.open(filename);
            DataInputStream dataStream = new DataInputStream(stream);

            table.readTable(dataStream, langIndex);
            dataStream.close();
            currentLanguage = langIndex;

        } catch (Exception ex) {
            // Any read or format error turns the whole result into null, not a partial table.
            table = null;
        }

        return table;
    }

    /**
     * langIndex is not used; the result always comes from the language chosen at load. A missing
     * key, or a table with no translations for that language, gives "NO_STRING_FOUND".
     */
    public final String getText(int langIndex, String key) {
        int index = 0;

        String result;

        try {
            String entry;

            for (index = 0; index < keys.size(); index++) {
                entry = (String) keys.elementAt(index);

                if (entry.compareTo(key) == 0) {
                    return (String) translations.elementAt(index);
                }
            }

            return "NO_STRING_FOUND";
        } catch (Exception ex) {
            result = "NO_STRING_FOUND";
        }

        return result;
    }

    // Only the strings of the requested language are kept; the others are skipped
    private void readTable(DataInputStream stream, int langIndex) throws IOException {
        stringCount = stream.readInt();

        hashes = new int[stringCount];
        keys = new Vector();
        flags = new int[stringCount];

        for (int i = 0; i < stringCount; i++) {
            hashes[i] = stream.readInt();
            keys.addElement(readByteString(stream));
            flags[i] = stream.readInt();
        }

        languageCount = stream.readInt();
        languageNames = new String[languageCount];
        translations = null;
        extras = null;

        for (int i = 0; i < languageCount; i++) {
            String langName;

            langName = readCharString(stream);
            languageNames[i] = langName;

            if (langIndex == i) {
                translations = new Vector();
            }

            for (int j = 0; j < stringCount; j++) {
                if (langIndex == i) {
                    String translation;

                    translation = readUnicodeString(stream);
                    translations.addElement(translation);
                } else {
                    int charCount;

                    charCount = stream.readInt();
                    // A skipped string's length counts characters, so it takes twice that many
                    // bytes.
                    stream.skipBytes(charCount << 1);
                }
            }

            // Each language also carries a count of extra byte strings; these are kept only for
            // the chosen language.
            int extraCount = stream.readInt();

            if (langIndex == i) {
                extras = new Vector();
            }

            for (int k = 0; k < extraCount; k++) {
                if (langIndex == i) {
                    String extra = readByteString(stream);
                    extras.addElement(extra);
                } else {
                    int len = stream.readInt();
                    stream.skipBytes(len);
                }
            }
        }
    }

    private static String readByteString(DataInputStream stream) throws IOException {
        int length = stream.readInt();
        stream.readFully(byteBuffer, 0, length);
        return new String(byteBuffer, 0, length);
    }

    // Keeps the low byte of each two-byte character
    private static String readCharString(DataInputStream stream) throws IOException {
        int length = stream.readInt();
        // Reads length two-byte characters; index (i << 1) + 1 is the second byte of each one,
        // which is the low byte in the stream's big-endian order.
        stream.readFully(shortBuffer, 0, length << 1);

        for (int i = 0; i < length; i++) {
            byteBuffer[i] = shortBuffer[(i << 1) + 1];
        }

        return new String(byteBuffer, 0, length);
    }

    // A CR LF pair becomes the line break marker (255); other characters go through the font mapping
    private static String readUnicodeString(DataInputStream stream) throws IOException {
        // For example, a length of 4 holding A, CR, LF, B reads all four values. The CR LF pair
        // becomes one 255 and length drops to 3, so the loop stops after B and returns three
        // characters.
        int length = stream.readInt();

        for (int i = 0; i < length; i++) {
            short ch = stream.readShort();

            switch (ch) {
                case 13:
                    short next = stream.readShort();

                    if (next == 10) {
                        charBuffer[i] = (char) 255;
                        length--;
                    } else {
                        charBuffer[i] = (char) GameManager.defaultFont.mapChar((short) 13);
                        charBuffer[i + 1] = (char) GameManager.defaultFont.mapChar(next);
                        i++;
                    }
                    break;
                default:
                    charBuffer[i] = (char) GameManager.defaultFont.mapChar(ch);
                    break;
            }
        }

        return new String(charBuffer, 0, length);
    }
}
