package unnamed;

import com.zerog.registry.FeatureDescriptor;

/**
 * The <code>FEATURE_UNINSTALL_LIST</code> variable: a comma-separated list of feature names or short names
 * that are selected for uninstall.
 */

public class FeatureUninstallListVariable extends FeatureUninstallVariable
{
	/**
	 * Tracks the stored value: rebuilt from the full-name list on every storeValue, whichever
	 * property was used for input.
	 */
	private FeatureDescriptor[] selectedFeatures;

	/**
	 * Creates the variable with all installed features selected for uninstall.
	 */

	public FeatureUninstallListVariable(VariableContext c)
	{
		super(c);

		//Initialize the FEATURE_UNINSTALL_LIST variable to the full set of features.

		loadUninstallList();
	}

	@Override
	public String getVariableName()
	{
		return "FEATURE_UNINSTALL_LIST";
	}

	private void applyFeatures(String names, String propertyName)  //propertyName would be 'Name' or 'ShortName' the names of allowable property names to get.
	{
		// Unmatched names are dropped, so the stored value lists only installed features, always
		// by full name.
		FeatureDescriptor[] returnedFds = findFeatures(names.toString(), propertyName);

		//Set the features to uninstall:
		selectForUninstall(returnedFds);

		storeValue( joinFeatureProperty(returnedFds, "Name") );	//Store the full name value.
	}

	/**
	 * Selects the stored features for uninstall again.
	 */

	public void reapplySelection()
	{
		// Does nothing until a value has been stored.
		if (selectedFeatures != null)
		{
			selectForUninstall(selectedFeatures);
		}
	}

	public void setShortNames(Object value)
	{
		applyFeatures(value.toString(), "ShortName");
		// Marks the uninstall type SELECTED even when no name matched.
		setSelectedFlag();
	}

	/**
	 * Refreshes the <code>CHOSEN_FEATURE_LIST</code> variable, if present.
	 */

	private void refreshChosenFeatures()
	{
		Object var = getContext().getVariable("CHOSEN_FEATURE_LIST");

		if (var instanceof ChosenFeatureListVariable)
		{
			ChosenFeatureListVariable var2 = (ChosenFeatureListVariable) var;

			var2.refresh();
		}
	}

	public String getSelectedShortNames()
	{
		return joinFeatureProperty(selectedFeatures, "ShortName");
	}

	@Override
	public void setUninstallValue(Object valueObj)
	{

		applyFeatures(valueObj.toString(), "Name");
		setSelectedFlag();
	}

	@Override
	public void storeValue(Object value)
	{
		super.storeValue(value);

		// Re-parses the stored string instead of reusing the descriptors, so the lookup is always
		// by full name.
		selectedFeatures = findFeatures(value.toString(), "Name");

		// Runs after the value is stored, so the chosen-feature list refreshes against the new
		// selection.
		refreshChosenFeatures();
	}

	private void setSelectedFlag()
	{
		getContext().setVariable("FEATURE_UNINSTALL", "SELECTED");
	}
}
