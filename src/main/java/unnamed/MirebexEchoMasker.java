package unnamed;

import com.zerog.util.ZGSys;

/*
 * Hides what the user types at a console prompt: while masking, a thread keeps overwriting the last
 * character shown with the echo character, so typed text never stays readable.
 */
public class MirebexEchoMasker implements Runnable {
    private char echoChar;
    /**
     * Volatile so that the loop sees the change endMasking makes.
     */
    private volatile boolean masking = false;
    private Thread thread;

    public MirebexEchoMasker(char echoChar) {
        this.echoChar = echoChar;
    }

    public void beginMasking() {
        this.masking = true;
        this.thread = new Thread(this, "MirebexEchoMasker");
        // As a daemon, a masking thread still running does not keep the JVM alive.
        this.thread.setDaemon(true);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();
    }

    public void endMasking() {
        this.masking = false;
        if (this.thread != null) {
            try {
                // Waits at most 100 ms for the loop to see masking off.
                this.thread.join(100);
            } catch (InterruptedException e) {
                // the prompt goes on
            }
            this.thread = null;
        }
    }

    public void run() {
        while (this.masking) {
            // "\010" is a backspace: each pass steps back one character and prints the echo
            // character over it, about once a millisecond.
            ZGSys.out.print("\010" + this.echoChar);
            ZGSys.out.flush();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
