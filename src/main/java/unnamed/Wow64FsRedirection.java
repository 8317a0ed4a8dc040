/*
 * Turns WOW64 file-system redirection off and back on through the native Windows wrapper. It acts
 * only on Win32, when ZGUtil.getRunningPure() is false, and inside a WOW64 process. The previous
 * state lives in the static savedState, which every instance shares, so disableRedirection must
 * run before revertRedirection.
 */
package unnamed;

import com.zerog.ia.platform.Sys;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32Exception;
import com.zerog.util.nativelib.win32.WindowsFileServicesWrapper;

public class Wow64FsRedirection
{
    private static int savedState;

    /**
     * Built during class initialisation while savedState still holds its default 0; the
     * constructor writes its argument back into savedState.
     */
    private static Wow64FsRedirection instance = new Wow64FsRedirection(savedState);

    public static void disableRedirection()
    {
        // Stays -1 when any condition fails or the native call throws, and is then stored as
        // savedState.
        int prevState = -1;
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure())
        {
            if (Sys.isRunningWow64())
            {
                try
                {
                    prevState = WindowsFileServicesWrapper.disableWow64FsRedirection();
                } catch (Win32Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        savedState = prevState;
        instance = new Wow64FsRedirection(savedState);
    }

    public void revertRedirection()
    {
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure())
        {
            if (Sys.isRunningWow64())
            {
                try
                {
                    WindowsFileServicesWrapper.revertWow64FsRedirection(savedState);

                } catch (Win32Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private Wow64FsRedirection(int prevState)
    {
        savedState = prevState;
    }

    public static Wow64FsRedirection getInstance()
    {
        return instance;
    }
}
