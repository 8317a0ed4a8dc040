/*
 * Builds a version string from the installer info data's four version fields, major first.
 */
package unnamed;

import com.zerog.ia.installer.util.InstallerInfoData;

/*
 * The product version written to uninstaller.properties: major.minor.revision.subrevision.
 */
public class MirebexVersionFormat {

    public static String format(InstallerInfoData data) {
        return data.getProductVersionMajor() + "." + data.getProductVersionMinor() + "."
                + data.getProductVersionRevision() + "." + data.getProductVersionSubRevision();
    }
}
