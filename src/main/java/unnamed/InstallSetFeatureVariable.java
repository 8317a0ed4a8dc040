package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;

import java.util.Enumeration;

/**
 * A base class for setting feature-related variables from the selected install set.
 */
public abstract class InstallSetFeatureVariable extends RuntimeVariable
{
	public InstallSetFeatureVariable(VariableContext context)
	{
		super(context);
		// Feature variables are filled in as soon as the variable is created; with no set selected
		// this only logs.
		applySelectedInstallSet();
	}

	/**
	 * Validates the value of this variable.<p>
	 * Subclasses are required to implement this method.
	 * @param value the value to check
	 * @return true if the value is valid; otherwise, false.
	 */
	public abstract boolean isValidValue(Object value);

	@Override
	public void setInstallValue(Object value)
	{
		if (isValidValue(value))
			applySelectedInstallSet();
		else
			logMessage("Invalid value: '" + value + "'. Unable to update feature variables.");
	}

	@Override
	public void setUninstallValue(Object value)
	{
		// At uninstall a value is accepted only in auto mode with maintenance action 1 or 3; any
		// other case throws.
		if (InstallerModeController.isAutoMode() && (InstallerModeController.getMaintenanceAction()==1 || InstallerModeController.getMaintenanceAction()==3))
		{
			if (isValidValue(value)) 
				applySelectedInstallSet();
			else
				logMessage("Invalid value: '" + value + "'. Unable to update feature variables.");			
		}
		else throw new UnsupportedOperationException("The " + getVariableName() + " variable is NOT supported at uninstall time.");
	}

	/** Updates all feature variables using the currently selected install set. */
	public void applySelectedInstallSet()
	{
		InstallSet set = getContext().getSelectedInstallSet();

		if (set == null)	
			logMessage("No install set has been selected. Unable to update feature variables.");
		else	
			updateFeatureVariables(set.getShortName(), set.getInstallBundles());
	}

	/** Updates all feature variables using the given install set name and bundles. */
	public void updateFeatureVariables(String setShortName, Enumeration bundles)
	{
		logMessage("Updating all feature variables.");
		
		// Order matters: set name first, then entries numbered from 1, then NUM and LIST, then
		// clearing of stale entries beyond the count.
		setInstallVariable("SET", setShortName);

		int numFeatures = 0;
		StringBuffer features = new StringBuffer("");

		while (bundles.hasMoreElements())
		{
			InstallBundle bundle = (InstallBundle) bundles.nextElement();

			features.append(bundle.getShortName());

			// The comma goes only between entries: bundles A, B, C give LIST "A,B,C" and NUM "3".
			if (bundles.hasMoreElements())
				features.append(",");

			numFeatures++;
			// Each FEATURE_n gets a matching BUNDLE_n with the same short name.
			setFeatureAndBundle(Integer.toString(numFeatures), bundle.getShortName());
		}

		setFeatureAndBundle("NUM", Integer.toString(numFeatures));
		setFeatureAndBundle("LIST", features.toString());
		clearExtraFeatures(numFeatures);
		refreshChosenList();
	}

	private void refreshChosenList()
	{
		Object var = getContext().getVariable("CHOSEN_FEATURE_LIST");

		if (var instanceof ChosenFeatureListVariable)
		{
			ChosenFeatureListVariable var2 = (ChosenFeatureListVariable) var;

			var2.refresh();
		}
	}

	private Object getChosenInstallFeature(int i)
	{
		return getContext().getVariable("CHOSEN_INSTALL_FEATURE_" + i);
	}

	private void setFeatureAndBundle(String suffix, String value)
	{
		setInstallVariable("FEATURE_" + suffix, value);
		setInstallVariable("BUNDLE_" + suffix, value);
	}

	private void setInstallVariable(String suffix, String value)
	{
		String name = "CHOSEN_INSTALL_" + suffix;

		// A null value removes the variable instead of storing an empty one.
		if (value == null)
			getContext().removeVariable(name);
		else
			setVariableValue(name, value);
	}

	/** Attempts to clear feature variables that are no longer being used. */
	private void clearExtraFeatures(int start)
	{
		// Starts just past the last written index: after 3 bundles, clearing begins at 4. It stops
		// at the first missing or blank entry, so entries after a gap remain.
		start++;
		Object o = getChosenInstallFeature(start);
		
		//Clear consecutive feature variables until a null or blank one is found:
		for(; o != null && !o.toString().trim().equals(""); o = getChosenInstallFeature(start))
		{
			setFeatureAndBundle(Integer.toString(start), null);
			start++;
		}
	}
}
