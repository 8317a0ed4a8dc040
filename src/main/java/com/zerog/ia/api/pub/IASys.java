package com.zerog.ia.api.pub;

import com.zerog.util.ZGSys;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/*
 * Console output for custom code and consoles: writes through to ZGSys.out, whatever stream that
 * is at the time of the write.
 */
public class IASys {
    /**
     * Autoflush is on, and each write looks up ZGSys.out again, so a stream swapped in later still
     * gets the output.
     */
    public static final PrintStream out = new PrintStream(new OutputStream() {
        public void write(int b) throws IOException {
            ZGSys.out.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            ZGSys.out.write(b, off, len);
        }

        public void flush() throws IOException {
            ZGSys.out.flush();
        }
    }, true);

    public static void setQuitEnabled(boolean b) {
        ZGSys.setQuitAllowed(b);
    }

    public static void setPreviousEnabled(boolean b) {
        ZGSys.setBackAllowed(b);
    }
}
