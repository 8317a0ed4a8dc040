// A stand-in for ISMP's debug log wrapper (InstallShield MultiPlatform, which no registry serves).
// It passes events to the installer's DebugLog: "err" as errors, "msg" as info, anything else ("dbg") as debug.
package com.installshield.wizard.service;

import com.zerog.interfaces.util.DebugLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugLogWrapper {

    private DebugLog debugLog = null;

    public void setDebugLog(DebugLog debugLog) {
        this.debugLog = debugLog;
    }

    public void logEvent(Object source, String type, String message) {
        if (this.debugLog == null) {
            return;
        }
        String text = (source == null ? "" : source.getClass().getName() + ": ") + message;
        if ("err".equals(type)) {
            this.debugLog.error(text);
        } else if ("msg".equals(type)) {
            this.debugLog.info(text);
        } else {
            this.debugLog.debug(text);
        }
    }

    public void logEvent(Object source, String type, Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        logEvent(source, type, sw.toString());
    }
}
