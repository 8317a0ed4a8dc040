/*
 * Collects Java VM executables into currentFoundVMs, a transient list that only grows: searches
 * add to it, and nothing here removes from it or clears it. Every candidate, whether it comes from
 * SystemVmScanner or from VMSearcher over a set of roots, passes through keep. keep drops
 * duplicates, paths that do not match filterForExePatterns and VMs that Validator rejects against
 * filtersForFoundJVMs. The header and the flags are plain stored settings, and the header is
 * substituted on read.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.Validator;

import java.io.File;
import java.util.Vector;

import unnamed.SystemVmScanner;
import unnamed.VMSearcher;

/**
 * Lets the user choose the Java VM the installed product runs with
 * (installpanels.ChooseJavaVMActionPanel): the VMs found in the system's Java folders, or in a
 * folder the user searches, that pass the exe patterns and the version filters.
 */
public class ChooseJavaVMAction extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseJavaVMAction.visualName");

    private String header = IAResourceBundle.getValue("ChooseJavaVMActionPanel.header");
    private boolean userHasVMChoice = true;
    private boolean allowSearchInOtherLocations = true;
    private boolean allowChooseSpecificExe = true;
    private String filterForExePatterns = "";
    /**
     * The setter stores the given Vector as is, so later changes the caller makes to it show here.
     */
    private Vector filtersForFoundJVMs = new Vector();
    private transient Vector currentFoundVMs = new Vector();

    static {
        ClassInfoManager.register(ChooseJavaVMAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ChooseJavaVMAction() {
        this.setTitle(IAResourceBundle.getValue("ChooseJavaVMActionPanel.title"));
    }

    public String getHeader() {
        return InstallPiece.variableFacade.substitute(this.header);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean getUserHasVMChoice() {
        return this.userHasVMChoice;
    }

    public void setUserHasVMChoice(boolean userHasVMChoice) {
        this.userHasVMChoice = userHasVMChoice;
    }

    public boolean getAllowSearchInOtherLocations() {
        return this.allowSearchInOtherLocations;
    }

    public void setAllowSearchInOtherLocations(boolean allowSearchInOtherLocations) {
        this.allowSearchInOtherLocations = allowSearchInOtherLocations;
    }

    public boolean getAllowChooseSpecificExe() {
        return this.allowChooseSpecificExe;
    }

    public void setAllowChooseSpecificExe(boolean allowChooseSpecificExe) {
        this.allowChooseSpecificExe = allowChooseSpecificExe;
    }

    public String getFilterForExePatterns() {
        return this.filterForExePatterns;
    }

    public void setFilterForExePatterns(String filterForExePatterns) {
        this.filterForExePatterns = filterForExePatterns;
    }

    public Vector getFiltersForFoundJVMs() {
        return this.filtersForFoundJVMs;
    }

    public void setFiltersForFoundJVMs(Vector filtersForFoundJVMs) {
        this.filtersForFoundJVMs = filtersForFoundJVMs;
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public Vector getCurrentFoundVMs() {
        return this.currentFoundVMs;
    }

    // searches the system's Java folders (those SystemVmScanner knows)
    public void searchForVMs() {
        Vector roots = new Vector();
        // JAVA_HOME comes first, trimmed, when it is set and not blank; the running JVM's
        // java.home is always added next.
        String env = System.getenv("JAVA_HOME");
        if (env != null && env.trim().length() > 0) {
            roots.addElement(env.trim());
        }
        roots.addElement(System.getProperty("java.home"));
        // On Windows the Program Files folder comes from the ProgramFiles variable, with a fixed
        // fallback; elsewhere three common Unix JVM folders are searched.
        if (ZGUtil.WIN32) {
            roots.addElement((System.getenv("ProgramFiles") == null ? "C:\\Program Files" : System.getenv("ProgramFiles")) + File.separator + "Java");
        } else {
            roots.addElement("/usr/lib/jvm");
            roots.addElement("/usr/java");
            roots.addElement("/opt/java");
        }
        // The scanner's results are kept first, so they come before VMs found by walking the
        // roots.
        Vector known = SystemVmScanner.getSystemVms();
        for (int i = 0; i < known.size(); i++) {
            keep((String) known.elementAt(i));
        }
        String[] paths = new String[roots.size()];
        roots.copyInto(paths);
        // The exe patterns go to the search and are checked again in keep, because keep also
        // handles the scanner's results.
        keepAll(VMSearcher.getInstance().search(paths, this.filterForExePatterns));
    }

    // searches the folder the user chose
    public void searchForVMs(String directory) {
        // Searches one folder the user chose; its hits are added to any earlier results rather
        // than replacing them.
        keepAll(VMSearcher.getInstance().search(new String[] { directory }, this.filterForExePatterns));
    }

    private void keepAll(Vector found) {
        for (int i = 0; i < found.size(); i++) {
            keep((String) found.elementAt(i));
        }
    }

    private void keep(String exe) {
        // The duplicate and pattern checks come first, so Validator only runs for new, matching
        // paths; a path found by both the scanner and the root search is added only once.
        if (!this.currentFoundVMs.contains(exe) && VMSearcher.matchesExePatterns(exe, this.filterForExePatterns)
                && new Validator().validateVM(exe, this.filtersForFoundJVMs)) {
            this.currentFoundVMs.addElement(exe);
        }
    }

    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.getTitle();
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "header", "userHasVMChoice", "allowSearchInOtherLocations", "allowChooseSpecificExe",
                "filterForExePatterns", "filtersForFoundJVMs" };
    }
}
