package unnamed;

import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.InstallVariableContext;
import com.zerog.ia.installer.RunTimeUpgradeManager;

/**
 * The <code>CHOSEN_INSTALL_SET</code> variable.
 * <p>The specified value should be the name of an install set; it is selected and the
 * chosen install variables are updated from it.
 */
public class ChosenInstallSetVariable extends InstallSetFeatureVariable
{
	public ChosenInstallSetVariable(VariableContext context)
	{
		super(context);
	}

	@Override
	public String getVariableName()
	{
		return "CHOSEN_INSTALL_SET";
	}
	
	@Override
	public boolean isValidValue(Object value)
	{
		VariableContext c = getContext();
		// Validation has a side effect: a matching set is selected at once, and outside uninstall
		// the installer is marked as having a set chosen when feature preferences are retained.
		InstallSet set = c.getInstallSet(value.toString());
		boolean valid = set != null;
		
		if (valid)
		{
			c.selectInstallSet(set);
			
			if (!c.isUninstall() && RunTimeUpgradeManager.getInstance().getRetainFeaturePreferencesFl())
				((InstallVariableContext)c).getInstaller().setInstallSetSelected(true);
		}
		else
		{
			// value.toString() throws on null. A name with no matching set is logged and rejected,
			// and the current selection stays as it was.
			logError("Unable to find the specified install set: " + value.toString());
		}
		
		return valid;
	}
}
