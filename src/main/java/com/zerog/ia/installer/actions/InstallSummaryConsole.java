/*
 * Builds the plain-text summary that a console install step prints: product name, install folder,
 * shortcut folder, chosen install set, chosen bundles, Java VM location, custom name/value fields
 * and disk space, each section switched on by its own flag. getMessageText reads installer
 * variables through InstallPiece.variableFacade and reads the running installer. While it measures
 * disk space, it also hands the free byte count to every CheckDiskSpaceConsole among the
 * pre-install actions. The custom fields in fieldList are shared with the design-time variable
 * search, which can rewrite entries in place, and with setLifecycleState, which manages their
 * script reference IDs.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariablePropertyDataNonBiDi;
import com.zerog.ia.script.ScriptObject;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.Assert;
import unnamed.PathUtil;

public class InstallSummaryConsole extends InstallConsoleAction {

    /**
     * Label used both for designer registration and as the prefix in getVisualNameSelf.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallSummaryConsole.visualName");
    /**
     * The constructor passes this same class name literal to setInstallConsoleClassName.
     */
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.InstallSummaryConsoleUI";
    /**
     * Both title and stepPrompt are stored raw; their getters substitute variables each time they
     * are read.
     */
    public String title;
    public String stepPrompt;
    private boolean showProductName;
    private boolean showInstallDir;
    private boolean showShortcutDir;
    private boolean showInstallSets;
    private boolean showInstallBundles;
    private boolean showJREDir;
    private boolean showDiskSpace;
    /**
     * Zero keeps disk figures in bytes, formatted as whole numbers; any other value is passed to
     * getDiskSpaceInOtherUnits and formatted with up to two decimals.
     */
    private int diskSpaceUnit;
    /**
     * Each element is cast to PropertyData in getMessageText and to ScriptObject in
     * setLifecycleState, and may be replaced with a VariablePropertyDataNonBiDi by the variable
     * search, so every entry must fit all of these.
     */
    private Vector fieldList;
    /**
     * Static, so all instances share it; it is replaced on every getMessageText call that reaches
     * the disk space section.
     */
    private static CheckDiskSpaceUtil diskSpaceUtil;

    static {
        // Registers the class with ClassInfoManager, pairing its description with the console icon
        // path.
        ClassInfoManager.register(InstallSummaryConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    /**
     * By default product name, install folder, shortcut folder and disk space are shown, while
     * install set, bundles and Java VM are hidden.
     */
    public InstallSummaryConsole() {
        title = IAResourceBundle.getValue("InstallSummaryConsole.title");
        stepPrompt = IAResourceBundle.getValue("InstallSummary.stepPrompt");
        showProductName = true;
        showInstallDir = true;
        showShortcutDir = true;
        showInstallSets = false;
        showInstallBundles = false;
        showJREDir = false;
        showDiskSpace = true;
        diskSpaceUnit = 0;
        fieldList = new Vector();
        setInstallConsoleClassName("com.zerog.ia.installer.consoles.InstallSummaryConsoleUI");
    }

    /**
     * Sections are appended in a fixed order, each as a heading, a newline, the value indented by
     * four spaces, and a blank line.
     */
    public String getMessageText() {
        StringBuffer stringbuffer = new StringBuffer();
        if(showProductName) {
            stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.productName"));
            stringbuffer.append("\n    ");
            stringbuffer.append(InstallPiece.variableFacade.substitute("$PRODUCT_NAME$"));
            stringbuffer.append("\n\n");
        }
        if(showInstallDir) {
            String s = PathUtil.normalizePath(new File(InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$")));
            stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.installDirectory"));
            stringbuffer.append("\n    ");
            stringbuffer.append(s);
            stringbuffer.append("\n\n");
        }
        if(showShortcutDir) {
            String s1 = InstallPiece.variableFacade.substitute("$USER_SHORTCUTS$");
            String s3;
            // The shortcut value counts as "do not install" when it starts or ends with the
            // substituted DO_NOT_INSTALL text, and it is then collapsed to exactly that text so
            // the check below shows the localized label instead of a path.
            if(s1.startsWith(InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$")) || s1.endsWith(InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$")))
                s3 = InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$");
            else
                s3 = PathUtil.normalizePath(new File(s1));
            // The heading depends on the platform: Mac OS or OS X first, then Windows, and Unix
            // wording for everything else.
            if(ZGUtil.MACOS || ZGUtil.MACOSX)
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.MacOS.shortcutDirectory"));
            else
            if(ZGUtil.WIN32)
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.Win32.shortcutDirectory"));
            else
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.Unix.shortcutDirectory"));
            stringbuffer.append("\n    ");
            if(s3.equals(InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$")))
                stringbuffer.append(IAResourceBundle.getValue("Designer.FolderConstants.doNotInstall"));
            else
                stringbuffer.append(s3);
            stringbuffer.append("\n\n");
        }
        if(showInstallSets) {
            // The internal name zg_custominstallsetname is swapped for a localized label; any
            // other set name is shown as it is.
            String s2 = super.installer.getSetToInstall().getVisualNameSelf();
            if(s2.equals("zg_custominstallsetname"))
                s2 = IAResourceBundle.getValue("InstallSummaryUI.userDefinedCustomInstallSet");
            stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.chosenInstallationFeature"));
            stringbuffer.append("\n    ");
            stringbuffer.append(s2);
            stringbuffer.append("\n\n");
        }
        if(showInstallBundles) {
            Enumeration enumeration1 = getBundleEnumeration();
            String s5 = null;
            // The loop joins visual names with a comma, newline and indent, so bundles A and B
            // give "A,\n    B". With no bundles s5 stays null, and StringBuffer.append writes it
            // as the text null.
            for(; enumeration1.hasMoreElements(); s5 = (s5 != null ? s5 + ",\n    " : "") + ((InstallPiece)enumeration1.nextElement()).getVisualNameSelf());
            stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.chosenInstallationComponents"));
            stringbuffer.append("\n    ");
            stringbuffer.append(s5);
            stringbuffer.append("\n\n");
        }
        if(showJREDir) {
            // The heading depends on whether the installer will install its bundled VM, and the
            // value is always the substituted JAVA_HOME.
            String s6 = !super.installer.shouldInstallBundledVM() ? IAResourceBundle.getValue("InstallSummaryUI.javaVMInstallation2") : IAResourceBundle.getValue("InstallSummaryUI.javaVMInstallation1");
            String s7 = InstallPiece.variableFacade.substitute("$JAVA_HOME$");
            stringbuffer.append(s6);
            stringbuffer.append("\n    ");
            stringbuffer.append(s7);
            stringbuffer.append("\n\n");
        }
        // A null fieldList is treated the same as an empty one.
        int i = fieldList != null ? fieldList.size() : 0;
        if(i > 0) {
            PropertyData propertydata = null;
            for(int j = 0; j < i; j++) {
                PropertyData propertydata1 = (PropertyData)fieldList.elementAt(j);
                // Only the field name goes through variable substitution; the value is appended as
                // stored.
                stringbuffer.append(InstallPiece.variableFacade.substitute(propertydata1.getPropertyName()));
                stringbuffer.append("\n    ");
                stringbuffer.append(propertydata1.getPropertyValue());
                stringbuffer.append("\n\n");
            }

        }
        if(showDiskSpace)
            if(!ZGUtil.getRunningPure() || ZGUtil.UNIX_OS400) {
                diskSpaceUtil = new CheckDiskSpaceUtil(super.installer.getSetToInstall(), super.installer.vmSize());
                double d = diskSpaceUtil.freeDiskSpaceInBytes(InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$"), false);
                double d1 = diskSpaceUtil.requiredDiskSpaceInBytes();
                // Every CheckDiskSpaceConsole in the pre-install actions gets the free byte count,
                // truncated to a long, as its last measured value. This happens before unit
                // conversion, so those actions receive bytes.
                for(Object action : getInstaller().getPreInstallActions()) {
                    if(action instanceof CheckDiskSpaceConsole)
                        ((CheckDiskSpaceConsole)action).getCdsu().setLastFreeBytes((long)d);
                }

                if(diskSpaceUnit != 0) {
                    d = diskSpaceUtil.getDiskSpaceInOtherUnits(diskSpaceUnit, d);
                    d1 = diskSpaceUtil.getDiskSpaceInOtherUnits(diskSpaceUnit, d1);
                }
                String s8 = diskSpaceUtil.getDiskSpaceDisplayUnit();
                NumberFormat decimalformat = null;
                // "#,###" drops any fraction from byte counts. The pattern with ".##" keeps up to
                // two decimals for converted units, so 1536.5 shows as 1,536.5.
                if(diskSpaceUnit == 0)
                    decimalformat = new DecimalFormat("#,###");
                else
                    decimalformat = new DecimalFormat("#,###.##");
                String s4 = decimalformat.format(d1);
                String s9 = decimalformat.format(d);
                // padding that lines up the required and available values
                int k = 0;
                // k is the difference in length between the two lines (label plus number), plus
                // one. For example, if "required" text and value are 14 characters and "available"
                // text and value are 17, with more free than required, k = 17 - 14 + 1 = 4.
                // Required then gets 4 spaces and available gets 1, and both lines end at column
                // 18.
                if(d > d1)
                    k = (IAResourceBundle.getValue("InstallSummaryUI.available").length() + s9.length()) - (IAResourceBundle.getValue("InstallSummaryUI.required").length() + s4.length()) + 1;
                else
                    k = (IAResourceBundle.getValue("InstallSummaryUI.required").length() + s4.length()) - (IAResourceBundle.getValue("InstallSummaryUI.available").length() + s9.length()) + 1;
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.diskspace"));
                stringbuffer.append("\n    ");
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.required"));
                // Only the shorter line gets the k padding spaces. When the two values are equal,
                // both lines get a single space.
                if(d > d1)
                    for(int l = 0; l < k; l++)
                        stringbuffer.append(" ");

                else
                    stringbuffer.append(" ");
                stringbuffer.append(s4);
                stringbuffer.append(" ");
                stringbuffer.append(s8);
                stringbuffer.append("\n    ");
                stringbuffer.append(IAResourceBundle.getValue("InstallSummaryUI.available"));
                if(d < d1) {
                    for(int i1 = 0; i1 < k; i1++)
                        stringbuffer.append(" ");

                } else {
                    stringbuffer.append(" ");
                }
                // A free-space value of -1 is replaced by a localized alert label instead of a
                // number and unit.
                if(d != -1D) {
                    stringbuffer.append(s9);
                    stringbuffer.append(" ");
                    stringbuffer.append(s8);
                } else {
                    stringbuffer.append(IAResourceBundle.getValue("ShortcutLocActionPanel.alertDialog.label"));
                }
            }
        return stringbuffer.toString();
    }

    public Vector getFieldList() {
        return fieldList;
    }

    /**
     * Stores the given vector itself, so in-place rewrites by isVariablePresentInInstallPiece and
     * the lifecycle calls act on the caller's vector.
     */
    public void setFieldList(Vector vector) {
        fieldList = vector;
    }

    /**
     * Runs the superclass transition first. State 0 then resets each field's reference ID, and any
     * other state releases it.
     */
    public void setLifecycleState(int i) {
        super.setLifecycleState(i);
        if(fieldList != null) {
            Enumeration enumeration1 = fieldList.elements();
            while(enumeration1.hasMoreElements())  {
                ScriptObject scriptobject = (ScriptObject)enumeration1.nextElement();
                if(i == 0)
                    scriptobject.resetReferenceID();
                else
                    scriptobject.releaseReferenceID();
            }
        }
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        return InstallPiece.variableFacade.substitute(title);
    }

    public void setStepPrompt(String s) {
        stepPrompt = s;
    }

    public String getStepPrompt() {
        return InstallPiece.variableFacade.substitute(stepPrompt);
    }

    public void setShowProductName(boolean flag) {
        showProductName = flag;
    }

    public boolean getShowProductName() {
        return showProductName;
    }

    public void setShowInstallDir(boolean flag) {
        showInstallDir = flag;
    }

    public boolean getShowInstallDir() {
        return showInstallDir;
    }

    public void setShowShortcutDir(boolean flag) {
        showShortcutDir = flag;
    }

    public boolean getShowShortcutDir() {
        return showShortcutDir;
    }

    public void setShowInstallSets(boolean flag) {
        showInstallSets = flag;
    }

    public boolean getShowInstallSets() {
        return showInstallSets;
    }

    public void setShowInstallBundles(boolean flag) {
        showInstallBundles = flag;
    }

    public boolean getShowInstallBundles() {
        return showInstallBundles;
    }

    public void setShowJREDir(boolean flag) {
        showJREDir = flag;
    }

    public boolean getShowJREDir() {
        return showJREDir;
    }

    public void setShowDiskSpace(boolean flag) {
        showDiskSpace = flag;
    }

    public boolean getShowDiskSpace() {
        return showDiskSpace;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public String getVisualNameSelf() {
        // A null or blank title falls back to NONE_YET in the returned name.
        String s = getTitle();
        if(s == null || s.trim().equals(""))
            s = InstallConsoleAction.NONE_YET;
        return DESCRIPTION + ": " + s;
    }

    public String[] getExternalizedProperties() {
        return (new String[] {
            "title", "stepPrompt", "fieldList"
        });
    }

    /**
     * Unlike the externalized list, this list also covers every show flag and diskSpaceUnit.
     */
    public static String[] getSerializableProperties() {
        return (new String[] {
            "title", "stepPrompt", "showProductName", "showInstallDir", "showShortcutDir", "showInstallSets", "showInstallBundles", "showJREDir", "showDiskSpace", "diskSpaceUnit", "fieldList"
        });
    }

    /**
     * Bundles picked in a feature selection console UI take precedence when that UI exists.
     * Otherwise the bundles of the install set chosen in the installer are used. A found UI must
     * return a non-null selection, which the assert enforces.
     */
    private Enumeration getBundleEnumeration() {
        if(ConsoleBasedAAMgr.getInstance() != null && ConsoleBasedAAMgr.getInstance().findFeatureSelectionConsoleUI() != null) {
            Vector vector = ConsoleBasedAAMgr.getInstance().findFeatureSelectionConsoleUI().getSelectedBundles();
            Assert.assertNotNull("found a feature selection panel but no bundles selected", vector);
            return vector.elements();
        } else {
            return super.installer.getSetToInstall().getInstallBundles();
        }
    }

    public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return false;
    }

    public boolean isVariablePresentInInstallPiece(String s, boolean flag, boolean flag1, boolean flag2, String s1) {
        // The search runs only at design time and returns false otherwise. Search text containing
        // "$" is rejected at once. flag uppercases both the search text and the compared strings,
        // which makes matching case-insensitive. flag2 asks for matches to be replaced with s1.
        if(Beans.isDesignTime()) {
            int i = 0;
            int j = 0;
            PropertyData propertydata = null;
            if(s.indexOf("$") > -1)
                return false;
            String s3 = new String(s);
            if(flag)
                s3 = s3.toUpperCase();
            boolean flag3 = super.isVariablePresentInInstallPiece(s, flag, flag1, flag2, s1);
            Vector vector = getFieldList();
            for(int k = 0; vector != null && k < vector.size(); k++) {
                boolean flag4 = false;
                boolean flag5 = false;
                PropertyData propertydata1 = null;
                // An entry that is not yet a VariablePropertyDataNonBiDi is copied into one with
                // an empty comment. The copy is what gets recorded as a reference, and it is
                // written back into the vector only if a replacement happens.
                if(!(vector.get(k) instanceof VariablePropertyDataNonBiDi)) {
                    PropertyData originaldata = (PropertyData)vector.elementAt(k);
                    propertydata1 = new VariablePropertyDataNonBiDi();
                    ((VariablePropertyDataNonBiDi)propertydata1).setPropertyComment("");
                    ((VariablePropertyDataNonBiDi)propertydata1).setPropertyName(originaldata.getPropertyName());
                    ((VariablePropertyDataNonBiDi)propertydata1).setPropertyValue(originaldata.getPropertyValue());
                } else {
                    propertydata1 = (VariablePropertyDataNonBiDi)vector.get(k);
                }
                String s5 = ((VariablePropertyDataNonBiDi)propertydata1).getPropertyName();
                String s7 = ((VariablePropertyDataNonBiDi)propertydata1).getPropertyValue();
                // Both branches of flag1 apply the same matching to value and name.
                if(flag1) {
                    if(flag) {
                        // Value and name are checked separately and each match adds the entry to
                        // the reference list, so an entry matching in both is added twice.
                        if(s7 != null && s7.toUpperCase().indexOf(s3) >= 0) {
                            getVariableReferencesOfPiece().add(propertydata1);
                            flag4 = true;
                        }
                        if(s5 != null && s5.toUpperCase().indexOf(s3) >= 0) {
                            getVariableReferencesOfPiece().add(propertydata1);
                            flag5 = true;
                        }
                    } else {
                        if(s7 != null && s7.indexOf(s3) >= 0) {
                            getVariableReferencesOfPiece().add(propertydata1);
                            flag4 = true;
                        }
                        if(s5 != null && s5.indexOf(s3) >= 0) {
                            getVariableReferencesOfPiece().add(propertydata1);
                            flag5 = true;
                        }
                    }
                } else
                if(flag) {
                    if(s7 != null && s7.toUpperCase().indexOf(s3) >= 0) {
                        getVariableReferencesOfPiece().add(propertydata1);
                        flag4 = true;
                    }
                    if(s5 != null && s5.toUpperCase().indexOf(s3) >= 0) {
                        getVariableReferencesOfPiece().add(propertydata1);
                        flag5 = true;
                    }
                } else {
                    if(s7 != null && s7.indexOf(s3) >= 0) {
                        getVariableReferencesOfPiece().add(propertydata1);
                        flag4 = true;
                    }
                    if(s5 != null && s5.indexOf(s3) >= 0) {
                        getVariableReferencesOfPiece().add(propertydata1);
                        flag5 = true;
                    }
                }
                // A name match replaces the whole name with s1. A value match replaces each
                // occurrence inside the value. The comment is carried over in either case.
                if((flag5 || flag4) && flag2) {
                    propertydata = new VariablePropertyDataNonBiDi();
                    if(flag5 && flag4) {
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyName(s1);
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyValue(replaceAllOccurrences(((VariablePropertyDataNonBiDi)propertydata1).getPropertyValue(), s3, s1, flag));
                    } else
                    if(flag5) {
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyName(s1);
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyValue(((VariablePropertyDataNonBiDi)propertydata1).getPropertyValue());
                    } else {
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyName(((VariablePropertyDataNonBiDi)propertydata1).getPropertyName());
                        ((VariablePropertyDataNonBiDi)propertydata).setPropertyValue(replaceAllOccurrences(((VariablePropertyDataNonBiDi)propertydata1).getPropertyValue(), s3, s1, flag));
                    }
                    ((VariablePropertyDataNonBiDi)propertydata).setPropertyComment(((VariablePropertyDataNonBiDi)propertydata1).getPropertyComment());
                    // The rewritten entry goes back at the same index, so field order is kept.
                    int l = k;
                    vector.remove(l);
                    vector.add(l, propertydata);
                }
            }

            // The result is true if the superclass found the variable or the piece's reference
            // list holds anything at all.
            boolean flag6 = flag3 || getVariableReferencesOfPiece() != null && getVariableReferencesOfPiece().size() > 0;
            return flag6;
        } else {
            return false;
        }
    }

    /**
     * When flag is set, s1 must already be uppercase, because it is searched in an uppercased
     * copy. The splicing itself uses the original text, so unmatched parts keep their case.
     */
    private String replaceAllOccurrences(String s, String s1, String s2, boolean flag) {
        int j = 0;
        String s7 = s;
        String s8 = s7;
        if(flag)
            s8 = s7.toUpperCase();
        j = s8.indexOf(s1);
        int k = s1.length();
        // searching resumes after the inserted text so a replacement containing s1 is not matched again
        for(; j >= 0; j = s8.indexOf(s1, j + s2.length())) {
            String s5 = s7.substring(0, j);
            String s6 = s7.substring(j + k, s7.length());
            // s2 is reassigned here, so once it has been unwrapped it stays unwrapped for later
            // matches, and the search step uses its new length.
            s2 = unwrapVariableValue(s5, s6, s2);
            s7 = s5 + s2 + s6;
            // The search copy is rebuilt after each splice so its indexes stay aligned with s7.
            s8 = flag ? s7.toUpperCase() : s7;
        }

        return s7;
    }

    /**
     * Strips the dollar signs from a wrapped replacement when the match already sits between
     * dollar signs. For example, replacing X in "a $X$ b" with "$Y$" gives "a $Y$ b" rather than
     * "a $$Y$$ b".
     */
    private String unwrapVariableValue(String s, String s1, String s2) {
        String s3 = s2;
        if(s.endsWith("$") && s1.startsWith("$") && s2.endsWith("$") && s2.startsWith("$")) {
            String s4 = s3.substring(1, s3.length());
            s3 = s4.substring(0, s4.length() - 1);
        }
        return s3;
    }

    public int getDiskSpaceUnit() {
        return diskSpaceUnit;
    }

    public void setDiskSpaceUnit(int i) {
        diskSpaceUnit = i;
    }
}
