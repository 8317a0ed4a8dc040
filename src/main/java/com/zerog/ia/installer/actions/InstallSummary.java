/*
 * Builds the pre-install summary panel text: one labelled section each for product name, install
 * directory, shortcut folder, install set, install bundles, Java VM location, designer-defined
 * fields and disk space. getMessageText assembles the sections as HTML or plain text, and
 * getTextComponent renders that string in a read-only pane, rebuilding the pane only when the
 * string changes. Right-to-left orientation changes each section: Unicode embedding marks are
 * prefixed, paths pass through bidi marker insertion, and some tables are mirrored. A static
 * disk-space checker is created lazily on first use and shared by all instances until
 * resetCheckDiskSpace clears it. At design time the field list is also searched, and optionally
 * rewritten, for variable references.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariablePropertyData;
import com.zerog.ia.installer.util.VariablePropertyDataBiDi;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.MacOSXDockMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.SystemColor;
import java.beans.Beans;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.FontSettings;
import unnamed.MirebexSwingComponentFactory;
import unnamed.InstallerModeController;
import unnamed.HtmlTextPane;
import unnamed.PathUtil;

/**
 * Summary action shown before installation; which sections appear is controlled by the boolean
 * show flags and the designer-defined field list.
 */
public class InstallSummary extends DisplayScrollingMessage {
    /**
     * Feature flag checked by canBeDisplayed and hasInstallPermissions to decide whether this
     * action is available.
     */
    public static final long featureFlag;
    public static final String DESCRIPTION;
    public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.InstallSummaryPanel";
    /**
     * Static, so one checker is shared by every InstallSummary; it is built once from the install
     * set and VM size current at first use and kept until resetCheckDiskSpace sets it back to
     * null.
     */
    private static CheckDiskSpaceUtil diskSpaceChecker;
    /**
     * Each show flag enables one section of getMessageText; product name, install directory,
     * shortcut directory and disk space are on by default, while install sets, bundles and the
     * Java VM location are off.
     */
    private boolean showProductName = true;
    private boolean showInstallDir = true;
    private boolean showShortcutDir = true;
    private boolean showInstallSets = false;
    private boolean showInstallBundles = false;
    private boolean showJREDir = false;
    private boolean showDiskSpace = true;
    /**
     * 0 leaves disk sizes unconverted and formats them as whole numbers; any other value is passed
     * to the checker's unit conversion and allows two decimals.
     */
    private int diskSpaceUnit = 0;
    /**
     * Entries are PropertyData items whose names are substituted and shown as extra summary rows;
     * setFieldList replaces plain entries with bidi-aware ones.
     */
    private Vector fieldList;
    /**
     * Refreshed from BidiUtilFactory at the start of every getMessageText call, so orientation
     * checks always use the current instance.
     */
    private BidiUtil bidiUtil;

    static {
        featureFlag = FeatureFlags.INSTALL_SUMMARY;
        DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallSummary.visualName");
        diskSpaceChecker = null;
        // Registers the class with its localized display name and panel icon, so the action is
        // known as soon as the class loads.
        ClassInfoManager.register(InstallSummary.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public InstallSummary() {
        this.fieldList = new Vector();
        this.setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallSummaryPanel");
        // The summary is informational only, so the panel needs no user choice before the
        // installer can move on.
        this.setRequiresUserChoice(false);
        this.setTitle(IAResourceBundle.getValue("InstallSummary.title"));
        this.setStepPrompt(IAResourceBundle.getValue("InstallSummary.stepPrompt"));
    }

    /**
     * The pane is cached in the inherited textComponent field and rebuilt only when getMessageText
     * returns a string that differs from the last one shown; font and colour are reapplied on
     * every call, so settings changed since then still take effect.
     */
    @Override
    public synchronized HtmlTextPane getTextComponent() {
        String s = this.getMessageText();
        // A null lastMessageText means no pane exists yet, so the first call always creates one.
        if (super.lastMessageText == null || !super.lastMessageText.equals(s)) {
            super.lastMessageText = s;
            textComponent = MirebexSwingComponentFactory.createTextPane(true);
            textComponent.setContentType("text/html");
            textComponent.setEditable(false);
            textComponent.setText(s);
        }
        // Runs outside the rebuild check so a cached pane also picks up the current font colour
        // and default font.
        textComponent.setForeground(FontSettings.getFontColor());
        textComponent.setFont(FontSettings.getDefaultFont());
        return textComponent;
    }

    /**
     * Chooses HTML output when the installer UI mode equals 2 and plain-text tokens for any other
     * mode.
     */
    @Override
    public synchronized String getMessageText() {
        return this.getMessageText(InstallerModeController.getUiMode() == 2);
    }

    /**
     * Appends each enabled section in a fixed order to one buffer: product name, install
     * directory, shortcuts, install set, bundles, Java VM, custom fields, disk space. The flag b
     * selects HTML tokens for bold labels and line breaks; HTML mode also wraps everything in a
     * styled html/body/div envelope.
     */
    public synchronized String getMessageText(boolean b) {
        // Designer previews always render as HTML, whatever mode the caller asked for.
        if (Beans.isDesignTime()) {
            b = true;
        }
        // Label bold open/close tags and the line-break-plus-indent token, chosen once here; in
        // plain mode the bold tags become empty strings and the break becomes a newline followed
        // by a tab.
        String value = b ? "<b>" : "";
        final String s = b ? "</b>" : "";
        final String value2 = b ? "<br>&nbsp;&nbsp;&nbsp;&nbsp;" : "\n\t";
        final String s2 = b ? "<p>" : "\n\n";
        StringBuffer sb = new StringBuffer();
        // Orientation is read again here, so a change in preferred locale direction shows up in
        // the next summary.
        this.bidiUtil = BidiUtilFactory.getInstance();
        // b2 is true for right-to-left orientation; it is used only by the Java VM section to drop
        // the wrapping div around the label.
        final boolean b2 = !this.bidiUtil.getPreferredOrientation().isLeftToRight();
        if (b) {
            // On AIX and HP-UX the text is forced to black; other platforms use the configured
            // font colour, written as a hex CSS colour.
            Color fontColor = (ZGUtil.UNIX_AIX || ZGUtil.UNIX_HPUX) ? SystemColor.black : FontSettings.getFontColor();
            String s3 = "div {white-space:nowrap;color:#" + ZGUtil.getColorAsHexString(fontColor) + ";}";
            // The font-family rule is added only when the JVM's user.language starts with "en",
            // which is read from system properties and not from the installer's chosen locale.
            if (System.getProperty("user.language").toLowerCase().startsWith("en")) {
                s3 = "div {white-space:nowrap;color:#" + ZGUtil.getColorAsHexString(fontColor) + "; font-family:" + FontSettings.getDefaultFont().getFamily() + ";" + "}";
            }
            sb.append("<html><head><style type='text/css'>" + s3 + "</style></head><body>");
            sb.append("<div>");
        }
        // Path-aware bidi helper used in right-to-left layouts to insert direction markers into
        // file paths, so separators stay in order.
        final BidiComplexExpression bidiComplexExpression = new BidiComplexExpression("FILE_PATH");
        if (this.showProductName) {
            sb.append("<div>");
            sb.append(value);
            sb.append(IAResourceBundle.getValue("InstallSummaryUI.productName"));
            sb.append(s);
            sb.append("</div>");
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            // The product name is the substituted value of $PRODUCT_NAME$ and is appended without
            // escaping.
            sb.append(InstallPiece.variableFacade.substitute("$PRODUCT_NAME$"));
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("<br>");
                sb.append("<br>");
            }
            else {
                sb.append("<br><br>");
            }
        }
        if (this.showInstallDir) {
            // The substituted $USER_INSTALL_DIR$ is normalized as a File path before any locale or
            // platform adjustment is applied.
            String s4 = PathUtil.normalizePath(new File(InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$")));
            final String language = IAResourceBundle.getDesiredLocale().toString();
            if (language.startsWith("ja")) {
                // For a Japanese desired locale every backslash becomes a yen sign, e.g.
                // "C:\App\bin" is shown as "C:¥App¥bin".
                s4 = s4.replaceAll("\\\\", "\u00a5");
            }
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                // U+202A (left-to-right embedding) is prefixed so the path keeps left-to-right
                // order inside right-to-left text.
                s4 = '\u202a' + s4;
            }
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                // On Mac OS and Mac OS X the path is replaced by ZGUtil's visual form of the Mac
                // path.
                s4 = ZGUtil.getMacPathAsVisualString(s4, false);
            }
            sb.append("<div>");
            sb.append(value);
            sb.append(IAResourceBundle.getValue("InstallSummaryUI.installDirectory"));
            sb.append(s);
            sb.append("</div>");
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                // In right-to-left layouts the path gets bidi markers from the FILE_PATH
                // expression; in left-to-right layouts it is appended unchanged.
                sb.append(bidiComplexExpression.insertMarkers(s4, true));
                sb.append("<br>");
                sb.append("<br>");
            }
            else {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append(s4);
                sb.append("<br><br>");
            }
        }
        if (this.showShortcutDir) {
            final String substitute = InstallPiece.variableFacade.substitute("$USER_SHORTCUTS$");
            String s5;
            // If the substituted $USER_SHORTCUTS$ starts or ends with the substituted
            // $DO_NOT_INSTALL$ value, the localized "do not install" text is shown in place of a
            // path.
            if (!substitute.startsWith(InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$")) && !substitute.endsWith(InstallPiece.variableFacade.substitute("$DO_NOT_INSTALL$"))) {
                s5 = PathUtil.normalizePath(new File(substitute));
                final String language2 = IAResourceBundle.getDesiredLocale().toString();
                if (language2.startsWith("ja")) {
                    s5 = s5.replaceAll("\\\\", "\u00a5");
                }
                if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                    s5 = '\u202a' + s5;
                }
                if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                    // On Mac OS X, when the customizable magic folder uses the Dock folder, the
                    // localized Dock checkbox label is shown in place of a path; MnemonicString
                    // yields the label text for display.
                    if (ZGUtil.MACOSX && this.getCustomizableMagicFolder().getMagicFolder() instanceof MacOSXDockMF && this.getCustomizableMagicFolder().usesMagicFolder()) {
                        s5 = new MnemonicString(IAResourceBundle.getValue("ShortcutLocActionPanel.MacXUI.theDockCb")).toString();
                    }
                    else {
                        s5 = ZGUtil.getMacPathAsVisualString(s5, false);
                    }
                }
            }
            else {
                s5 = IAResourceBundle.getValue("Designer.FolderConstants.doNotInstall");
            }
            sb.append("<div>");
            sb.append(value);
            // The shortcut label differs by platform: Mac OS/OS X, Windows, or the Unix label for
            // every other platform.
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                sb.append(IAResourceBundle.getValue("InstallSummaryUI.MacOS.shortcutDirectory"));
            }
            else if (ZGUtil.WIN32) {
                sb.append(IAResourceBundle.getValue("InstallSummaryUI.Win32.shortcutDirectory"));
            }
            else {
                sb.append(IAResourceBundle.getValue("InstallSummaryUI.Unix.shortcutDirectory"));
            }
            sb.append(s);
            sb.append("</div>");
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append(bidiComplexExpression.insertMarkers(s5, true));
                sb.append("<br>");
                sb.append("<br>");
            }
            else {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append(s5);
                sb.append("<br><br>");
            }
        }
        if (this.showInstallSets) {
            String s6 = "";
            // In the designer there is no chosen set yet, so the default install set is used and a
            // null default leaves the name empty; at install time the set chosen for installation
            // is used.
            if (Beans.isDesignTime()) {
                final InstallSet defaultInstallSet = this.installer.getDefaultInstallSet();
                if (defaultInstallSet != null) {
                    s6 = defaultInstallSet.getVisualNameSelf();
                }
            }
            else {
                s6 = this.installer.getSetToInstall().getVisualNameSelf();
            }
            sb.append("<div>");
            sb.append(value);
            sb.append(IAResourceBundle.getValue("InstallSummaryUI.chosenInstallationFeature"));
            sb.append(s);
            sb.append("</div>");
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            sb.append(s6);
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("<br>");
                sb.append("<br>");
            }
            else {
                sb.append("<br>");
                sb.append("<br>");
            }
        }
        if (this.showInstallBundles) {
            Enumeration orderedInstallBundles = null;
            // The designer lists every bundle unfiltered; at install time only the bundles of the
            // chosen install set are listed.
            if (Beans.isDesignTime()) {
                orderedInstallBundles = this.installer.getInstallBundlesUnfiltered();
            }
            else {
                orderedInstallBundles = this.installer.getSetToInstall().getInstallBundles();
            }
            String string = null;
            // Each bundle becomes its own indented div holding its visual name, appended in
            // enumeration order.
            while (orderedInstallBundles.hasMoreElements()) {
                if (string == null) {
                    string = "";
                }
                string = string + "<div>&nbsp;&nbsp;&nbsp;&nbsp;" + ((InstallPiece) orderedInstallBundles.nextElement()).getVisualNameSelf() + "</div>";
            }
            sb.append("<div>");
            sb.append(value);
            sb.append(IAResourceBundle.getValue("InstallSummaryUI.chosenInstallationComponents"));
            sb.append(s);
            sb.append("</div>");
            sb.append(string);
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("<br>");
            }
            else {
                sb.append("<br>");
            }
        }
        // The Java VM section never appears on Mac OS or Mac OS X, even when showJREDir is set.
        if (this.showJREDir && !ZGUtil.MACOS && !ZGUtil.MACOSX) {
            String substitute2 = null;
            // The label depends on whether the installer will install its bundled VM.
            if (this.installer.shouldInstallBundledVM()) {
                substitute2 = IAResourceBundle.getValue("InstallSummaryUI.javaVMInstallation1");
            }
            else {
                substitute2 = IAResourceBundle.getValue("InstallSummaryUI.javaVMInstallation2");
            }
            // In right-to-left layouts a trailing colon is moved to the front, e.g. "Java VM:"
            // becomes ":Java VM" by prefixing ":" and then dropping the last character.
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight() && substitute2 != null && substitute2.endsWith(":")) {
                final String string2 = ":" + substitute2;
                substitute2 = string2.substring(0, string2.length() - 1);
            }
            String substitute3 = InstallPiece.variableFacade.substitute("$JAVA_HOME$");
            final String language3 = IAResourceBundle.getDesiredLocale().toString();
            if (language3.startsWith("ja")) {
                substitute3 = substitute3.replaceAll("\\\\", "\u00a5");
            }
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                substitute3 = '\u202a' + substitute3;
            }
            // In right-to-left layouts the label is not wrapped in a div and is followed by a line
            // break.
            sb.append(b2 ? "" : "<div>");
            sb.append(value);
            sb.append(substitute2);
            sb.append(s);
            sb.append(b2 ? "" : "</div>");
            sb.append(b2 ? "<br>" : "");
            // The right-to-left branch places the marked-up path before the indent; the
            // left-to-right branch indents first and then appends the raw path.
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append(bidiComplexExpression.insertMarkers(substitute3, true));
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            else {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append(substitute3);
            }
            sb.append(value2);
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append(value2);
            }
            else {
                sb.append("<br>");
            }
        }
        // A null field list counts as empty, so no custom rows are written.
        final int n = (this.fieldList != null) ? this.fieldList.size() : 0;
        if (n > 0) {
            for (int i = 0; i < n; ++i) {
                final PropertyData propertyData = (PropertyData) this.fieldList.elementAt(i);
                final String propertyName = propertyData.getPropertyName();
                // Each entry's bidi option decides its direction: right-to-left options prefix
                // name and value with U+202B (right-to-left embedding), others with U+202A
                // (left-to-right embedding).
                if (BidiUtilFactory.getInstance().RTL_Oriented(propertyData.getBidiOption())) {
                    sb.append("<div>");
                    sb.append(value);
                    // The property name goes through variable substitution here; the value is
                    // appended exactly as returned by getPropertyValue.
                    sb.append('\u202b' + InstallPiece.variableFacade.substitute(propertyName));
                    sb.append(s);
                    sb.append("</div>");
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    sb.append('\u202b' + propertyData.getPropertyValue());
                    if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                        sb.append("<br>");
                        sb.append("<br>");
                    }
                    else {
                        sb.append("<br><br>");
                    }
                }
                else {
                    sb.append("<div>");
                    sb.append(value);
                    sb.append('\u202a' + InstallPiece.variableFacade.substitute(propertyName));
                    sb.append(s);
                    sb.append("</div>");
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    sb.append('\u202a' + propertyData.getPropertyValue());
                    if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                        sb.append("<br>");
                        sb.append("<br>");
                    }
                    else {
                        sb.append("<br><br>");
                    }
                }
            }
        }
        // Disk space is skipped in designer previews and when ZGUtil reports running pure, so the
        // checker is never created in those cases.
        if (this.showDiskSpace && !ZGUtil.getRunningPure() && !Beans.isDesignTime()) {
            // Created only on first use; later calls reuse the same static checker, so a change of
            // install set is reflected only after resetCheckDiskSpace clears it.
            if (InstallSummary.diskSpaceChecker == null) {
                InstallSummary.diskSpaceChecker = new CheckDiskSpaceUtil(this.installer.getSetToInstall(), this.installer.vmSize());
            }
            double n2 = InstallSummary.diskSpaceChecker.freeDiskSpaceInBytes(InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$"), false);
            double requiredDiskSpaceInBytes = InstallSummary.diskSpaceChecker.requiredDiskSpaceInBytes();
            // The free-space figure just measured, truncated to a long, is handed to the
            // disk-space util of every CheckDiskSpace among the pre-install actions.
            for (Object installAction : this.getInstaller().getPreInstallActions()) {
                if (installAction instanceof CheckDiskSpace) {
                    ((CheckDiskSpace)installAction).getCdsu().setLastFreeBytes((long)n2);
                }
            }
            // Both free and required figures are converted with the same unit, so they are always
            // shown in the same unit.
            if (this.diskSpaceUnit != 0) {
                n2 = InstallSummary.diskSpaceChecker.getDiskSpaceInOtherUnits(this.diskSpaceUnit, n2);
                requiredDiskSpaceInBytes = InstallSummary.diskSpaceChecker.getDiskSpaceInOtherUnits(this.diskSpaceUnit, requiredDiskSpaceInBytes);
            }
            final String diskSpaceDisplayUnit = InstallSummary.diskSpaceChecker.getDiskSpaceDisplayUnit();
            sb.append("<div>");
            sb.append(value);
            sb.append(IAResourceBundle.getValue("InstallSummaryUI.diskspace"));
            sb.append(s);
            sb.append("</div>");
            // Mirrored table for right-to-left layouts: right-aligned, with the amount cell before
            // the label cell.
            if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                sb.append("<table align = \"right\" cellpadding = \"0\">");
                sb.append("<tr>");
                DecimalFormat decimalFormat = null;
                // With unit 0 amounts are whole numbers with grouping, e.g. 1234567.0 shows as
                // "1,234,567"; other units allow up to two decimals, e.g. 1536.256 shows as
                // "1,536.26".
                if (this.diskSpaceUnit == 0) {
                    decimalFormat = new DecimalFormat("#,###");
                }
                else {
                    decimalFormat = new DecimalFormat("#,###.##");
                }
                sb.append("<td>");
                sb.append(decimalFormat.format(requiredDiskSpaceInBytes));
                sb.append(" ");
                sb.append(diskSpaceDisplayUnit);
                sb.append("</td>");
                sb.append("<td align = \"right\">");
                sb.append(IAResourceBundle.getValue("InstallSummaryUI.required"));
                sb.append("\t");
                sb.append("</td>");
                sb.append("&nbsp;");
                sb.append("</tr>");
                // The "available" row is written only when the free-space value is not -1.0.
                if (n2 != -1.0) {
                    sb.append("<tr>");
                    sb.append("<td>");
                    sb.append(decimalFormat.format(n2));
                    sb.append(" ");
                    sb.append(diskSpaceDisplayUnit);
                    sb.append("</td>");
                    sb.append("<td align = \"right\">");
                    sb.append(IAResourceBundle.getValue("InstallSummaryUI.available"));
                    sb.append(b ? " " : "\t");
                    sb.append("</td>");
                    sb.append("</tr>");
                }
            }
            else {
                // Left-to-right table: indented label cell first, then the right-aligned amount
                // and unit.
                sb.append("<table cellpadding = \"0\">");
                sb.append("<tr>");
                sb.append("<td>");
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append(IAResourceBundle.getValue("InstallSummaryUI.required"));
                sb.append("\t");
                sb.append("</td>");
                DecimalFormat decimalFormat2 = null;
                if (this.diskSpaceUnit == 0) {
                    decimalFormat2 = new DecimalFormat("#,###");
                }
                else {
                    decimalFormat2 = new DecimalFormat("#,###.##");
                }
                sb.append("<td align = \"right\">");
                sb.append(decimalFormat2.format(requiredDiskSpaceInBytes));
                sb.append(" ");
                sb.append(diskSpaceDisplayUnit);
                sb.append("</td>");
                sb.append("</tr>");
                if (n2 != -1.0) {
                    sb.append("<tr>");
                    sb.append("<td>");
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    sb.append(IAResourceBundle.getValue("InstallSummaryUI.available"));
                    sb.append(b ? " " : "\t");
                    sb.append("</td>");
                    sb.append("<td align = \"right\">");
                    sb.append(decimalFormat2.format(n2));
                    sb.append(" ");
                    sb.append(diskSpaceDisplayUnit);
                    sb.append("</td>");
                    sb.append("</tr>");
                }
            }
            sb.append("</table>");
        }
        // Closes the outer div and document opened in the HTML header; plain mode never wrote that
        // envelope, so nothing is closed.
        if (b) {
            sb.append("</div>");
            sb.append("</font></body></html>");
        }
        return sb.toString();
    }

    /**
     * Looks up a fixed magic folder and casts it to CustomizableMF; used only for the Mac OS X
     * Dock check in the shortcut section.
     */
    private CustomizableMF getCustomizableMagicFolder() {
        return (CustomizableMF)MagicFolder.get(158);
    }

    public Vector getFieldList() {
        return this.fieldList;
    }

    /**
     * The passed vector itself is rewritten and then stored, so the caller's vector now holds the
     * bidi-aware entries.
     */
    public void setFieldList(Vector fieldList) {
        this.fieldList = normalizeFieldList(fieldList);
    }

    // Replaces plain property entries in place with their bidi-aware equivalents.
    private Vector normalizeFieldList(final Vector vector) {
        // A null vector is returned unchanged and stays null.
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                if (!(vector.get(i) instanceof VariablePropertyDataBiDi)) {
                    final VariablePropertyData variablePropertyData = (VariablePropertyData) vector.get(i);
                    // Any element that is not already VariablePropertyDataBiDi must be a
                    // VariablePropertyData, or the cast throws ClassCastException; the copy keeps
                    // name, value and comment and takes bidi option 0. Inserting at i and removing
                    // at i+1 keeps the index pointing at the new element.
                    vector.add(i, new VariablePropertyDataBiDi(variablePropertyData.getPropertyName(), variablePropertyData.getPropertyValue(), variablePropertyData.getPropertyComment(), 0));
                    vector.remove(i + 1);
                }
            }
        }
        return vector;
    }

    /**
     * Passes the lifecycle state to the superclass and then to every field entry: state 0 resets
     * each entry's reference ID and any other state releases it. Entries are read as ScriptObject,
     * so each must be one.
     */
    @Override
    public void setLifecycleState(final int n) {
        super.setLifecycleState(n);
        if (this.fieldList != null) {
            final Enumeration<ScriptObject> elements = this.fieldList.elements();
            while (elements.hasMoreElements()) {
                final ScriptObject scriptObject = elements.nextElement();
                if (n == 0) {
                    scriptObject.resetReferenceID();
                }
                else {
                    scriptObject.releaseReferenceID();
                }
            }
        }
    }

    public void setShowProductName(final boolean showProductName) {
        this.showProductName = showProductName;
    }

    public boolean getShowProductName() {
        return this.showProductName;
    }

    public void setShowInstallDir(final boolean showInstallDir) {
        this.showInstallDir = showInstallDir;
    }

    public boolean getShowInstallDir() {
        return this.showInstallDir;
    }

    public void setShowShortcutDir(final boolean showShortcutDir) {
        this.showShortcutDir = showShortcutDir;
    }

    public boolean getShowShortcutDir() {
        return this.showShortcutDir;
    }

    public void setShowInstallSets(final boolean showInstallSets) {
        this.showInstallSets = showInstallSets;
    }

    public boolean getShowInstallSets() {
        return this.showInstallSets;
    }

    public void setShowInstallBundles(final boolean showInstallBundles) {
        this.showInstallBundles = showInstallBundles;
    }

    public boolean getShowInstallBundles() {
        return this.showInstallBundles;
    }

    public void setShowJREDir(final boolean showJREDir) {
        this.showJREDir = showJREDir;
    }

    public boolean getShowJREDir() {
        return this.showJREDir;
    }

    public void setShowDiskSpace(final boolean showDiskSpace) {
        this.showDiskSpace = showDiskSpace;
    }

    public boolean getShowDiskSpace() {
        return this.showDiskSpace;
    }

    /**
     * Combines the action description with its title; a null, empty or whitespace-only title is
     * replaced by InstallPanelAction.NONE_YET.
     */
    @Override
    public String getVisualNameSelf() {
        String title = this.getTitle();
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return InstallSummary.DESCRIPTION + ": " + title;
    }

    /**
     * Adds nothing to the superclass build output.
     */
    @Override
    public void zipTo(final ZGBuildOutputStream zgBuildOutputStream, final Hashtable hashtable) throws Exception {
        super.zipTo(zgBuildOutputStream, hashtable);
    }

    /**
     * Availability of this action depends only on the feature flags holding INSTALL_SUMMARY.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(InstallSummary.featureFlag);
    }

    /**
     * Install permission follows the same feature flag as canBeDisplayed.
     */
    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(InstallSummary.featureFlag);
    }

    /**
     * A subset of the serializable property names: images, title, step prompt, field list and
     * help.
     */
    @Override
    public String[] getExternalizedProperties() {
        return new String[] { "imagePath", "imageName", "title", "stepPrompt", "fieldList", "help" };
    }

    /**
     * Every property written for this action; the names match accessors such as getShowJREDir and
     * getDiskSpaceUnit, while the rest come from the superclass.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "imageOption", "imagePath", "imageName", "title", "stepPrompt", "requiresUserChoice", "showProductName", "showInstallDir", "showShortcutDir", "showInstallSets", "showInstallBundles", "showJREDir", "showDiskSpace", "diskSpaceUnit", "labelOption", "labelIndex", "fieldList", "help" };
    }

    /**
     * This action is never offered as a post-install action.
     */
    public static boolean canBePostAction() {
        return false;
    }

    /**
     * Clears the shared static checker for all instances, so the next disk-space section builds a
     * fresh one from the current install set and VM size.
     */
    public void resetCheckDiskSpace() {
        InstallSummary.diskSpaceChecker = null;
    }

    /**
     * Excluded from the pre-uninstall action list.
     */
    public static boolean canBePreUninstallAction() {
        return false;
    }

    /**
     * Excluded from the post-uninstall action list.
     */
    public static boolean canBePostUninstallAction() {
        return false;
    }

    @Override
    public boolean addsRuntimeClasses() {
        return false;
    }

    /**
     * Resource key matching the one the constructor uses for its default title.
     */
    @Override
    public String getTitleKey() {
        return "InstallSummary.title";
    }

    /**
     * Only does work at design time and returns false otherwise. s is the name searched for, b
     * makes matching case-insensitive, b3 asks for replacement by s2, and b2 is only forwarded to
     * the superclass. The result is true when the superclass finds s or when this piece's
     * variable-reference list is non-empty after the field scan.
     */
    @Override
    public boolean isVariablePresentInInstallPiece(final String s, final boolean b, final boolean b2, final boolean b3, final String s2) {
        if (Beans.isDesignTime()) {
            VariablePropertyDataBiDi variablePropertyDataBiDi = null;
            // A search name containing '$' is rejected outright, before the superclass is asked.
            if (s.indexOf("$") > -1) {
                return false;
            }
            String s3 = new String(s);
            // For case-insensitive search the target is upper-cased once and compared against
            // upper-cased names and values.
            if (b) {
                s3 = s3.toUpperCase();
            }
            // Called before the field scan, so the superclass answer never sees the replacements
            // made below.
            final boolean variablePresentInInstallPiece = super.isVariablePresentInInstallPiece(s, b, b2, b3, s2);
            final Vector fieldList = this.getFieldList();
            for (int i = 0; fieldList != null && i < fieldList.size(); ++i) {
                boolean b4 = false;
                boolean b5 = false;
                VariablePropertyDataBiDi variablePropertyDataBiDi2 = null;
                // An entry not yet bidi-aware is copied into a new VariablePropertyDataBiDi with
                // an empty comment; any replacement then goes through that copy.
                if (!(fieldList.get(i) instanceof VariablePropertyDataBiDi)) {
                    final VariablePropertyData variablePropertyDataBiDi3 = (VariablePropertyData) fieldList.elementAt(i);
                    variablePropertyDataBiDi2 = new VariablePropertyDataBiDi();
                    variablePropertyDataBiDi2.setPropertyComment("");
                    variablePropertyDataBiDi2.setPropertyName(variablePropertyDataBiDi3.getPropertyName());
                    variablePropertyDataBiDi2.setPropertyValue(variablePropertyDataBiDi3.getPropertyValue());
                }
                else {
                    variablePropertyDataBiDi2 = (VariablePropertyDataBiDi) fieldList.get(i);
                }
                final String propertyName = variablePropertyDataBiDi2.getPropertyName();
                final String propertyValue = variablePropertyDataBiDi2.getPropertyValue();
                // Both b2 branches perform the same case-sensitive or case-insensitive checks;
                // every match adds the entry to the piece's variable references.
                if (b2) {
                    if (b) {
                        if (propertyValue != null && propertyValue.toUpperCase().indexOf(s3) >= 0) {
                            this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                            b5 = true;
                        }
                        if (propertyName != null && propertyName.toUpperCase().indexOf(s3) >= 0) {
                            this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                            b4 = true;
                        }
                    }
                    else {
                        if (propertyValue != null && propertyValue.indexOf(s3) >= 0) {
                            this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                            b5 = true;
                        }
                        if (propertyName != null && propertyName.indexOf(s3) >= 0) {
                            this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                            b4 = true;
                        }
                    }
                }
                else if (b) {
                    if (propertyValue != null && propertyValue.toUpperCase().indexOf(s3) >= 0) {
                        this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                        b5 = true;
                    }
                    if (propertyName != null && propertyName.toUpperCase().indexOf(s3) >= 0) {
                        this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                        b4 = true;
                    }
                }
                else {
                    if (propertyValue != null && propertyValue.indexOf(s3) >= 0) {
                        this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                        b5 = true;
                    }
                    if (propertyName != null && propertyName.indexOf(s3) >= 0) {
                        this.getVariableReferencesOfPiece().add(variablePropertyDataBiDi2);
                        b4 = true;
                    }
                }
                // Replacement happens only when b3 is set and the name, the value or both matched.
                if ((b4 || b5) && b3) {
                    variablePropertyDataBiDi = new VariablePropertyDataBiDi();
                    // A matching name is replaced by s2 as a whole, while a matching value has
                    // only the occurrences replaced, e.g. value "$OLD$/bin" with target OLD and s2
                    // "$NEW$" becomes "$NEW$/bin".
                    if (b4 && b5) {
                        variablePropertyDataBiDi.setPropertyName(s2);
                        variablePropertyDataBiDi.setPropertyValue(this.replaceVariable(variablePropertyDataBiDi2.getPropertyValue(), s3, s2, b));
                    }
                    else if (b4) {
                        variablePropertyDataBiDi.setPropertyName(s2);
                        variablePropertyDataBiDi.setPropertyValue(variablePropertyDataBiDi2.getPropertyValue());
                    }
                    else {
                        variablePropertyDataBiDi.setPropertyName(variablePropertyDataBiDi2.getPropertyName());
                        variablePropertyDataBiDi.setPropertyValue(this.replaceVariable(variablePropertyDataBiDi2.getPropertyValue(), s3, s2, b));
                    }
                    // Bidi option and comment carry over unchanged to the rewritten entry.
                    variablePropertyDataBiDi.setBiDiOptionValue(variablePropertyDataBiDi2.getBidiOptionValue());
                    variablePropertyDataBiDi.setPropertyComment(variablePropertyDataBiDi2.getPropertyComment());
                    // The rewritten entry takes the same index, so field order is kept.
                    final int index = i;
                    fieldList.remove(index);
                    fieldList.add(index, variablePropertyDataBiDi);
                }
            }
            if (variablePresentInInstallPiece) {
                return true;
            }
            if (this.getVariableReferencesOfPiece() != null && this.getVariableReferencesOfPiece().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each occurrence of s2 in s with s3, comparing upper-cased text when b is set. Each
     * search resumes just past the inserted text, so a replacement that contains the target is not
     * matched again. The stripped replacement returned by stripDelimiters is kept in s3 for later
     * matches.
     */
    private String replaceVariable(final String s, final String s2, String s3, final boolean b) {
        String upperCase = s;
        // The case-insensitive search upper-cases only a temporary copy, so untouched text keeps
        // its original case.
        int index = (b ? upperCase.toUpperCase() : upperCase).indexOf(s2);
        for (int length = s2.length(); index >= 0; ) {
            final String substring = upperCase.substring(0, index);
            final String substring2 = upperCase.substring(index + length, upperCase.length());
            // If the match is already enclosed in '$', replacement "$NEW$" is inserted as "NEW",
            // so "$OLD$" becomes "$NEW$" and not "$$NEW$$".
            s3 = this.stripDelimiters(substring, substring2, s3);
            upperCase = substring + s3 + substring2;
            // The next search starts at the match index plus the inserted length; with
            // "a-OLD-OLD", target OLD and s3 "X", the second search starts at index 3 and finds
            // the match at 6.
            index = (b ? upperCase.toUpperCase() : upperCase).indexOf(s2, index + s3.length());
        }
        return upperCase;
    }

    // Drops the surrounding '$' of the replacement when the match is already enclosed in '$'.
    private String stripDelimiters(final String str, final String s, final String s2) {
        String substring = s2;
        // Example: prefix "a$", suffix "$b" and replacement "$X$" give "X"; when the prefix does
        // not end in '$', the replacement is returned unchanged.
        if (str.endsWith("$") && s.startsWith("$") && s2.endsWith("$") && substring.startsWith("$")) {
            final String substring2 = substring.substring(1, substring.length());
            substring = substring2.substring(0, substring2.length() - 1);
        }
        return substring;
    }

    public int getDiskSpaceUnit() {
        return this.diskSpaceUnit;
    }

    /**
     * 0 keeps raw values and whole-number formatting; any other value is passed to the checker's
     * unit conversion in getMessageText.
     */
    public void setDiskSpaceUnit(final int diskSpaceUnit) {
        this.diskSpaceUnit = diskSpaceUnit;
    }
}
