/*
 * Maps a DIM platform description to the operating system names used by the installer, chosen by
 * OS type and, for Mac OS and Windows, by version strings and build number. A missing or empty
 * version widens the result to every name in that family, and an unmatched combination yields an
 * empty array rather than null.
 */
package unnamed;

import com.installshield.dim.IDimPlatform;
import com.installshield.dim.PlatformOSType;

import java.util.Vector;

public class DimPlatformNames
{
    /**
     * Returns one name for an exact match and several when the platform could be any of them.
     */
    public static String[] getOsNames( IDimPlatform platform, Vector installShieldVersions )
    {
        if ( platform.getOSType().equals( PlatformOSType.LINUX ) )
        {
            return new String [] { "Linux" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.HPUX ) )
        {
            return new String [] { "HP-UX" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.AIX ) )
        {
            return new String [] { "AIX" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.SOLARIS ) )
        {
            return new String [] { "SunOS" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.OS400 ) )
        {
            return new String [] { "OS/400" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.MACOS ) )
        {
            // Major version "10" gives only "Mac OS X"; any other value, including null, gives
            // both Mac names.
            if ( platform.getOSMajorVersion() != null && platform.getOSMajorVersion().equals( "10" ) )
                return new String [] { "Mac OS X" };
            else
                return new String [] { "Mac OS","Mac OS X" };
        }
        else if ( platform.getOSType().equals( PlatformOSType.WINDOWS ) )
        {
            // Versions are compared as strings with startsWith, so major "4" with minor "10" fails
            // the "0" test, passes the "1" test and gives "Windows 98".
            if ( platform.getOSMajorVersion() != null && platform.getOSMajorVersion().equals( "4" ) )
            {
                if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "0" ) )
                {
                    // Within 4.0, a build number beginning with "950" gives "Windows 95"; any
                    // other or null build gives "Windows NT".
                    if ( platform.getOSBuildNumber() != null && platform.getOSBuildNumber().startsWith( "950" ) )
                        return new String [] { "Windows 95" };
                    return new String [] { "Windows NT" };
                }
                else if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "1" ) )
                    return new String [] { "Windows 98" };
                else if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "9" ) )
                    return new String [] { "Windows Me" };
                else if ( platform.getOSMinorVersion() == null || platform.getOSMinorVersion().equals( "" ) )
                    return new String [] { "Windows 95", "Windows NT", "Windows 98", "Windows Me" };
            }
            else if ( platform.getOSMajorVersion() != null && platform.getOSMajorVersion().equals( "5" ) )
            {
                if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "0" ) )
                    return new String [] { "Windows 2000" };
                else if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "1" ) )
                    return new String [] { "Windows XP" };
                else if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "2" ) )
                    return new String [] { "Windows 2003" };
                else if ( platform.getOSMinorVersion() == null || platform.getOSMinorVersion().equals( "" ) )
                {
                    // An unspecified minor version under major "5" could be any of these releases,
                    // so all three are returned.
                    return new String [] { "Windows 2000", "Windows XP", "Windows 2003" };
                }
            }
            else if ( platform.getOSMajorVersion() != null && platform.getOSMajorVersion().equals( "6" ) )
            {
                // Major "6" matches only minor versions starting with "0"; other minors fall
                // through to the empty array.
                if ( platform.getOSMinorVersion() != null && platform.getOSMinorVersion().startsWith( "0" ) )
                    return new String [] { "Windows Vista" };
            }
            else if ( platform.getOSMajorVersion() == null || platform.getOSMajorVersion().equals( "" ) )
                return new String [] { "Windows 95", "Windows NT", "Windows 98", "Windows Me", "Windows 2000", "Windows XP", "Windows 2003", "Windows Vista", "Windows 7" };
        } 

        // Reached for unlisted OS types and for unmatched Windows versions, such as major "4" with
        // minor "5", or major "7".
        return new String[]{};
    }
}
