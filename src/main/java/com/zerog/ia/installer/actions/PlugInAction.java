/*
 * Wraps a plug-in as a custom action. initPlugIn copies the plug-in's main class, names,
 * advertised properties, jar location and image settings into bean properties that are serialized
 * with the action. At install time every advertised property is written to an installer variable
 * before the inherited custom-action install runs. In the designer it builds its tree label and
 * icon from this metadata and reports whether a searched variable appears among the plug-in's
 * property names and values.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PlugIn;
import com.zerog.ia.installer.util.PlugInActionBase;
import com.zerog.ia.installer.util.PlugInClassType;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;

import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import unnamed.FeatureFlags;

public class PlugInAction extends CustomAction implements PlugInActionBase {
	public static String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.PlugIn.visualName");
	/**
	 * TAG is computed once at class load from DESCRIPTION, so reassigning DESCRIPTION later leaves
	 * TAG unchanged.
	 */
	public static final String TAG = DESCRIPTION+": ";

	private PlugIn plugIn=null;
	private String comment="";
	private String descriptiveName="";
	private String sourceJarPath="";
	private boolean hasHelp=false;
	private String specialImagePath=null;
	private boolean hasSpecialImage=false;

	/**
	 * A collection of PropertyData elements where each one
	 * represents a property advertised by the plugin.
	 */
	private java.util.Vector variables = new java.util.Vector();

	static{
		ClassInfoManager.register(PlugInAction.class,
				DESCRIPTION,
				"com/zerog/ia/designer/images/actions/CustomAction.png");
	}


	/**
	 * Needs a non-null plug-in with a path. The jar path is split into resourcePath and
	 * resourceName, e.g. "/plugins/x.jar" gives "/plugins" and "x.jar". The PlugIn object itself
	 * is kept only in the plugIn field, which is not in the serializable list.
	 */
	public void initPlugIn(PlugIn aPlugIn){
		plugIn=aPlugIn;
		setClientClassFullName(aPlugIn.getMainClass());
		setDescriptiveName(aPlugIn.getDescriptiveName());
		setVariables(aPlugIn.getAdvertisedProperties());
		setSourceJarPath(aPlugIn.getPath().getAbsolutePath());
		setHasSpecialImage(aPlugIn.hasSpecialImage());
		setSpecialImagePath(aPlugIn.getSpecialImagePath());
		setRunsAfterFileDeletesNotBefore(aPlugIn.isRunsAfterFileDeletesNotBefore());

		File aFile = new File(aPlugIn.getPath().getAbsolutePath());
		setResourcePath(aFile.getParent());
		setResourceName(aFile.getName());

		hasHelp = aPlugIn.hasHelp();

	}



	public void setSourceJarPath(String sourceJarPath) {
		this.sourceJarPath = sourceJarPath;
	}



	public String getSourceJarPath() {
		return sourceJarPath;
	}



	public void setDescriptiveName(String descriptiveName) {
		this.descriptiveName = descriptiveName;
	}



	public String getDescriptiveName() {
		return descriptiveName;
	}

	/**
	 * Design-time label is TAG, descriptive name, " : ", then the comment, or the client class
	 * name when the comment is null, empty or NONE_YET; the local comment shadows the field.
	 */
	public String getVisualNameSelf(){
		if (Beans.isDesignTime()){
	          String comment=getDescriptiveName()+" : ";
	          if (getComment()==null||getComment().length()<1||getComment().equals(EditMultipleVariables.NONE_YET)){
	        	  comment+=getClientClassFullName();
	          }else{
	        	  comment+=getComment();
	          }
	          return TAG+comment;
		}else{
			return super.getVisualNameSelf();
		}
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public java.util.Vector getVariables(){
		return variables;
	}

	/**
	 * Every element is checked before assigning, so any non-PropertyData element raises
	 * UnsupportedOperationException and leaves the current list in place; the given Vector is
	 * stored itself, not copied.
	 */
	public void setVariables(java.util.Vector vars){
		Enumeration e=vars.elements();
		while (e.hasMoreElements()){
			if (!(e.nextElement() instanceof PropertyData)){
				throw new UnsupportedOperationException();
			}
		}
		this.variables=vars;
	}

	public static String[] getSerializableProperties() {

		return new String[]{"showPleaseWaitPanel",
				"showIndeterminateDialog",
				"dialogLabel",
				"clientClassFullName",
				"resourcePath",
				"resourceName",
				"dependencies",
				"runsAfterFileDeletesNotBefore",
				"comment",
				"descriptiveName",
				"variables",
				"sourceJarPath",
				"hasHelp",
				"hasSpecialImage",
				"specialImagePath"
		};
	}

	/**
	 * Uses each property's raw value; if two entries share a name, the later one's value is left
	 * in the variable.
	 */
	private void applyVariables(){
		Enumeration e=getVariables().elements();
		while (e.hasMoreElements()){
			PropertyData data=(PropertyData)e.nextElement();
			VariableFacade.getInstance().setVariable(data.getPropertyName(),data.getRawValue());
		}
	}

	public IAStatus installSelf() throws Exception{
		// Variables are set before the inherited install so the client class already sees them.
		applyVariables();

		return super.installSelf();
	}

	public static boolean canBeDisplayed() {
			return false;
	}




	public boolean getHasHelp() {
		return hasHelp;
	}

	public void setHasHelp(boolean b) {
		hasHelp = b;
	}

	public boolean getHasSpecialImage() {
		return hasSpecialImage;
	}


	public void setHasSpecialImage(boolean val) {
		hasSpecialImage = val;
	}

	public String getSpecialImagePath() {
		return specialImagePath;
	}

	public void setSpecialImagePath(String path) {
		this.specialImagePath = path;
	}

	/**
	 * Loads the designer renderer by reflection and calls its static getImage. Any failure is
	 * printed and falls back to the superclass icon; a null result from getImage is returned as
	 * is.
	 */
	public Image getMyDesignerTreeIcon(){
		Image image=null;
		try{
			Class c=Class.forName("com.zerog.ia.designer.gui.PlugInCellRenderer");
			Method m=c.getMethod("getImage",new Class[]{Boolean.class,String.class, String.class,PlugInClassType.class});
			java.lang.Object[] objects={new Boolean(hasSpecialImage),specialImagePath,sourceJarPath,PlugInClassType.ACTION};
			image=(Image)m.invoke(null,objects);
		}catch (Exception e){
			System.err.println(e);
			return super.getMyDesignerTreeIcon();
		}
		return image;
	}

	public boolean hasInstallPermissions(){
		return FeatureFlags.hasFlags(20L) || FeatureFlags.hasFlags(25L);
	}
	
	public boolean isVariablePresentInInstallPiece(String aValue, boolean ignoreCase, boolean searchOnlyForTrimmedValue, boolean is_asterisk_get_SystemProperty, String aClassContext){
	    	
	    
	    if(Beans.isDesignTime()){
	    	int dollarSysProp = 0;
	        
			// Returns false at once for any value containing "$", so only bare names are searched;
			// unless searchOnlyForTrimmedValue is set, "FOO" is wrapped to "$FOO$".
			if(aValue.indexOf("$") > -1) return false;
	    	
	    	String tmpStr = new String(aValue);
			
			if(!tmpStr.startsWith("$") && !searchOnlyForTrimmedValue) tmpStr = "$"+tmpStr;
			if(!tmpStr.endsWith("$") && !searchOnlyForTrimmedValue) tmpStr += "$";
			if(ignoreCase) tmpStr = tmpStr.toUpperCase();
			
			boolean piceVariablePresent = super.isVariablePresentInInstallPiece(aValue, ignoreCase, searchOnlyForTrimmedValue, is_asterisk_get_SystemProperty, aClassContext);
			
			String tmpVar = null;
	    	
			ArrayList listOfLabelAndValue = new ArrayList();
			
			
			// Names and values of every property go into one list; entries that are not Strings
			// are skipped by the loop below.
			Vector varsToList = getVariables();
			if((varsToList != null)&&(!varsToList.isEmpty()))
			{
				for(Enumeration e = varsToList.elements(); e.hasMoreElements();)
				{
					PropertyData pd = (PropertyData)e.nextElement();
					listOfLabelAndValue.add(pd.getPropertyName());
					listOfLabelAndValue.add(pd.getPropertyValue());
				}
			}
			
			
			Iterator iterator = listOfLabelAndValue.iterator();
			while(iterator != null && iterator.hasNext())
			{
				Object obj_tmp = iterator.next();
				
				
				if(obj_tmp instanceof String)
				{
					tmpVar = (String) obj_tmp;
					if(!tmpVar.startsWith("$") && !searchOnlyForTrimmedValue) tmpVar = "$"+tmpVar;
					if(!tmpVar.endsWith("$") && !searchOnlyForTrimmedValue) tmpVar += "$";
					
					// The four branches differ only in upper-casing: each candidate is wrapped in
					// "$" unless the search is trimmed, then added when it contains tmpStr.
					// Example: aValue "foo", ignoreCase, not trimmed gives "$FOO$", and a property
					// named "foo" becomes "$FOO$" and is added.
					if(searchOnlyForTrimmedValue &&  ignoreCase)
					{
						tmpVar = tmpVar.toUpperCase();
						int selPosTempVar = tmpVar.indexOf(tmpStr);
						if(selPosTempVar >= 0)
						{
		    				getVariableReferencesOfPiece().add(tmpVar);
		    			}
					}
					else if (searchOnlyForTrimmedValue && (!ignoreCase))
					{
						int selPosTempVar = tmpVar.indexOf(tmpStr);
						if(selPosTempVar >= 0)
						{
		    				getVariableReferencesOfPiece().add(tmpVar);
		    			}
					}
					else if ((!searchOnlyForTrimmedValue) && ignoreCase)
					{
						tmpVar = tmpVar.toUpperCase();
						int selPosTempVar = tmpVar.indexOf(tmpStr);
						if(selPosTempVar >= 0)
						{
		    				getVariableReferencesOfPiece().add(tmpVar);
		    			}
					}
					else
					{
						int selPosTempVar = tmpVar.indexOf(tmpStr);
						if(selPosTempVar >= 0)
						{
		    				getVariableReferencesOfPiece().add(tmpVar);
		    			}
					}
				}
			}
	        
	        
	        
	        
			// True when the superclass search matched or the piece's reference list is non-empty;
			// outside design time the method returns false.
			if(piceVariablePresent || ((getVariableReferencesOfPiece() == null || getVariableReferencesOfPiece().size() <= 0) ? false : true))
			{
			    	
				return true;
			}
			return false;
	    }
		return false;    
	}

}
