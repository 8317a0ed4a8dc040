package unnamed;

/**
 * The <code>FEATURE_UNINSTALL</code> variable: the uninstall type, <i>COMPLETE</i> or <i>SELECTED</i>.
 * Setting it to <i>COMPLETE</i> selects all installed features for uninstall.
 */
public class FeatureUninstallTypeVariable extends FeatureUninstallVariable
{
	/** The values accepted by this variable: <code>("COMPLETE", "SELECTED")</code>*/
	public final static ValueList completeValue	= new ValueList("COMPLETE", "SELECTED");

	public FeatureUninstallTypeVariable(VariableContext c)
	{
		super(c);

		//Initialize this variable to a default value:
		storeValue("COMPLETE");
	}

	@Override
	public String getVariableName()
	{
		return "FEATURE_UNINSTALL";
	}

	@Override
	public void setUninstallValue(Object value)
	{
		// Values outside COMPLETE and SELECTED are ignored without logging.
		if (completeValue.contains(value))
		{
			storeValue(value);

			// SELECTED only stores the type; the current uninstall list is left as it is.
			if (value.toString().equals("COMPLETE"))
			{
				loadUninstallList();
			}
		}
	}
}
