/*
 * Decides whether an install piece applies on the running platform using two lists of platform
 * names, one to install on and one to exclude, each entry a plain name or a regular expression. At
 * run time checkSelf tests the exclude list first, so an excluded match wins, then the install
 * list, then the Unlisted Platforms entry as a catch-all. At design time it instead tests the
 * install list against platform names held as keys of the supplied environment table. The add
 * methods keep a name out of the opposite list, and getUnusedPlatforms and getReportDescription
 * read both lists.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MirebexRegex;

public class PlatformChk extends Rule
{
    /**
     * Pattern for any name starting with Windows; it is part of createAllPlatforms, so the
     * constructor leaves it in the default exclude list.
     */
    public static final String WINDOWS_PLATFORM = "^Windows.*";
    public static final String GENERIC_RULE_DISP_STRING = "CP";

    /**
     * Names to install on, consulted by checkSelf only after the exclude list; empty by default.
     */
    public Vector installOnPlatformList = new Vector(8,1);
    public Vector doNotInstallOnPlatformList = new Vector(25,1);

    /**
     * Full platform list built by the constructor; getUnusedPlatforms indexes it in step with a
     * fresh createAllPlatforms list, so both must hold the same order.
     */
    public Vector allPlatforms;

    static
    {
        ClassInfoManager.register(PlatformChk.class, IAResourceBundle.getValue("Designer.Rule.PlatformChk.visualName"), null);
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"installOnPlatformList", "doNotInstallOnPlatformList", "ruleId", "expressionID"};
    }

    public PlatformChk()
    {
        generateAndSetRuleId();
        allPlatforms = createAllPlatforms();
        // By default every known entry except the nine named Windows versions is excluded and the
        // install list is empty, so Mac OS X, Linux and the others are excluded along with the
        // Windows pattern and Unlisted Platforms.
        doNotInstallOnPlatformList = (Vector)allPlatforms.clone();
        doNotInstallOnPlatformList.remove("Windows NT");
        doNotInstallOnPlatformList.remove("Windows 2000");
        doNotInstallOnPlatformList.remove("Windows XP");
        doNotInstallOnPlatformList.remove("Windows 2003");
        doNotInstallOnPlatformList.remove("Windows Vista");
        doNotInstallOnPlatformList.remove("Windows 7");
        doNotInstallOnPlatformList.remove("Windows 8");
        doNotInstallOnPlatformList.remove("Windows 10");
        doNotInstallOnPlatformList.remove("Windows 2016");
    }

    public static boolean isCompatibleWith(InstallPiece installPiece)
    {
        return true;
    }

    public void addToInstallOnPlatformList(String platformToInstallOn)
    {
        // Adding to one list takes the name out of the other, so the two lists stay disjoint for
        // that name; duplicates are ignored.
        if (!installOnPlatformList.contains(platformToInstallOn))
        {
            installOnPlatformList.addElement(platformToInstallOn);
        }
        if (doNotInstallOnPlatformList.contains(platformToInstallOn))
        {
            doNotInstallOnPlatformList.removeElement(platformToInstallOn);
        }
    }

    public void removeFromInstallOnPlatformList(String platformToInstallOn)
    {
        // Removes the name only from this list, leaving a known name in neither list so
        // getUnusedPlatforms reports it.
        installOnPlatformList.removeElement(platformToInstallOn);
    }

    public void addToDoNotInstallOnPlatformList(String platformToNotInstallOn)
    {
        if (!doNotInstallOnPlatformList.contains(platformToNotInstallOn))
        {
            doNotInstallOnPlatformList.addElement(platformToNotInstallOn);
        }
        if (installOnPlatformList.contains(platformToNotInstallOn))
        {
            installOnPlatformList.removeElement(platformToNotInstallOn);
        }
    }

    public void removeFromDoNotInstallOnPlatformList(String platformToNotInstallOn)
    {
        doNotInstallOnPlatformList.removeElement(platformToNotInstallOn);
    }

    public void setInstallOnPlatformList(Vector platformsToInstallOn)
    {
        // Replaces the list reference as given, without the duplicate and overlap checks of the
        // add methods; a name then in both lists is excluded at run time.
        installOnPlatformList = platformsToInstallOn;
    }

    public void setDoNotInstallOnPlatformList(Vector platformsToNotInstallOn)
    {
        doNotInstallOnPlatformList = platformsToNotInstallOn;
    }

    public Vector getInstallOnPlatformList()
    {
        return installOnPlatformList;
    }

    public Vector getDoNotInstallOnPlatformList()
    {
        return doNotInstallOnPlatformList;
    }

    /**
     * Returns a new Vector that contains all of the
     * platforms that are not in the Installation Platform list or
     * the Do Not Installation Platform list
     */
    public Vector getUnusedPlatforms()
    {
        // A fresh full list; the result keeps its order and never contains names that are absent
        // from createAllPlatforms.
        Vector unusedPlatforms = createAllPlatforms();
        Vector platformResults = new Vector();
        for (int i = 0; i < unusedPlatforms.size(); i++)
        {
            // The second test reads allPlatforms at the same index, which names the same platform
            // as long as allPlatforms still holds the constructor's list.
            if (!(installOnPlatformList.contains(unusedPlatforms.get(i)))
                && !(doNotInstallOnPlatformList.contains(allPlatforms.get(i))))
            {
                platformResults.add(unusedPlatforms.get(i));
            }
        }
        return platformResults;
    }

    /**
     * Description for the Report
     *
     * @param number
     * @return String description
     */
    public String getReportDescription(int number)
    {
        StringBuffer description = new StringBuffer(80);
        String platformName;

        // Example: install list Linux, AIX and exclude list Solaris give Install on Linux, AIX; do
        // not install on Solaris.
        int a = installOnPlatformList.size();
        int b = doNotInstallOnPlatformList.size();

        // An empty install list reports no platforms even when the exclude list has entries; a
        // non-empty install list with an empty exclude list reports all platforms.
        if (a == 0)
        {
            return description.
                    append("Do not install on any platforms.").toString();
        }
        else
        {
            if (b == 0)
            {
                return description.
                        append("Install on all platforms.").toString();
            }
        }

        // Both lists are non-empty from here on.
        if (a > 0)
        {
            description.append("Install on ");
            int i = 0;
            for (Enumeration e = installOnPlatformList.elements();
                 e.hasMoreElements(); )
            {
                i++;
                platformName = (String)e.nextElement();
                description.append(platformName);
                // The counter adds a separator after every name but the last.
                if (i < a)
                {
                    description.append(", ");
                }
            }
        }

        if (b > 0)
        {
            description.append("; do not install on ");
            int i = 0;
            for (Enumeration e = doNotInstallOnPlatformList.elements();
                 e.hasMoreElements(); )
            {
                i++;
                platformName = (String)e.nextElement();
                description.append(platformName);
                if (i < b)
                {
                    description.append(", ");
                }
            }
        }
        return description.toString();
    }

    public boolean isDesignTime()
    {
        return Beans.isDesignTime();
    }

    public boolean matchesCurrentPlatform(String name)
    {
        // The entry is tried as a plain name first; only if that fails and MirebexRegex.isRegex
        // accepts it is it retried with the second argument true.
        if (ZGUtil.runningOnPlatform(name))
        {
            return true;
        }
        else if (MirebexRegex.isRegex(name))
        {
            return ZGUtil.runningOnPlatform(name, true);
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean checkSelf(Hashtable environment)
    {
        if (!isDesignTime())
        {
            // Exclusions are tested first, so with Linux in both lists a Linux run returns false
            // here.
            for (Enumeration e = doNotInstallOnPlatformList.elements(); e.hasMoreElements(); /* */)
            {
                if (matchesCurrentPlatform((String)e.nextElement()))
                {
                    return false;
                }
            }
            for (Enumeration e = installOnPlatformList.elements(); e.hasMoreElements(); /* */)
            {
                if (matchesCurrentPlatform((String)e.nextElement()))
                {
                    return true;
                }
            }
            // If the "Unlisted Platforms" string is in the installOnPlatformList,
            // then everything not on the doNotInstallOnPlatformList installs.
            // If it's not in the list, then only what's in the installOnPlatformList installs.
            if (installOnPlatformList.contains("Unlisted Platforms"))
            {
                return true;
            }
            return false;
        }
        else
        {
            // A null environment at design time leaves nothing to test against, so the rule
            // passes.
            if (environment != null)
            {
                // check to see if this is installable on any platform in the environment
                if (matchesInstalledPlatform(environment))
                {
                    return true;
                }
                //otherwise if it contains "unlisted platforms" render it installable
                if (installOnPlatformList.contains("Unlisted Platforms"))
                {
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    public boolean matchesInstalledPlatform(Hashtable environment)
    {
        // Environment keys are platform names and must be Strings; values are only tested for
        // null.
        for (Enumeration e = installOnPlatformList.elements(); e.hasMoreElements(); /* */)
        {
            //check exact string matches
            String platformToCheck = (String)e.nextElement();
            if (environment.get(platformToCheck) != null)
            {
                return true;
            }
            //check regex matches
            if (MirebexRegex.isRegex(platformToCheck))
            {
                // String.matches must cover the whole key; for example the pattern ^Windows.*
                // matches the key Windows 10.
                for (Enumeration p = environment.keys(); p.hasMoreElements(); /* */)
                {
                    if (((String)p.nextElement()).matches(platformToCheck))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean canBeDisplayed()
    {
        return true;
    }

    @Override
    public boolean hasInstallPermissions()
    {
        return true;
    }

    private Vector createAllPlatforms()
    {
        // Order matters to the constructor and getUnusedPlatforms; the list also holds the
        // WINDOWS_PLATFORM pattern and the Unlisted Platforms catch-all, which are not ordinary
        // platform names.
        Vector allPlatforms = new Vector();
        allPlatforms.addElement("Windows NT");
        allPlatforms.addElement("Windows 2000");
        allPlatforms.addElement("Windows XP");
        allPlatforms.addElement("Windows 2003");
        allPlatforms.addElement("Windows Vista");
        allPlatforms.addElement("Windows 7");
        allPlatforms.addElement("Windows 8");
        allPlatforms.addElement("Windows 10");
        allPlatforms.addElement("Windows 2016");
        allPlatforms.addElement(WINDOWS_PLATFORM);
        allPlatforms.addElement("Mac OS X");
        allPlatforms.addElement("Solaris");
        allPlatforms.addElement("SunOS");
        allPlatforms.addElement("HP-UX");
        allPlatforms.addElement("Linux");
        allPlatforms.addElement("AIX");
        allPlatforms.addElement("FreeBSD");
        allPlatforms.addElement("NetWare");
        allPlatforms.addElement("OS/400");
        allPlatforms.addElement("Unlisted Platforms");
        return allPlatforms;
    }

    @Override
    public String getGenericDisplayString()
    {
        return GENERIC_RULE_DISP_STRING;
    }
}
