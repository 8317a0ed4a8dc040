/*
 * Looks up a special folder path by numeric type through Sys, passing any exception on.
 */
package unnamed;

import com.zerog.ia.platform.Sys;

public class SpecialFolders
{
    public static String getSpecialFolder(int type) throws Exception
    {
        return Sys.getSpecialFolder(type);
    }
}
