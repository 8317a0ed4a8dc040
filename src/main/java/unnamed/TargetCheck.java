/*
 * Decides whether a file may be installed at a target path under one of six check modes: always;
 * only if absent; by modification time; by time with a prompt as fallback; by time then a prompt;
 * or by prompt alone. Time modes need setSourceTime, recordSourceTimeNow or setSourceTimeOverride
 * to be called first, or checkPasses passes by default. failureMessage and toStatus describe a
 * failed check for the installer.
 */
package unnamed;

import com.zerog.ia.installer.IAStatus;

import java.beans.Beans;
import java.io.File;
import java.util.Date;

public class TargetCheck
{
	private int checkMode = 1;
	private String targetPath = null;
	/**
	 * Shared by every instance, so overwrite-all or skip-all answers carry across all target
	 * checks.
	 */
	private static OverwritePrompt overwritePrompt = new OverwriteDialogPrompt();

	// -99 marks a time that has not been set
	private long sourceTime=-99;
	/**
	 * When set, the override takes precedence over sourceTime in the time comparison.
	 */
	private long sourceTimeOverride=-99;
	public TargetCheck(String targetPath, int check)
	{
		checkMode = check;
		this.targetPath = targetPath;
	}
	public boolean checkPasses()
	{
		if (Beans.isDesignTime())
		{
			return true;
		} 

		
		if (sourceTime == -99 && sourceTimeOverride == -99 && (checkMode == 3 || checkMode == 4 || checkMode == 5))
		{
			
			System.err.println("Performing time check on unset time. Check returning true.");
			return true; 
		}
		// A missing target passes in every mode, so mode 2 below only sees existing targets and
		// returns false.
		if (!targetExists())
		{
			return true; 
		}
		boolean result = false;
		switch (checkMode)
		{
		case 1:
			result = true;
			break;
		case 2:
			result = !targetExists();
			break;
		case 3:
			result = isTargetNewer();
			break;
		case 4:
			// Mode 4 passes when the source is at least as new as the target; otherwise it asks
			// the user.
			result = isTargetNewer() ? true : askOverwrite();
			break;
		case 5:
			result = isTargetNewer() ? askOverwrite() : false;
			break;
		case 6:
			result = askOverwrite();
			break;
		default:
			throw new RuntimeException();
		}

		return result;
	}
	
	
	public void setSourceTimeOverride(long time)
	{
		sourceTimeOverride = time;
	}
	

	private boolean isTargetNewer()
	{
		long sourceDate = (sourceTimeOverride == -99) ?  getSourceTime() : sourceTimeOverride;
		long targetDate = new File(targetPath).lastModified();
		DebugLog.log("comparing SOURCEDATE:" + sourceDate);
		DebugLog.log("comparing TARGETDATE:" + targetDate);
		// True when the source is at least as new as the target. Example: target 100 and source
		// 200 give true.
		return (targetDate <= sourceDate);
	}
	
	private boolean askOverwrite()
	{
		// Only mode 4 shows the newer-file wording.
		boolean needNewerMessage = checkMode == 4;
		return overwritePrompt.shouldOverwrite(targetPath, needNewerMessage);
	}

	private boolean targetExists()
	{
		return new File(targetPath).exists();
	}

	public String failureMessage()
	{
		// Modes 3, 4 and 5 keep this default text, and mode 1 throws because it always passes.
		String result = "TargetCheck problem: message not implemented";
		switch (checkMode)
		{
		case 2:
			result = "Target check failed. File existed at target: " + targetPath;
			break;
		case 6:
			result = "Target check failed. User chose not to install at target: " + targetPath;
			break;
		case 1:
			throw new RuntimeException(); 
		case 3:
			break;
		}
		return result;
	}

	public IAStatus toStatus()
	{
		// The destination is split into the file name and its parent directory for the status.
		IAStatus result = new IAStatus(failureMessage(), 95);
		result.setDestinationName(new File(targetPath).getName());
		result.setDestinationPath(new File(targetPath).getParent());
		return result;
	}

	public void setTargetPath(String path)
	{
		targetPath = path;
	}
	public void setSourceTime(long t)
	{
		sourceTime = t;
	}
	public long getSourceTime()
	{
		return sourceTime;
	}
	public void recordSourceTimeNow()
	{
		setSourceTime(new Date().getTime());
	}
}
