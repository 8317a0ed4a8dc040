package com.zerog.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The standard streams the VM started with, and the temporary files the
 * runtime copies its stderr and stdout into (appended to the install log at
 * the end when the installer asks for it).
 */
public class DebugOutputConfig {

    public static final PrintStream originalSTDOUT = System.out;
    public static final PrintStream originalSTDERR = System.err;
    public static final InputStream originalSTDIN = System.in;

    public static File errFile = null;
    public static File outFile = null;

    public static File stdErrFile() {
        return errFile;
    }

    public static File stdOutFile() {
        return outFile;
    }

    /**
     * Sends System.err and System.out to temporary files as well. What goes on
     * to the console follows the launcher's lax.stderr.redirect and
     * lax.stdout.redirect: unset or "console" keeps the console, an empty
     * value drops it, anything else names a file to append to.
     */
    public static synchronized void captureStandardStreams() throws IOException {
        if (errFile != null) {
            return;
        }
        File dir = TemporaryDirectory.getSystemInstance();
        File err = File.createTempFile("ia_stderr", ".log", dir);
        File out = File.createTempFile("ia_stdout", ".log", dir);
        err.deleteOnExit();
        out.deleteOnExit();
        System.setErr(new PrintStream(new TeeOutputStream(
                echoTarget("lax.stderr.redirect", originalSTDERR), new FileOutputStream(err)), true));
        System.setOut(new PrintStream(new TeeOutputStream(
                echoTarget("lax.stdout.redirect", originalSTDOUT), new FileOutputStream(out)), true));
        errFile = err;
        outFile = out;
    }

    private static OutputStream echoTarget(String property, PrintStream console) throws IOException {
        String redirect = System.getProperty(property);
        if (redirect == null || redirect.trim().equalsIgnoreCase("console")) {
            return console;
        }
        if (redirect.trim().length() == 0) {
            return null;
        }
        return new FileOutputStream(redirect.trim(), true);
    }

    // Writes to an echo stream (when there is one) and to a capture stream.
    private static class TeeOutputStream extends OutputStream {
        private OutputStream echo;
        private OutputStream capture;

        TeeOutputStream(OutputStream echo, OutputStream capture) {
            this.echo = echo;
            this.capture = capture;
        }

        public void write(int b) throws IOException {
            if (this.echo != null) {
                this.echo.write(b);
            }
            this.capture.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            if (this.echo != null) {
                this.echo.write(b, off, len);
            }
            this.capture.write(b, off, len);
        }

        public void flush() throws IOException {
            if (this.echo != null) {
                this.echo.flush();
            }
            this.capture.flush();
        }
    }
}
