/*
 * Sends short text notifications about GUI events to a local TCP listener. Each sendEventMessage
 * call starts its own thread, which waits half a second, opens a socket to localhost on the
 * configured port, writes one message built by buildMessage, and closes the socket. Failures are
 * only logged as warnings through DebugLog. The static helpers let the inner thread read the port
 * and build the message.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;

public abstract class MirebexEventNotifier
{
  private int port;
  private String prefix;
  
  public MirebexEventNotifier(int port, String prefix)
  {
    this.port = port;
    this.prefix = prefix;
  }
  
  public void sendEvent(String source, String event)
  {
    sendEventMessage(source, event, "");
  }
  
  /**
   * A null source or event drops the notification without any message. An empty argument is
   * allowed and yields empty parentheses.
   */
  public void sendEventMessage(final String source, final String event, final String argument)
  {
    if (source == null) {
      return;
    }
    if (event == null) {
      return;
    }
    new Thread()
    {
      public void run()
      {
        try
        {
          sleep(500L);
          Socket socket = new Socket("localhost", MirebexEventNotifier.getPort(MirebexEventNotifier.this));
          try
          {
            socket.setSoTimeout(5000);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            try
            {
              writer.write(MirebexEventNotifier.buildMessageFor(MirebexEventNotifier.this, source, event, argument));
            }
            finally
            {
              writer.close();
            }
          }
          finally
          {
            socket.close();
          }
        }
        catch (Exception e)
        {
          MirebexEventNotifier.reportError("Error sending event notification to port " + MirebexEventNotifier.getPort(MirebexEventNotifier.this) + ": " + e.getMessage());
        }
      }
    }.start();
  }
  
  /**
   * Example: prefix "app", source "okButton", event "click" and argument "" give
   * "app.okButton:click()". No line terminator is added.
   */
  private String buildMessage(String source, String event, String argument)
  {
    return this.prefix + "." + source + ":" + event + "(" + argument + ")";
  }
  
  private static void logMessage(String message)
  {
    DebugLog.logWarning("GUIAutomation: " + message);
  }
  
  public static int getPort(MirebexEventNotifier notifier)
  {
    return notifier.port;
  }
  
  public static String buildMessageFor(MirebexEventNotifier notifier, String source, String event, String argument)
  {
    return notifier.buildMessage(source, event, argument);
  }
  
  public static void reportError(String message)
  {
    logMessage(message);
  }
}
