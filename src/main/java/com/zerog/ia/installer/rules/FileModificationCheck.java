/*
 * Decides whether a file action may install by comparing the modification time of the file already
 * at its destination with a stored reference time, under one of five comparison modes. The
 * reference time defaults to the moment the rule is built and goes through
 * InstallerUtil.truncateToSeconds when set; the file's time goes through the same call before
 * compareTo ranks the two as -1, 0 or 1. checkSelf maps that rank through the mode chosen with
 * setComparison, which also sets the matching description text. At design time the check always
 * passes, and a destination that does not exist always fails it.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import unnamed.DebugLog;
import unnamed.FeatureFlags;

public class FileModificationCheck extends Rule
{
    /**
     * Comparison mode read by checkSelf: 0 same time, 1 target newer, 2 target older, 3 newer or
     * same, 4 older or same; any other value lets an existing file pass.
     */
    private int comparison = 0;

    public static final String GENERIC_RULE_DISP_STRING = "CFMT";

    /**
     * Reference time in milliseconds, always stored through setTimestamp's truncation; the
     * constructor replaces this initial -1 with the current time.
     */
    private long timestamp = -1;
    /**
     * Read once when the class loads, so turning debug logging on later does not enable the trace
     * output in checkSelf.
     */
    private static boolean debugEnabled = DebugLog.isDebugEnabled();

    static
    {
        // Registers the class under its localized display name as soon as the class is loaded.
        ClassInfoManager.register(FileModificationCheck.class, IAResourceBundle.getValue("Installer.FileModicationCheck.compareFileModification"), null);
    }

    public FileModificationCheck()
    {
        setTimestamp(System.currentTimeMillis());
    }

    public static String[] getSerializableProperties()
    {
        // The comparison mode and reference time are persisted together with the rule and
        // expression IDs.
        return new String[] {"comparison", "timestamp", "ruleId", "expressionID"};
    }

    @Override
    public void setContainer(InstallPiece ip)
    {
        super.setContainer(ip);
    }

    @Override
    public String getVisualNameSelf()
    {
        // The container test guards the cast below; the #FILE_NAME# placeholder in the localized
        // statement is replaced with the file action's visual name.
        if (getContainer() != null && getContainer() instanceof FileAction)
        {
            IAStatement name = new IAStatement(IAResourceBundle.getValue("Designer.Rule.FileModificationCheck.nameStatement"));
            name.setVariable("#FILE_NAME#", ((FileAction)getContainer()).getVisualName());
            return name.toString();
        }
        else
        {
            // With no container or a container that is not a FileAction, a plain diagnostic string
            // naming the container is returned instead of a localized name.
            return "getContainer() was " + getContainer();
        }
    }

    public synchronized void setComparison(int comparison)
    {
        this.comparison = comparison;
        // Each known mode also sets a fixed description; a value outside 0 to 4 is still stored
        // but leaves the previous description unchanged.
        switch (this.comparison)
        {
            case 0:
            {
                setDescription("Install ONLY if the file on the target system has the SAME date");
                break;
            }
            case 1:
            {
                setDescription("Install ONLY if the file on the target system is NEWER");
                break;
            }
            case 2:
            {
                setDescription("Install ONLY if the file on the target system  is OLDER");
                break;
            }
            case 3:
            {
                setDescription("Install ONLY if the file on the target system  is NEWER or EQUALS");
                break;
            }
            case 4:
            {
                setDescription("Install ONLY if the file on the target system  is OLDER or EQUALS");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    public synchronized int getComparison()
    {
        return comparison;
    }

    public void setTimestamp(long timestamp)
    {
        // checkSelf applies the same InstallerUtil.truncateToSeconds call to the file's time, so
        // both sides are compared at one precision.
        this.timestamp = InstallerUtil.truncateToSeconds(timestamp);
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public static boolean canBeDisplayed()
    {
        // Offered in the designer only when the SPLASH_PANEL feature flag is set;
        // hasInstallPermissions tests the same flag.
        return FeatureFlags.hasFlags(FeatureFlags.SPLASH_PANEL);
    }

    @Override
    public boolean hasInstallPermissions()
    {
        return FeatureFlags.hasFlags(FeatureFlags.SPLASH_PANEL);
    }

    public static boolean isCompatibleWith(InstallPiece ip)
    {
        // Only FileAction containers qualify, since checkSelf casts its container to FileAction
        // and asks it for a destination path; MakeRegEntry actions are excluded.
        return ( ip instanceof FileAction && !(ip instanceof MakeRegEntry));
    }

    @Override
    public boolean checkSelf(Hashtable environment)
    {
        if (Beans.isDesignTime())
        {
            // In the designer there is no target file to inspect, so the rule passes.
            return true;
        }

        boolean conditionPasses = true;

        // The container must be a FileAction, otherwise this cast throws ClassCastException; its
        // destination path names the file to test.
        FileAction fa = (FileAction)getContainer();
        String fileName = fa.makeDestinationPath();

        File fileOnTarget = new File(fileName);
        if (fileOnTarget.exists())
        {
            long fileOnTargetTimestamp = InstallerUtil.truncateToSeconds(fileOnTarget.lastModified());
            Date testDateObj = new Date(getTimestamp());
            Date fileDateObj = new Date(fileOnTargetTimestamp);
            if (debugEnabled) { System.err.println("FileModificationCheck: Checking to see how the object compares to the set timestamp: "); }
            if (debugEnabled) { System.err.println("      : stored timestamp: " + testDateObj); }
            if (debugEnabled) { System.err.println("      : file's timestamp: " + fileDateObj); }
            // compareTo ranks the file time against the stored time; for example a file time one
            // second after the stored time gives 1, which passes modes 1 and 3 and fails modes 0,
            // 2 and 4.
            int comparisonResult = compareTo(fileOnTargetTimestamp, getTimestamp());

            switch (comparison)
            {
                case 0:
                {
                    conditionPasses = (comparisonResult == 0);
                    if (debugEnabled) { System.err.print("      : EQUALS? : " + fileOnTargetTimestamp + "==" + getTimestamp()); }
                    if (debugEnabled) { System.err.println("   " + (conditionPasses?"YES":"NO")); }
                    break;
                }
                case 1:
                {
                    conditionPasses = (comparisonResult == 1);
                    if (debugEnabled) { System.err.print("      : NEWER? : " + fileOnTargetTimestamp + ">" + getTimestamp()); }
                    if (debugEnabled) { System.err.println("   " + (conditionPasses?"YES":"NO")); }
                    break;
                }
                case 2:
                {
                    conditionPasses = (comparisonResult == -1);
                    if (debugEnabled) { System.err.print("      : OLDER? : " + fileOnTargetTimestamp + "<" + getTimestamp()); }
                    if (debugEnabled) { System.err.println("   " + (conditionPasses?"YES":"NO")); }
                    break;
                }
                case 3:
                {
                    // Written as not-older, so a rank of 0 or 1 passes.
                    conditionPasses = (!(comparisonResult == -1));
                    if (debugEnabled) { System.err.print("      : NEWER_EQUALS? : " + fileOnTargetTimestamp + ">=" + getTimestamp()); }
                    if (debugEnabled) { System.err.println("   " + (conditionPasses?"YES":"NO")); }
                    break;
                }
                case 4:
                {
                    // Written as not-newer, so a rank of 0 or -1 passes.
                    conditionPasses = (!(comparisonResult == 1));
                    if (debugEnabled) { System.err.print("      : OLDER_EQUALS? : " + fileOnTargetTimestamp + "<=" + getTimestamp()); }
                    if (debugEnabled) { System.err.println("   " + (conditionPasses?"YES":"NO")); }
                    break;
                }
                default:
                {
                    // an unknown comparison mode leaves the check passing
                    break;
                }
            }
        }
        else
        {
            // A file not yet on the target fails every mode, so the action does not install when
            // there is nothing to compare.
            conditionPasses = false;
        }

        return conditionPasses;
    }

    /**
     * Returns 1, 0 or -1 as the first time is later than, equal to or earlier than the second;
     * both arguments must be in the same unit and precision.
     */
    public int compareTo(long fileOnTargetTimestamp, long timestamp)
    {
        if (fileOnTargetTimestamp == timestamp)
        {
            return 0;
        }
        else if (fileOnTargetTimestamp > timestamp)
        {
            return 1;
        }
        else if (fileOnTargetTimestamp < timestamp)
        {
            return -1;
        }
        else
        {
            // This should never happen.

            return -2;
        }
    }

    @Override
    public String getGenericDisplayString()
    {
        return GENERIC_RULE_DISP_STRING;
    }
}
