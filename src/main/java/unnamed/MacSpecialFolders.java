package unnamed;

import com.zerog.util.ZGUtil;

import java.io.IOException;

/**
 * The Mac folders of the magic folders, by magic folder id. On Mac OS X they are found below the
 * user's home folder; classic Mac OS folders need the native folder manager, which plain Java has not.
 */
public class MacSpecialFolders {

    /**
     * Only Mac OS X and only the ids below have a folder. Any other id, or any other OS, throws
     * IOException.
     */
    public static String getFolderPath(int id) throws IOException {
        if (ZGUtil.MACOSX) {
            String home = System.getProperty("user.home");
            switch (id) {
                case 16:
                    return home + "/Desktop";
                case 20:
                    return home + "/Library/Fonts";
                case 981:
                case 1111:
                    return home + "/Library/Preferences";
                case 983:
                    // This id maps to the Java temp folder, not to a folder below home.
                    return System.getProperty("java.io.tmpdir");
                case 254:
                    return "/System";
                case 159:
                    return "/Applications";
                case 1112:
                    return home + "/Applications";
                default:
                    break;
            }
        }
        throw new IOException("Mac OS folder " + id + " cannot be found on " + System.getProperty("os.name"));
    }
}
