package unnamed;

import com.zerog.util.ZGUtil;

/** Platform facts read from os.name: which Mac OS this is and whether it has a Dock. */
public class PlatformFlags {

    /**
     * Fixed when the class loads, as copies of ZGUtil's flags.
     */
    public static final boolean MAC_OS_X = ZGUtil.MACOSX;

    public static final boolean MAC_OS = ZGUtil.MACOS;

    // only Mac OS X has a Dock that shortcuts can be put in
    public static final boolean dockSupported = MAC_OS_X;
}
