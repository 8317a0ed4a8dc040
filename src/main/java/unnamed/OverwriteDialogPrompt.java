/*
 * Asks whether an existing file may be overwritten. It shows a GUI dialog in modes 1 and 2, a
 * console prompt in mode 3, and answers yes in any other mode. "Overwrite all" and "skip all"
 * answers are kept in public fields, so later calls return at once without asking.
 */
package unnamed;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.AAMgr;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.io.File;

public class OverwriteDialogPrompt implements OverwritePrompt
{
	public boolean overwriteAll = false;
	public boolean skipAll = false;

	public boolean shouldOverwrite(String path, boolean needNewerMessage)
	{
		int result=-1;
		if (overwriteAll)
		{
			return true;
		}
		if (skipAll)
		{
			return false;
		}
		if (InstallerModeController.getMode() == 2 || InstallerModeController.getMode() == 1)
		{
			Frame parentFrame=null;
			parentFrame = (Frame) AAMgr.getInstance().getAAFrame();
			result = new OverwritePromptDialog(parentFrame,buildMessage(path, needNewerMessage)).showAndGetResult();
		}
		else if (InstallerModeController.getMode()==3)
		{
			// The console prompt is asked again for as long as it throws PreviousRequestException.
			// Its answer is also stored in the dialog's static result.
			while (true)
			{
				try
				{
					result=new ConsoleOverwritePrompt(buildMessage(path, needNewerMessage)).ask();
					OverwritePromptDialog.result = result;
					break;
				}
				catch (PreviousRequestException e)
				{
				}
			}
		}
		else
		{
			return true;
		}

		// Answer 1 means overwrite all, 3 means no and 4 means yes. Answer 2 sets skipAll and
		// falls through to case 3, returning false. Any other value throws.
		switch (result)
		{
			case 1: 
				overwriteAll = true;
				return true;
			case 2:	
				skipAll = true;
			case 3: 
				return false;

			case 4: 
				return true;

			default:
				throw new RuntimeException("Dialog returned unsupported answer:" + result);
		}
	}


	/**
	 * Built once when the class loads, from resource bundle text plus the shared question.
	 */
	public static final String newerMessage= 
		IAResourceBundle.getValue("FileAlreadyExists.newerMessage") + " \n\n"+
		IAResourceBundle.getValue("FileAlreadyExists.question");

	public static final String overwriteMessage= 
		IAResourceBundle.getValue("FileAlreadyExists.overwriteMessage")+ " \n\n"+
		IAResourceBundle.getValue("FileAlreadyExists.question");


	private String selectMessage(boolean needNewer)
	{
		if (needNewer)
		{
			return newerMessage;
		}
		else
		{
			return overwriteMessage;
		}
	}

	private String buildMessage(String path, boolean needNewer)
	{
		File f = new File(path);
		String message = selectMessage(needNewer);

		// The placeholders get the file name and its parent directory. Example: "/opt/app/a.txt"
		// gives "a.txt" and "/opt/app".
		return MessageFormatter.format(message, new String[] { f.getName(), f.getParent() });
	}

}
