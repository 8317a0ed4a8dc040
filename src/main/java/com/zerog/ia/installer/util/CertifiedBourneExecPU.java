package com.zerog.ia.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Runs a command (program and arguments) on Unix, copying its standard output to the stream given;
 * its error output is read and dropped.
 * With wait set, execute() returns once the command has ended and its output is copied.
 */
public class CertifiedBourneExecPU {
    private String[] command;
    private OutputStream stdout;
    private boolean wait;

    public static CertifiedBourneExecPU getInstance(String[] command) {
        return new CertifiedBourneExecPU(command);
    }

    protected CertifiedBourneExecPU(String[] command) {
        this.command = command;
    }

    public void setStdoutOutputStream(OutputStream out) {
        this.stdout = out;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public void execute() throws IOException {
        Process process = Runtime.getRuntime().exec(this.command);
        // The command gets no input; closing its stdin lets a command that reads input see end of
        // file instead of waiting.
        process.getOutputStream().close();
        Thread out = pump(process.getInputStream(), this.stdout);
        // The error output is still read, so a command that fills that pipe does not block.
        Thread err = pump(process.getErrorStream(), null);
        if (this.wait) {
            try {
                process.waitFor();
                // Joining the pumps after waitFor ensures all output is written to the stream
                // before execute() returns.
                out.join();
                err.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while running " + this.command[0]);
            }
        }
    }

    private Thread pump(final InputStream in, final OutputStream out) {
        Thread thread = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // With no stream given, the output is read and dropped.
                        if (out != null) {
                            out.write(buffer, 0, count);
                        }
                    }
                } catch (IOException e) {
                    // the command's output ends with the command
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        // Daemon threads, so pumps still running when wait is off do not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
