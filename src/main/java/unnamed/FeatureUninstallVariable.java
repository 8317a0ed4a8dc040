package unnamed;

import com.zerog.registry.FeatureDescriptor;

import java.util.Vector;

/**
 * Base class for variables that select installed features for uninstall.
 */
public abstract class FeatureUninstallVariable extends RuntimeVariable
{
	public FeatureUninstallVariable(VariableContext context)
	{
		super(context);
	}
	
	/** 
	 * Loads all features into the <code>FEATURE_UNINSTALL_LIST</code> variable, and sets each feature as selected for uninstall.
	 */
	public void loadUninstallList()
	{
		FeatureDescriptor[] allFeatures = toDescriptorArray(getInstalledFeatures());
			
		selectForUninstall(allFeatures);
				
		setVariableValue("FEATURE_UNINSTALL_LIST", joinFeatureProperty(allFeatures, "Name"));
	}
	
	/**
	 * Returns all features whose given property matches any of the comma-separated names (case-insensitive).
	 */
	public FeatureDescriptor[] findFeatures( String names, String propertyName )
	{
		Vector allFeatures = getInstalledFeatures();
		//Get the list of names of all features:
		ValueList allFeatureNames = new ValueList(allFeatures).mapEach(propertyName).mapEach("toLowerCase");
		//Get the list of names we're searching for:
		ValueList namesToFind = 
			ValueList.split(names, ",").mapEach("trim").mapEach("toLowerCase");
		
		Vector foundFeatures = new Vector();
		
		//Iterate over the list of names to find, adding the corresponding features to foundFeatures:
		for (int x = 0; x < namesToFind.size(); x++) {
			// indexOf takes the first match, so features sharing a name resolve to the first. A
			// name listed twice adds the feature twice. Output follows the order given: "b, A"
			// returns B then A.
			int i = 
				allFeatureNames.indexOf(namesToFind.get(x).toString());
				
			if (i >= 0) 
				foundFeatures.add(allFeatures.get(i));	
		}
			
		FeatureDescriptor[] found = new FeatureDescriptor[foundFeatures.size()];
		foundFeatures.toArray(found);
			
		return found;
	}
	
	/**
	 * Joins the feature names or short names (specified in the 'propertyName' arg) of a FeatureDescriptor array with 
	 * a comma-delimiter (e.g., feature1,feature2,feature3).
	 */
	public String joinFeatureProperty(FeatureDescriptor[] features, String propertyName)
	{
		String featureList = "";
		
		for (int x = 0; x < features.length; x++) {
			String fName = null;
			
			if (propertyName.equals("Name"))
				fName = features[x].getName();
			else if (propertyName.equals("ShortName"))
				fName = features[x].getShortName();
			
			// Features lacking the requested property are skipped; an unknown propertyName gives
			// an empty string.
			if (fName != null) {
				if (!featureList.equals("")) featureList += ",";
				featureList += fName;
			}
		}
		
		return featureList;
	}
	
	private FeatureDescriptor[] toDescriptorArray(Vector featureList)
	{
		FeatureDescriptor[] arr = new FeatureDescriptor[featureList.size()];
		featureList.toArray(arr);
		return arr;
	}
	
	private Vector getInstalledFeatures()
	{
		// A new reader is built on every call, so each lookup reads the registry again.
		return new InstalledFeatureReader(
			getContext().getRegistry(),
			getContext().getProductID(),
			getContext().getProductPath(),
			true
		).getAllFeatures();
	}
	
	@Override
	public void setInstallValue(Object value)
	{
		// Only uninstall-time values are accepted.
		throw new UnsupportedOperationException("The " + getVariableName() + " variable is NOT available at install time.");	
	}
	
	public void selectForUninstall(FeatureDescriptor[] features)
	{
		getContext().selectFeaturesToUninstall(features);
	}

}
