/*
 * Keeps one shared list of the IAStatus reported by each action, judges the outcome from it and
 * writes the install or uninstall log. addStatus appends each status; an error during the main
 * install can switch the run into rollback and make the install listeners exit with getExitValue.
 * Whether that happens depends on the flags set by startProgressStatusMessage,
 * setPostInstallWasStarted and setUninstallWasStarted. getInstallationStatus and count read the
 * same list that reportLog turns into a text or XML file. The file's folder and name depend on the
 * current maintenance action and on the Installer passed to setInstaller.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import unnamed.DebugLog;
import unnamed.InstallEvent;
import unnamed.InstallListener;
import unnamed.InstallerModeController;
import unnamed.PlatformFile;
import unnamed.UninstallEvent;
import unnamed.UninstallListener;
import unnamed.XmlElement;
import unnamed.XmlWriter;

/*
 * The install (or uninstall) status log: every action reports an IAStatus here. The log counts
 * successes, warnings, non-fatal and fatal errors, gives the overall status and exit value, and
 * writes the log file at the end.
 */
public class IAStatusLog {
    /**
     * When false, reportLog returns at once and writes nothing, whatever the project's log
     * settings say.
     */
    public static boolean shouldProduceLog = true;

    /**
     * Created on first use by the synchronized getInstance, so every caller shares the same status
     * list and flags.
     */
    private static IAStatusLog instance = null;
    /**
     * Static and set from outside through setInstaller. While it is null, isLogEnabledForAction
     * and isLogFormatXML return false and createLogDir returns null, so no log is written.
     */
    private static Installer installer = null;
    /**
     * Static, so listeners registered before getInstance is first called are kept; both lists are
     * cloned before each dispatch.
     */
    private static Vector installListeners = new Vector();
    private static Vector uninstallListeners = new Vector();

    /**
     * Set to true here only when addStatus starts a rollback; nothing in this class sets it back
     * to false.
     */
    public boolean shouldUninstall = false;

    /**
     * Statuses in the order they were reported. Additions are synchronized on this object, and so
     * are the methods that walk the list to judge the outcome.
     */
    private Vector statuses = new Vector();
    /**
     * Stored by startProgressStatusMessage; only the text log reads it, and only for a cancelled
     * install.
     */
    private String currentProgressMessage = null;
    private boolean installWasStarted = false;
    private boolean postInstallWasStarted = false;
    private boolean uninstallWasStarted = false;
    private boolean installWasCancelled = false;
    /**
     * Kept as the text "true" or "false" because updateMergeModuleRbStatus puts it into a
     * Properties object as it stands.
     */
    private String mergeModuleRolledback = "false";
    /**
     * Once reportLog has chosen a file, or printXMLLog has set one, later reports write to that
     * same file again.
     */
    private PlatformFile logFile = null;
    private File tempInstallLogFile = null;

    public static synchronized IAStatusLog getInstance() {
        if (instance == null) {
            instance = new IAStatusLog();
        }
        return instance;
    }

    public static void setInstaller(Installer newInstaller) {
        installer = newInstaller;
    }

    public static Installer getInstaller() {
        return installer;
    }

    /**
     * Null and already registered listeners are ignored, so adding the same listener twice still
     * sends it one event per exit.
     */
    public static void addInstallListener(InstallListener listener) {
        if (listener != null && !installListeners.contains(listener)) {
            installListeners.addElement(listener);
        }
    }

    public static void addUninstallListener(UninstallListener listener) {
        if (listener != null && !uninstallListeners.contains(listener)) {
            uninstallListeners.addElement(listener);
        }
    }

    /*
     * Records the status of an action. An error of an action that rolls back on errors, in a
     * project with rollback enabled, starts the rollback: the install stops and is undone.
     * A fatal error during an uninstall ends the uninstall.
     */
    public void addStatus(IAStatus status) {
        // A null status is dropped before anything is recorded or checked.
        if (status == null) {
            return;
        }
        // Only the append holds the lock; the mode and flag checks below run outside it.
        synchronized (this) {
            this.statuses.addElement(status);
        }
        int level = status.getSuccessLevel();
        // Successes, warnings, notices and messages are only recorded; only ERROR and ERROR_FATAL
        // can end an uninstall or start a rollback.
        if (level != IAStatus.ERROR && level != IAStatus.ERROR_FATAL) {
            return;
        }
        // During an uninstall a non-fatal error is only recorded; a fatal one tells the uninstall
        // listeners only after setUninstallWasStarted(true).
        if (InstallerModeController.isUninstallMode()) {
            if (level == IAStatus.ERROR_FATAL && this.uninstallWasStarted) {
                this.fireUninstallException();
            }
            return;
        }
        // All four conditions are needed. Rollback must not already be running, so a second error
        // does not restart it. The install must have started, post-install must not have started,
        // and both the action and the project must enable rollback on errors. An error from a
        // post-install action is therefore only recorded.
        if (!InstallerModeController.isRollbackMode() && this.installWasStarted && !this.postInstallWasStarted
                && this.rollsBackOnError(status)) {
            this.shouldUninstall = true;
            InstallerModeController.enterRollbackMode(true);
            // The exit code covers every status so far, this error included, so it is 2, or 3 when
            // any fatal error is on record.
            this.fireInstallExit(this.getExitValue());
        }
    }

    /**
     * An exception from either query counts as rollback disabled, so an IAStatus that cannot
     * answer never triggers a rollback.
     */
    private boolean rollsBackOnError(IAStatus status) {
        try {
            return status.getRollbackEnabledOnErrorsOnAction() && status.isRollbackEnabledForProject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void fireInstallExit(int exitCode) {
        // Dispatch works on a copy so a listener may add or remove listeners while it runs; each
        // listener gets its own event carrying the same exit code.
        Vector listeners = (Vector) installListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            InstallEvent event = new InstallEvent(this);
            event.setExitCode(exitCode);
            ((InstallListener) listeners.elementAt(i)).onInstallEvent(event);
        }
    }

    private void fireUninstallException() {
        Vector listeners = (Vector) uninstallListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((UninstallListener) listeners.elementAt(i)).exceptionOccurred(new UninstallEvent(this));
        }
    }

    /**
     * Receiving the first progress message is what marks the install as started, which addStatus
     * needs before it will start a rollback.
     */
    public void startProgressStatusMessage(String message) {
        this.installWasStarted = true;
        this.currentProgressMessage = message;
    }

    public boolean getInstallWasStarted() {
        return this.installWasStarted;
    }

    public void setPostInstallWasStarted(boolean started) {
        this.postInstallWasStarted = started;
    }

    public void setUninstallWasStarted(boolean started) {
        this.uninstallWasStarted = started;
    }

    public void setInstallWasCancelled(boolean cancelled) {
        this.installWasCancelled = cancelled;
    }

    /*
     * The worst level reported: IAStatus.ERROR_FATAL, ERROR, WARNING or SUCCESSFUL.
     */
    public synchronized int getInstallationStatus() {
        // A fatal error ends the scan at once. ERROR always replaces what came before, and WARNING
        // replaces only a non-error. Example: WARNING, ERROR, WARNING gives WARNING, then ERROR,
        // and the last WARNING is ignored, so the result is ERROR.
        int worst = IAStatus.SUCCESSFUL;
        for (int i = 0; i < this.statuses.size(); i++) {
            int level = ((IAStatus) this.statuses.elementAt(i)).getSuccessLevel();
            if (level == IAStatus.ERROR_FATAL) {
                return IAStatus.ERROR_FATAL;
            }
            if (level == IAStatus.ERROR || (level == IAStatus.WARNING && worst != IAStatus.ERROR)) {
                worst = level;
            }
        }
        return worst;
    }

    /**
     * Counts the statuses at one level. MESSAGE entries are left out, and DEFAULT_SUCCESSFUL and
     * NOTICE count as SUCCESSFUL. Example: SUCCESSFUL, NOTICE, MESSAGE, WARNING gives 2 for
     * SUCCESSFUL and 1 for WARNING.
     */
    private synchronized int count(int wanted) {
        int n = 0;
        for (int i = 0; i < this.statuses.size(); i++) {
            IAStatus status = (IAStatus) this.statuses.elementAt(i);
            int level = status.getSuccessLevel();
            if (level == IAStatus.MESSAGE) {
                continue;
            }
            if (level == IAStatus.DEFAULT_SUCCESSFUL || level == IAStatus.NOTICE) {
                level = IAStatus.SUCCESSFUL;
            }
            if (level == wanted) {
                n++;
            }
        }
        return n;
    }

    /*
     * 0: success, 1: success with warnings, 2: non-fatal errors, 3: fatal errors.
     */
    public int getExitValue() {
        // Built on getInstallationStatus, so every level that is not fatal, error or warning maps
        // to 0.
        switch (this.getInstallationStatus()) {
            case IAStatus.ERROR_FATAL:
                return 3;
            case IAStatus.ERROR:
                return 2;
            case IAStatus.WARNING:
                return 1;
            default:
                return 0;
        }
    }

    private String getStatusText() {
        // A cancelled install is reported as Cancelled even when errors were recorded before the
        // cancel.
        if (this.installWasCancelled) {
            return "Cancelled";
        }
        switch (this.getInstallationStatus()) {
            case IAStatus.ERROR_FATAL:
                return "Unsuccessful";
            case IAStatus.ERROR:
                return "Successful, with non-fatal errors";
            case IAStatus.WARNING:
                return "Successful, with warnings";
            default:
                return "Successful";
        }
    }

    public boolean isLogFormatXML() {
        return installer != null && "xml".equalsIgnoreCase(installer.getInstallLogFormat());
    }

    private short getAction() {
        // An uninstall without a positive maintenance action counts as action 4, the uninstall;
        // otherwise a negative action becomes 0, the plain install. The result indexes
        // ACTION_NAMES and picks the branch in the two methods below.
        if (InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() <= 0) {
            return 4;
        }
        short action = InstallerModeController.getMaintenanceAction();
        return action < 0 ? 0 : action;
    }

    /**
     * Indexed by getAction: 0 install, 1 add features, 2 remove features, 3 repair, 4 uninstall.
     * The text log title shows the name with underscores turned into spaces.
     */
    private static final String[] ACTION_NAMES = { "Install", "Add_Features", "Remove_Features", "Repair", "Uninstall" };

    private boolean isLogEnabledForAction(short action) {
        // The project-wide log switch is checked first; after that, each action has its own
        // switch, with the plain install as the default branch.
        if (installer == null || !installer.getLogEnabled()) {
            return false;
        }
        switch (action) {
            case 1:
                return installer.getAddLogEnabled();
            case 2:
                return installer.getRemoveLogEnabled();
            case 3:
                return installer.getRepairLogEnabled();
            case 4:
                return installer.getUninstallLogEnabled();
            default:
                return installer.getInstallLogEnabled();
        }
    }

    /**
     * Returns the raw project path; createLogDir substitutes the variables in it.
     */
    private String getLogPathForAction(short action) {
        switch (action) {
            case 1:
                return installer.getAddLogPath();
            case 2:
                return installer.getRemoveLogPath();
            case 3:
                return installer.getRepairLogPath();
            case 4:
                return installer.getUninstallLogPath();
            default:
                return installer.getInstallLogPath();
        }
    }

    /*
     * The directory of the log of the current action (install, add, remove, repair, uninstall).
     */
    public File createLogDir() {
        if (installer == null) {
            return null;
        }
        String path = this.getLogPathForAction(this.getAction());
        // A null or blank path falls back to the install folder itself.
        if (path == null || path.trim().length() == 0) {
            path = "$USER_INSTALL_DIR$";
        }
        File dir = new File(VariableFacade.getInstance().substitute(path));
        // A folder that cannot be created is only logged and still returned; the write in
        // reportLog then fails and is logged as well.
        if (!dir.exists() && !dir.mkdirs()) {
            DebugLog.error("IAStatusLog: could not create the log directory " + dir);
        }
        return dir;
    }

    public PlatformFile getLogFileToAppendStdErrAndStdOut() {
        return this.logFile;
    }

    public File getTempInstallLogFile() {
        return this.tempInstallLogFile;
    }

    /*
     * Writes the log: for a merge module into a temporary file its parent installer collects,
     * else into the log directory of the current action (a later report rewrites the same file).
     */
    public synchronized void reportLog() {
        // Runs under this object's lock, so two reports cannot write the file at the same time.
        short action = this.getAction();
        if (!shouldProduceLog || !this.isLogEnabledForAction(action)) {
            return;
        }
        String product = VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
        String extension = this.isLogFormatXML() ? ".xml" : ".log";
        try {
            File target;
            // A merge module writes to a temporary file made once and reused, whose path
            // getTempInstallLogFile hands out.
            if (LifeCycleManager.isMergeModule()) {
                if (this.tempInstallLogFile == null) {
                    this.tempInstallLogFile = File.createTempFile("ia_mm_log", extension);
                }
                target = this.tempInstallLogFile;
            } else if (this.logFile != null) {
                target = this.logFile;
            } else {
                File dir = this.createLogDir();
                // Example: product "My App", plain install, text format gives My_App_Install_
                // followed by the month, day, year and time in the pattern below, then .log. An
                // empty product name drops the leading part and its underscore.
                String stamp = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss").format(new Date());
                String name = (product.length() > 0 ? product.replace(' ', '_') + "_" : "") + ACTION_NAMES[action] + "_" + stamp + extension;
                this.logFile = new PlatformFile(dir, name);
                target = this.logFile;
            }
            // The stream is opened without append, so each report replaces the file's earlier
            // content.
            OutputStream out = new FileOutputStream(target);
            try {
                if (this.isLogFormatXML()) {
                    XmlWriter.writeDocument(this.buildXMLLog(product, action), out);
                } else {
                    this.writeTextLog(out, product, action);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A write failure is logged and swallowed, so reporting never stops the installer.
            DebugLog.error("IAStatusLog: could not write the log: " + e.getMessage());
        }
    }

    /**
     * The text layout is: header and status, the four counts, Action Notes when any status reports
     * a remedial action, then each status's report lines. A blank line follows each status that
     * printed lines. The writer is flushed but not closed, since reportLog closes the stream.
     */
    private void writeTextLog(OutputStream out, String product, short action) throws IOException {
        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
        w.println("__________________________________________________________________________");
        w.println(new Date());
        w.println();
        w.println(product + " " + ACTION_NAMES[action].replace('_', ' ') + " Log");
        w.println();
        w.println("Status: " + this.getStatusText());
        // The progress message shows where a cancelled install stopped; it is left out when no
        // progress message was ever set.
        if (this.installWasCancelled && this.currentProgressMessage != null) {
            w.println("Cancelled during: " + this.currentProgressMessage);
        }
        w.println();
        w.println(this.count(IAStatus.SUCCESSFUL) + " Successes");
        w.println(this.count(IAStatus.WARNING) + " Warnings");
        w.println(this.count(IAStatus.ERROR) + " NonFatalErrors");
        w.println(this.count(IAStatus.ERROR_FATAL) + " FatalErrors");
        w.println();
        Vector remedial = new Vector();
        for (int i = 0; i < this.statuses.size(); i++) {
            IAStatus status = (IAStatus) this.statuses.elementAt(i);
            if (status.reportsRemedialAction()) {
                remedial.addElement(status.getRemedialActionLine());
            }
        }
        if (remedial.size() > 0) {
            w.println("Action Notes:");
            for (int i = 0; i < remedial.size(); i++) {
                w.println(remedial.elementAt(i));
            }
            w.println();
        }
        w.println("Log Detail:");
        w.println();
        for (int i = 0; i < this.statuses.size(); i++) {
            Vector lines = ((IAStatus) this.statuses.elementAt(i)).report();
            for (int j = 0; j < lines.size(); j++) {
                w.println(lines.elementAt(j));
            }
            if (lines.size() > 0) {
                w.println();
            }
        }
        w.flush();
    }

    /**
     * Uses the same summary counts as the text log, but adds an Action element only for the
     * statuses whose reportsStatus is true.
     */
    private XmlElement buildXMLLog(String product, short action) {
        XmlElement root = new XmlElement("InstallationLog");
        root.setAttribute("product", product);
        root.setAttribute("action", ACTION_NAMES[action]);
        root.setAttribute("date", new Date().toString());
        XmlElement summary = new XmlElement(root, "Summary");
        summary.setAttribute("status", this.getStatusText());
        summary.setAttribute("successes", String.valueOf(this.count(IAStatus.SUCCESSFUL)));
        summary.setAttribute("warnings", String.valueOf(this.count(IAStatus.WARNING)));
        summary.setAttribute("nonFatalErrors", String.valueOf(this.count(IAStatus.ERROR)));
        summary.setAttribute("fatalErrors", String.valueOf(this.count(IAStatus.ERROR_FATAL)));
        for (int i = 0; i < this.statuses.size(); i++) {
            IAStatus status = (IAStatus) this.statuses.elementAt(i);
            if (!status.reportsStatus()) {
                continue;
            }
            XmlElement entry = new XmlElement(root, "Action");
            entry.setAttribute("name", status.getActionName());
            entry.setAttribute("status", status.getSuccessLevelString(status.getSuccessLevel()));
            entry.setData(status.getActionDescription());
        }
        return root;
    }

    /**
     * The stream is closed even if writing fails. logFile is only set after a successful write,
     * because an exception skips the assignment.
     */
    public void printXMLLog(XmlElement root, OutputStream out, PlatformFile file) throws IOException {
        try {
            XmlWriter.writeDocument(root, out);
        } finally {
            out.close();
        }
        this.logFile = file;
    }

    /*
     * After a rollback the merge module reports to its parent that it was rolled back.
     */
    public void updateRollbackErrorInfo() {
        // The flag only ever changes from "false" to "true", and only while rolling back inside a
        // merge module.
        if (InstallerModeController.isRollbackMode() && LifeCycleManager.isMergeModule()) {
            this.mergeModuleRolledback = "true";
        }
    }

    public String getIsMergeModuleRolledback() {
        return this.mergeModuleRolledback;
    }

    /**
     * Copies the flag under the key IA_isMergeModule_RolledBack into the given properties.
     */
    public void updateMergeModuleRbStatus(Properties properties) {
        properties.setProperty("IA_isMergeModule_RolledBack", this.mergeModuleRolledback);
    }
}
