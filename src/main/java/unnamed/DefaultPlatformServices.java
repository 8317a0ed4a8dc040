/*
 * Supplies platform operations by forwarding each call unchanged: command-line execution goes to
 * ZGUtil, process start goes to Sys, and the temporary path is the string form of the system
 * TemporaryDirectory instance. It keeps no state of its own, so results and failures are those of
 * the delegates.
 */
package unnamed;

import com.zerog.ia.platform.PlatformServices;
import com.zerog.ia.platform.Sys;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

/**
 * PlatformServices implementation that delegates to ZGUtil and Sys.
 */
public class DefaultPlatformServices implements PlatformServices
{
    public boolean execCommandLine(String[] commandLine, boolean compositeList, String targetProcess, boolean waitUntilFinished, boolean forceWait)
    {
        return ZGUtil.execCommandLine(commandLine, compositeList, targetProcess, waitUntilFinished, forceWait);
    }


    public void startProcess(ExecutableFile vector, String[] commandLine, String paramString, boolean noFeedback)
    {
        Sys.startProcess(vector, commandLine, paramString, noFeedback);
    }


    public String getTemporaryDirectoryPath()
    {
        return TemporaryDirectory.getSystemInstance().toString();
    }


}
