package com.zerog.util.nativelib.win32;

import com.zerog.util.ZGUtil;

import java.io.InputStream;
import java.util.Base64;

/**
 * Tells the running Windows programs (Explorer first) that the environment variables changed,
 * by broadcasting WM_SETTINGCHANGE with "Environment", as the system's own tools do.
 */
public class Environment {
    /**
     * SendMessageTimeout waits up to 5000 ms on each window. The script exits with 1 when the call
     * returns zero.
     */
    private static final String BROADCAST =
        "Add-Type -Namespace Win32 -Name Env -MemberDefinition '"
        + "[DllImport(\"user32.dll\", CharSet = CharSet.Auto)] public static extern IntPtr SendMessageTimeout("
        + "IntPtr hWnd, uint Msg, UIntPtr wParam, string lParam, uint fuFlags, uint uTimeout, out UIntPtr lpdwResult);'; "
        + "$r = [UIntPtr]::Zero; "
        + "if ([Win32.Env]::SendMessageTimeout([IntPtr]0xffff, 0x1a, [UIntPtr]::Zero, 'Environment', 2, 5000, [ref]$r) -eq [IntPtr]::Zero) { exit 1 }";

    /**
     * Throws off Windows, when PowerShell cannot be started, or when the broadcast fails.
     */
    public static void refresh() throws Win32Exception {
        if (!ZGUtil.WIN32) {
            throw new Win32Exception("The environment is refreshed only on Windows");
        }
        // the script has double quotes, which the Windows command line would mangle: pass it encoded
        String encoded;
        try {
            // -EncodedCommand takes the script as Base64 of its UTF-16LE bytes.
            encoded = Base64.getEncoder().encodeToString(BROADCAST.getBytes("UTF-16LE"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new Win32Exception(e.getMessage());
        }
        int exit;
        try {
            Process process = new ProcessBuilder(new String[]{"powershell", "-NoProfile", "-NonInteractive", "-EncodedCommand", encoded})
                .redirectErrorStream(true).start();
            // The script reads nothing. Its output is read to the end before waiting, so a full
            // pipe cannot stall it.
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) >= 0) {
            }
            in.close();
            exit = process.waitFor();
        } catch (Exception e) {
            throw new Win32Exception("Cannot broadcast the environment change: " + e.getMessage());
        }
        if (exit != 0) {
            throw new Win32Exception("Broadcasting the environment change failed (" + exit + ")");
        }
    }
}
