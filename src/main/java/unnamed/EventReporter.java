package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Reports what the installer's windows and panels do to the GUI test driver that started the
 * installer with -gui_auto:port (see GuiAutoArgs) and listens on that port of this machine:
 * one line a report, "type event name" and the location when there is one, separated by tabs.
 */
public abstract class EventReporter {

    private final int port;
    private final String type;

    protected EventReporter(int port, String type) {
        this.port = port;
        this.type = type;
    }

    public void sendEvent(String event, String name) {
        send(this.type + "\t" + event + "\t" + name);
    }

    public void sendEventMessage(String event, String name, String location) {
        send(this.type + "\t" + event + "\t" + name + "\t" + location);
    }

    private void send(String line) {
        try {
            // A new connection for each report, to the loopback address only. The driver reads one
            // line, then the close.
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), this.port);
            try {
                Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                // The trailing newline ends the report's line.
                out.write(line + "\n");
                out.flush();
            } finally {
                socket.close();
            }
        } catch (IOException e) {
            // A driver that is not listening costs only a debug line, and the installer goes on.
            DebugLog.log("gui_auto: cannot report \"" + line + "\" to port " + this.port + ": " + e);
        }
    }
}
