/*
 * Gives the designer's file choosers two lists of favourite folders. One is the user's, read from
 * and appended to numbered preference keys; the other is a shared list read from a text file in
 * the product home. Both readers return null, not an empty array, when there is nothing to show.
 * addFavorite relies on getUserFavorites to find the next free index.
 */
package unnamed;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The favourite folders of the designer's file choosers: the user's own (kept in the designer's
 * preferences, designer.favorites.N) and the common ones listed, one folder a line, in
 * $IA_HOME$/favorites.txt.
 */
public class FavoritesManager {
    private static final String KEY = "designer.favorites.";
    private static FavoritesManager instance;

    public static synchronized FavoritesManager getInstance() {
        if (instance == null) {
            instance = new FavoritesManager();
        }
        return instance;
    }

    public File[] getUserFavorites() {
        Vector folders = new Vector();
        Preferences prefs = Preferences.getPreferences();
        // Reads keys 0, 1, 2 and so on until the first missing one, so a gap hides every later
        // entry; with favorites.0 and .1 set and .2 absent, the result is two folders.
        for (int i = 0; prefs.getStringProperty(KEY + i, null) != null; i++) {
            folders.addElement(new File(prefs.getStringProperty(KEY + i, null)));
        }
        return folders.isEmpty() ? null : (File[]) folders.toArray(new File[folders.size()]);
    }

    public File[] getCommonFavorites() {
        File list = new File(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$"), "favorites.txt");
        Vector folders = new Vector();
        try (BufferedReader in = new BufferedReader(new FileReader(list))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    folders.addElement(new File(line.trim()));
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file gives null, and so does a file with only blank lines.
            return null;
        }
        return folders.isEmpty() ? null : (File[]) folders.toArray(new File[folders.size()]);
    }

    // Adds the folder to the user's favourites (once) and stores them.
    public void addFavorite(File folder) {
        File[] favorites = getUserFavorites();
        int count = favorites != null ? favorites.length : 0;
        for (int i = 0; i < count; i++) {
            if (favorites[i].equals(folder)) {
                return;
            }
        }
        Preferences prefs = Preferences.getPreferences();
        // Writes at index count, the first free slot found by the contiguous scan, then saves the
        // preferences.
        prefs.setStringProperty(KEY + count, folder.getPath());
        prefs.writeProperties();
    }
}
