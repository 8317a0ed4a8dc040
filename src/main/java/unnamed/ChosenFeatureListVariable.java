package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;

import java.util.Enumeration;

/**
 * The <code>CHOSEN_FEATURE_LIST</code> variable: the short names of the chosen features, comma
 * separated: those of the selected install set at install time, those selected for uninstall at
 * uninstall time. The variables that change the choice refresh it.
 */
public class ChosenFeatureListVariable extends RuntimeVariable
{
	public ChosenFeatureListVariable(VariableContext context)
	{
		super(context);
		refresh();
	}

	@Override
	public String getVariableName()
	{
		return "CHOSEN_FEATURE_LIST";
	}

	/**
	 * At uninstall, the value is left unchanged when FEATURE_UNINSTALL_LIST is not that variable
	 * type.
	 */
	public void refresh()
	{
		VariableContext c = getContext();
		if (c.isUninstall())
		{
			Object var = c.getVariable("FEATURE_UNINSTALL_LIST");
			if (var instanceof FeatureUninstallListVariable)
				storeValue(((FeatureUninstallListVariable) var).getSelectedShortNames());
			return;
		}
		InstallSet set = c.getSelectedInstallSet();
		StringBuffer features = new StringBuffer();
		// With no selected install set, the stored value is "". Bundles named A and B give "A,B".
		if (set != null)
		{
			Enumeration bundles = set.getInstallBundles();
			while (bundles != null && bundles.hasMoreElements())
			{
				if (features.length() > 0)
					features.append(",");
				features.append(((InstallBundle) bundles.nextElement()).getShortName());
			}
		}
		storeValue(features.toString());
	}
}
