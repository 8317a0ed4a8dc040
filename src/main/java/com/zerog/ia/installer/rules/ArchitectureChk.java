/*
 * checkSelf reads os.arch and checks the exclusion list first, so an architecture found in both
 * lists is refused. Each entry is turned into text with String.valueOf and trimmed, then compared
 * without regard to case, so entries that are not strings still match by their text. In design
 * mode the rule passes without looking at the lists.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

/**
 * True when the target machine's processor architecture (os.arch) is in the "install on" list and
 * not in the "do not install on" list; an empty "install on" list allows every architecture.
 */
public class ArchitectureChk extends Rule {
    public static final String GENERIC_RULE_DISP_STRING = "CA";

    private Vector installOnList = new Vector();
    private Vector doNotInstallOnList = new Vector();

    static {
        ClassInfoManager.register(ArchitectureChk.class, IAResourceBundle.getValue("Designer.Rule.ArchitectureChk.visualName"), null);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"installOnList", "doNotInstallOnList", "ruleId", "expressionID"};
    }

    public ArchitectureChk() {
        generateAndSetRuleId();
    }

    public static boolean isCompatibleWith(InstallPiece installPiece) {
        return true;
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public Vector getInstallOnList() {
        return installOnList;
    }

    public void setInstallOnList(Vector installOnList) {
        this.installOnList = installOnList;
    }

    public Vector getDoNotInstallOnList() {
        return doNotInstallOnList;
    }

    public void setDoNotInstallOnList(Vector doNotInstallOnList) {
        this.doNotInstallOnList = doNotInstallOnList;
    }

    public boolean checkSelf(Hashtable environment) {
        if (Beans.isDesignTime()) {
            return true;
        }
        // An unset property becomes "", which matches only an entry that is blank after trimming.
        String arch = System.getProperty("os.arch", "");
        if (listed(doNotInstallOnList, arch)) {
            return false;
        }
        // Example: install-on [x86, amd64] with os.arch "AMD64" gives true, and "ppc" gives false;
        // with an empty install-on list, every architecture that is not excluded passes.
        return installOnList.isEmpty() || listed(installOnList, arch);
    }

    private static boolean listed(Vector list, String arch) {
        for (int i = 0; i < list.size(); i++) {
            if (arch.equalsIgnoreCase(String.valueOf(list.elementAt(i)).trim())) {
                return true;
            }
        }
        return false;
    }

    public String getGenericDisplayString() {
        return GENERIC_RULE_DISP_STRING;
    }
}
