package com.zerog.util.nativelib.win32;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Windows shell link (.lnk file): target, working directory, arguments, icon and show command.
 * create() writes it through the WScript.Shell object, driven by PowerShell.
 */
public class Win32ShellLink {

    private String target;
    private String linkPath;
    private String workingDirectory = "";
    private String arguments = "";
    private String iconPath = "";
    private int iconIndex = 0;
    /**
     * 1 is normal. create() turns anything but 3 and 7 into 1.
     */
    private int showCommand = 1;

    public Win32ShellLink(String target, String linkPath) {
        this.target = target;
        this.linkPath = linkPath;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory == null ? "" : workingDirectory;
    }

    public void setShowCommand(int showCommand) {
        this.showCommand = showCommand;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments == null ? "" : arguments;
    }

    public void setIcon(String iconPath, int iconIndex) {
        this.iconPath = iconPath == null ? "" : iconPath;
        this.iconIndex = iconIndex;
    }

    /**
     * Checks os.name itself. Throws IOException when PowerShell exits nonzero or the wait is
     * interrupted.
     */
    public void create() throws IOException {
        if (!System.getProperty("os.name", "").startsWith("Windows")) {
            throw new IOException("Shell links can only be created on Windows");
        }
        // WScript.Shell knows window styles 1 (normal), 3 (maximized) and 7 (minimized)
        int style = this.showCommand == 3 || this.showCommand == 7 ? this.showCommand : 1;
        StringBuffer script = new StringBuffer();
        script.append("$s=(New-Object -ComObject WScript.Shell).CreateShortcut(").append(quote(this.linkPath)).append(");");
        script.append("$s.TargetPath=").append(quote(this.target)).append(";");
        script.append("$s.WorkingDirectory=").append(quote(this.workingDirectory)).append(";");
        script.append("$s.Arguments=").append(quote(this.arguments)).append(";");
        script.append("$s.WindowStyle=").append(style).append(";");
        if (this.iconPath.length() > 0) {
            // The location is "path,index", such as "app.exe,0".
            script.append("$s.IconLocation=").append(quote(this.iconPath + "," + this.iconIndex)).append(";");
        }
        script.append("$s.Save()");
        // The whole script is one argument to -Command. Single-quoted strings keep $ and "
        // literal.
        Process process = Runtime.getRuntime().exec(new String[]{"powershell.exe", "-NoProfile", "-NonInteractive", "-Command", script.toString()});
        process.getOutputStream().close();
        // Output and then error output are read to the end before waiting for the exit code.
        drain(process.getInputStream());
        drain(process.getErrorStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("Could not create the shortcut " + this.linkPath);
            }
        } catch (InterruptedException e) {
            throw new IOException("Interrupted while creating the shortcut " + this.linkPath);
        }
    }

    // a PowerShell single-quoted string: quotes inside are doubled
    private static String quote(String s) {
        StringBuffer buffer = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // PowerShell also takes the typographic quotes ‘ ’ ‚ ‛ as single quotes, so they are
            // doubled too: it's becomes 'it''s'.
            if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
                buffer.append(c);
            }
            buffer.append(c);
        }
        return buffer.append('\'').toString();
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) != -1) {
        }
        in.close();
    }
}
