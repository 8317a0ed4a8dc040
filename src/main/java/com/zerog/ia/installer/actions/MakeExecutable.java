/*
 * Installs a launcher for a Java application, writes a ".lax" properties file beside it, and
 * records both files as installed resources for uninstall and rollback. On Windows, a prebuilt
 * launcher executable is copied from the installer archive; the resource name is chosen from the
 * 64-bit target flag, GUI or console mode, and the execution level. On other systems, a /bin/sh
 * script is written that runs mainClass with the class path taken from the lax.class.path
 * property. The PropertyData list feeds both the script and the .lax file. writeWindowsLauncher is
 * the build-side step: it adds the launcher from a local folder to the build output under the same
 * entry name that installLauncherFile reads. Problems while writing are added to the returned
 * status at warning level instead of being thrown.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.InstalledFileResource;
import unnamed.JVMResolver;

public class MakeExecutable extends FileAction {
    // folder of the native tools below the resource directory
    public static String nativetoolsPathString = "nativetools";
    /**
     * Wait in milliseconds between checks while an existing launcher is still read-only.
     */
    private static final long RETRY_INTERVAL = 500L;

    // execution level of the Windows launcher: 0 as invoker, 1 highest available, 2 administrator
    private int execLevel = 0;
    private boolean guiLauncher = true;
    private String mainClass = "";
    private BindingWin32 executableIcon = null;
    /**
     * PropertyData entries, kept in insertion order; that order is the order they are written to
     * the .lax file.
     */
    private Vector propertyList = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] { "unixPermissions", "overrideUnixPermissions", "guiLauncher", "mainClass", "propertyList", "shouldUninstall", "rollbackEnabledCancel",
                "rollbackEnabledError", "destinationName", "executableIcon", "execLevel", "ruleExpression" };
    }

    public int getExecLevel() {
        return this.execLevel;
    }

    public void setExecLevel(int execLevel) {
        this.execLevel = execLevel;
    }

    public boolean getGuiLauncher() {
        return this.guiLauncher;
    }

    public void setGuiLauncher(boolean guiLauncher) {
        this.guiLauncher = guiLauncher;
    }

    public String getMainClass() {
        return this.mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public BindingWin32 getExecutableIcon() {
        return this.executableIcon;
    }

    public void setExecutableIcon(BindingWin32 executableIcon) {
        this.executableIcon = executableIcon;
    }

    public Vector getPropertyList() {
        return this.propertyList;
    }

    public void setPropertyList(Vector propertyList) {
        this.propertyList = propertyList;
    }

    // adds the property, or replaces the one of the same name
    public void setPropertyList(PropertyData property) {
        // Linear search by exact, case-sensitive name; a match is replaced in place, so the
        // property keeps its position in the .lax file.
        for (int i = 0; i < this.propertyList.size(); i++) {
            PropertyData current = (PropertyData) this.propertyList.elementAt(i);
            if (current.getPropertyName().equals(property.getPropertyName())) {
                this.propertyList.setElementAt(property, i);
                return;
            }
        }
        this.propertyList.addElement(property);
    }

    public String getPropertyValue(String name) {
        // The first entry with the name wins. A missing name gives "" instead of null, so
        // installUnixLauncher can call length() on the result directly.
        for (int i = 0; i < this.propertyList.size(); i++) {
            PropertyData current = (PropertyData) this.propertyList.elementAt(i);
            if (current.getPropertyName().equals(name)) {
                return current.getPropertyValue();
            }
        }
        return "";
    }

    public Properties getLocalPropertyList() {
        Properties properties = new Properties();
        for (int i = 0; i < this.propertyList.size(); i++) {
            PropertyData current = (PropertyData) this.propertyList.elementAt(i);
            // A null value is stored as "", because Properties, being a Hashtable, rejects null
            // values.
            properties.put(current.getPropertyName(), current.getPropertyValue() == null ? "" : current.getPropertyValue());
        }
        return properties;
    }

    public String getMacOSXExeName() {
        String name = this.getDestinationName();
        // For example, "MyApp.app" becomes "MyApp"; a null name or a name without the suffix is
        // returned unchanged.
        if (name != null && name.endsWith(".app")) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }

    public String getCanonicalDestinationPath() {
        File dir = new File(this.getDestinationPath());
        try {
            // The canonical form resolves ".." and links. If that fails, the absolute path is used
            // instead. Either way the result ends with a separator.
            return dir.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return dir.getAbsolutePath() + File.separator;
        }
    }

    // true when this installer runs from the Java folder of a Mac OS X application bundle
    public boolean isRunningInsideAppBundle() {
        if (!ZGUtil.MACOSX) {
            return false;
        }
        String classPath = System.getProperty("java.class.path", "");
        String userDir = System.getProperty("user.dir", "");
        // Either the class path or the working directory containing ".app/Contents/" is enough.
        return classPath.indexOf(".app/Contents/") != -1 || userDir.indexOf(".app/Contents/") != -1;
    }

    public int getFailureStatusCode() {
        // Launcher and .lax failures are added to the status as warnings, not errors.
        return IAStatus.WARNING;
    }

    public void installActions(Vector actions) {
        // A null Vector installs nothing. An exception from one action is only logged, so the
        // remaining actions still run.
        for (int i = 0; actions != null && i < actions.size(); i++) {
            Object action = actions.elementAt(i);
            if (action instanceof Installable) {
                try {
                    ((Installable) action).install();
                } catch (Exception e) {
                    System.err.println("MakeExecutable: unable to install " + action + ": " + e);
                }
            }
        }
    }

    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESSFUL);
        File dir = new File(this.getDestinationPath());
        // The result of mkdirs is not checked; if the folder cannot be made, opening the launcher
        // file fails and that failure is added to the status.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The destination path and name are joined with no separator added, so the path must
        // already end with one.
        String location = this.getDestinationPath() + this.getDestinationName();
        if (ZGUtil.WIN32) {
            // A timeout of 0 means the retry loop in goForWindowsExisting does not wait.
            this.installWindowsLauncher(location, 0L, status);
        } else {
            this.installUnixLauncher(location, status);
        }
        // The .lax file is written even when the launcher step has added a failure to the status.
        this.writeLaxFile(location + ".lax", status);
        // Both the launcher and its .lax file are logged with this action's uninstall and rollback
        // flags.
        this.addInstallAction(new InstalledFileResource(this.getInstallComponent(), location, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
        this.addInstallAction(new InstalledFileResource(this.getInstallComponent(), location + ".lax", this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
        return status;
    }

    public void installWindowsLauncher(String location, long timeout, IAStatus status) {
        // Only the as-invoker level goes through the wait-for-write path; the other levels copy at
        // once.
        if (this.execLevel == 0) {
            this.goForWindowsExisting(location, timeout, this.getFailureStatusCode(), status);
        } else {
            this.installLauncherFile(windowsLauncherName(ZGUtil.isTargetWinX64(null), this.guiLauncher, this.execLevel), location, this.getFailureStatusCode(), status);
        }
    }

    // installs the as-invoker launcher; a launcher already there may be in use, so retry until timeout
    public void goForWindowsExisting(String location, long timeout, int failureCode, IAStatus status) {
        String name = windowsLauncherName(ZGUtil.isTargetWinX64(null), this.guiLauncher, 0);
        // For example, a timeout of 2000 allows about four 500 ms waits before the copy is tried
        // anyway.
        long end = System.currentTimeMillis() + timeout;
        File target = new File(location);
        // Waits only while the file exists and cannot be written. An interrupt ends the waiting
        // early, and the copy below runs regardless.
        while (target.exists() && !target.canWrite() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
        this.installLauncherFile(name, location, failureCode, status);
    }

    // copies the launcher resourceName of the installer archive to location
    public boolean installLauncherFile(String resourceName, String location, int failureCode, IAStatus status) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The resource name has the form built by windowsLauncherName, such as
            // "makeExecutable/lax_gui_invoker.exe".
            FileActionResource resource = this.getFileActionContext().getFileActionResource(resourceName);
            in = resource.getInputStream();
            out = new FileOutputStream(location);
            copy(in, out);
            // The stream is closed here so a write error on close is caught below; setting it to
            // null stops the finally block from closing it a second time.
            out.close();
            out = null;
            // Makes the file executable for all users (ownerOnly false); the result is ignored.
            new File(location).setExecutable(true, false);
            return true;
        } catch (IOException e) {
            // Only IOException is caught. The failure goes into the status with the caller's code,
            // and the method returns false.
            status.appendStatus("Unable to install the launcher " + location + ": " + e, failureCode);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    // the Unix launcher: a shell script running the main class with the LAX class path, naming its VM
    // in lax.nl.current.vm as the installer's launcher does (the runtime then knows it runs from a launcher)
    private void installUnixLauncher(String location, IAStatus status) {
        StringBuffer classPath = new StringBuffer();
        // lax.class.path is split on the platform path separator; a missing property gives "", so
        // there are no entries.
        StringTokenizer entries = new StringTokenizer(this.getPropertyValue("lax.class.path"), ZGUtil.PATH_SEPARATOR);
        while (entries.hasMoreTokens()) {
            String entry = entries.nextToken();
            if (classPath.length() > 0) {
                classPath.append(ZGUtil.PATH_SEPARATOR);
            }
            // Relative entries are made relative to the script's folder; for example,
            // "lib/app.jar" becomes "$LAUNCHER_DIR/lib/app.jar".
            classPath.append(new File(entry).isAbsolute() ? entry : "$LAUNCHER_DIR/" + entry);
        }
        String java = this.getPropertyValue("lax.nl.current.vm");
        // An explicit lax.nl.current.vm property takes priority over the VM lookup.
        if (java.length() == 0) {
            // the VM the installed product uses (JVMResolver); none found, the shell's java
            java = JVMResolver.findJVMInfo(this.getInstaller(), true).javaExecutable;
            java = java == null ? "java" : java;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(location));
            writer.print("#!/bin/sh\n");
            // Gives the script's own folder, which the relative class-path entries use.
            writer.print("LAUNCHER_DIR=`dirname \"$0\"`\n");
            // exec replaces the shell with the VM. lax.command.line.args is inserted unquoted, so
            // the shell splits it into words; "$@" then passes on the script's own arguments.
            writer.print("exec \"" + java + "\" -Dlax.nl.current.vm=\"" + java + "\" -cp \"" + classPath + "\" " + this.mainClass + " " + this.getPropertyValue("lax.command.line.args") + " \"$@\"\n");
            writer.close();
            writer = null;
            new File(location).setExecutable(true, false);
        } catch (IOException e) {
            status.appendStatus("Unable to write the launcher " + location + ": " + e, this.getFailureStatusCode());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void writeLaxFile(String location, IAStatus status) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(location));
            // The main class and main method come first, followed by each property in list order.
            writer.print("lax.main.class=" + this.mainClass + "\n");
            writer.print("lax.main.method=main\n");
            for (Enumeration e = this.propertyList.elements(); e.hasMoreElements();) {
                PropertyData property = (PropertyData) e.nextElement();
                String comment = property.getPropertyComment();
                if (comment != null && comment.length() > 0) {
                    // A multi-line comment becomes several "# " lines, so no comment text starts a
                    // line of its own.
                    writer.print("# " + comment.replace("\n", "\n# ") + "\n");
                }
                String value = property.getPropertyValue();
                // Each backslash is doubled, so C:\app is written as C:\\app; a null value is
                // written as empty.
                writer.print(property.getPropertyName() + "=" + (value == null ? "" : value.replace("\\", "\\\\")) + "\n");
            }
            writer.close();
            writer = null;
        } catch (IOException e) {
            status.appendStatus("Unable to write " + location + ": " + e, this.getFailureStatusCode());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    // adds the Windows launcher found in fileDir to the build
    public void writeWindowsLauncher(ZGBuildOutputStream output, String fileDir, boolean useconsole, boolean win64) {
        // useconsole is inverted into the gui flag that windowsLauncherName expects.
        String name = windowsLauncherName(win64, !useconsole, this.execLevel);
        // The local file name is the part after the folder prefix; for example,
        // "makeExecutable_win64/lax_console_admin.exe" is read as lax_console_admin.exe in
        // fileDir, while the zip entry keeps the full name.
        File file = new File(fileDir, name.substring(name.indexOf('/') + 1));
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            output.addInputStream(in, new ZipEntry(name));
        } catch (IOException e) {
            // A missing or unreadable launcher is only logged, and the build goes on.
            System.err.println("MakeExecutable: could not add the Windows launcher " + file + ": " + e);
        } finally {
            closeQuietly(in);
        }
    }

    private static String windowsLauncherName(boolean win64, boolean gui, int execLevel) {
        String[] levels = { "invoker", "highest", "admin" };
        // Levels outside 0 to 2 fall back to invoker. For example, win64 true, gui true and level
        // 2 give "makeExecutable_win64/lax_gui_admin.exe".
        String level = (execLevel >= 0 && execLevel < levels.length) ? levels[execLevel] : levels[0];
        return (win64 ? "makeExecutable_win64/" : "makeExecutable/") + "lax_" + (gui ? "gui" : "console") + "_" + level + ".exe";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB blocks until end of stream; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Null falls through both instanceof tests, and close errors are ignored, so this is usable in
     * finally blocks.
     */
    private static void closeQuietly(Object stream) {
        try {
            if (stream instanceof InputStream) {
                ((InputStream) stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream) stream).close();
            }
        } catch (IOException e) {
        }
    }
}
