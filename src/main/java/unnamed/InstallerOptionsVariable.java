package unnamed;

/**
 * The <code>IA_INSTALLER_OPTIONS</code> variable.
 * <p>Once enabled, only the "true" and "false" settings are accepted (case-insensitive);
 * the value is stored in upper case.
 */
public class InstallerOptionsVariable extends RuntimeVariable
{
	private String value;
	private boolean enabled = false;

	@Override
	public String getVariableName()
	{
		return "IA_INSTALLER_OPTIONS";
	}

	@Override
	public void setInstallValue(Object newValue)
	{
		updateValue(newValue);
	}

	@Override
	public void setUninstallValue(Object newValue)
	{
		updateValue(newValue);
	}

	private void updateValue(Object o)
	{
		// Until setEnabled(true), every value is ignored. Non-strings and other words are also
		// ignored and keep the previous value.
		if (enabled && o != null && o instanceof String)
		{
			String newValue = ((String)o).trim();

			if (newValue.equalsIgnoreCase("TRUE") || newValue.equalsIgnoreCase("FALSE"))
			{
				this.value = newValue.trim().toUpperCase();
			}
		}
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public String toString()
	{
		// Null until an accepted value has been stored.
		return this.value;
	}
}
