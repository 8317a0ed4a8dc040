/*
 * Prints the last location tried, if any, then the template with the media name in place of
 * #NAME#, and reads a path from the console. A blank answer or a request to go back gives null;
 * otherwise the trimmed path is returned.
 */
package unnamed;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.util.ZGSys;

/**
 * Asks for a media on the console.
 */
public class ConsoleMediaMapEventListener implements FileMediaMapEventListener
{
    public String requestMedia(String mediaName, String lastLocation)
    {
        String template = MirebexMediaPrompt.MESSAGE_TEMPLATE;
        // The template must contain #NAME#; otherwise i is -1 and the substring calls throw.
        int i = template.indexOf("#NAME#");
        System.out.println();
        if (lastLocation != null)
        {
            System.out.println(MirebexMediaPrompt.STATUS_PREFIX + ": " + lastLocation);
        }
        System.out.println(template.substring(0, i) + mediaName + template.substring(i + "#NAME#".length()));
        System.out.print("PATH: ");
        System.out.flush();
        String input = null;
        try
        {
            input = ZGSys.consoleReader.readLine();
        }
        catch (PreviousRequestException e)
        {
            return null;
        }
        if (input == null || input.trim().length() == 0)
        {
            return null;
        }
        return input.trim();
    }
}
