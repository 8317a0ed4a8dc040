/*
 * Splits $CHOSEN_INSTALL_FEATURE_LIST$ into feature short names and matches those names against
 * the installer's install bundles.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * The features chosen for a silent install (type 3): the comma-separated short names in
 * $CHOSEN_INSTALL_FEATURE_LIST$ (from the response file or -D).
 */
public class FeatureSelection {
    public static String[] getSelectedFeatureNamesUsingLocale() {
        String list = VariableManager.getInstance().substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
        Vector names = new Vector();
        // substitute returns the variable reference unchanged when the variable is not set, and
        // the code treats that as an empty selection.
        if (list != null && !list.equals("$CHOSEN_INSTALL_FEATURE_LIST$")) {
            StringTokenizer st = new StringTokenizer(list, ",");
            while (st.hasMoreTokens()) {
                // Entries are trimmed and empty ones dropped: " core, ,docs" gives core and docs.
                String name = st.nextToken().trim();
                if (name.length() > 0) {
                    names.addElement(name);
                }
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    // The install bundles (features) whose short name is in the selection.
    public static Enumeration getSelectedFeatures(Installer installer) {
        String[] names = getSelectedFeatureNamesUsingLocale();
        Vector selected = new Vector();
        Enumeration bundles = installer.getInstallBundlesUnfiltered();
        while (bundles != null && bundles.hasMoreElements()) {
            Object o = bundles.nextElement();
            if (!(o instanceof InstallBundle)) {
                continue;
            }
            InstallBundle bundle = (InstallBundle) o;
            for (int i = 0; i < names.length; i++) {
                // Matching ignores case. The result follows the installer's bundle order, not the
                // list's, and the break keeps a name listed twice from adding a bundle twice.
                if (names[i].equalsIgnoreCase(bundle.getShortName())) {
                    selected.addElement(bundle);
                    break;
                }
            }
        }
        return selected.elements();
    }
}
