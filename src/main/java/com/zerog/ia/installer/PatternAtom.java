/*
 * Holds one include or exclude rule for a file tree: a match kind (begins with, ends with,
 * contains or a regular expression), a match string, a case flag, and whether the rule applies to
 * files, folders or both. matches walks from a file up through its parent folders, stopping at the
 * root it is given, then tests the file's own name, and returns whether the file passes the rule.
 * The same object serves as a table row. Its key is the match kind, and fields 0 to 2 are the
 * match string, the case choice and the type choice, each with its own combo box editor, label and
 * validation.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.Locale;

import javax.swing.DefaultCellEditor;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.InstallerAware;
import unnamed.ChoiceComboBox;
import unnamed.TableRow;
import unnamed.ZGFile;

/**
 * An include/exclude pattern that matches files and folders by name.
 */
public class PatternAtom extends AbstractScriptObject implements TableRow, InstallerAware
{
    // choices for string matching
	public static final String ENDS_WITH = "Ends With";
    public static final String BEGINS_WITH = "Begins With";
    public static final String CONTAINS = "Contains";
    public static final String REG_EXP = "Regular Expression";

    // choices for object inclusion or exclusion
    public static final String EXCLUDES = "Excludes";
    public static final String INCLUDES = "Includes";
    
    // convenience strings for true and false on-screen
    public static final String IGNORES_CASE     = "Yes";       // 'ignores case' == 'true'
    public static final String MATCHES_CASE     = "No";        // 'matches case' == 'false'
    public static final String FILES      = "Files";
    public static final String FOLDER	   = "Folders";
    public static final String FNF	   = "Files and Folders";
    
    /**
     * The order of this array is the order of the column 2 combo box. Storing FNF makes isOfType
     * answer true for both FILES and FOLDER.
     */
    public static final String [] typeOptions
    		= {	FILES,
    			FOLDER,
    			FNF};
    
    public static final String [] caseOptions
		= {	IGNORES_CASE,
			MATCHES_CASE
			};
    
    // convenience array for the 'includes/excludes' options
    public static final String [] includeExclude
		= { EXCLUDES, INCLUDES };
    
    // an array containing all the string choices
    public static final String [] permissibleSearchDescriptionStrings =
        new String [] { BEGINS_WITH,
                        ENDS_WITH,
                        CONTAINS,
                        REG_EXP
                      };

    // inst vars
    // true means matching is case sensitive
    private boolean ignoresCase;
    /**
     * A new atom includes files and folders whose names begin with the empty string, and
     * ignoresCase starts false, so names are compared lowercased. isValid rejects the atom until
     * matchString is non-empty.
     */
    private String searchDescription = BEGINS_WITH;
    private String includeExcludeState = INCLUDES;
    private String matchString = "";
    private String typeOption = FNF;
    
    /**
     * Only the include/exclude state, the match string and the match kind are compared. Two atoms
     * that differ only in the case flag or the type option are therefore equal.
     */
    public boolean equals(Object o)
    {
    	if(o instanceof PatternAtom)
    	{
    		PatternAtom thisAtom = (PatternAtom)o;
    		return getIncludeExcludeState().equals(thisAtom.getIncludeExcludeState())
    				&& getMatchString().equals(thisAtom.getMatchString())
    				&& getSearchDescription().equals(thisAtom.getSearchDescription());
    	}
    	return false;
    }
    
    
    
    /**
     * Method used for XML serialization
     */
    public static String [] getSerializableProperties()
    {
        return new String []{ "searchDescription", 
                              "includeExcludeState", 
                              "matchString", 
                              "ignoresCase",
                              "typeOption"
                            };
    }
    
    
    /**
     * sees if a file [or one of its parents] matches the pattern
     */
    public boolean matches( File f, File relativeTo)
	{
		// Both java.io.File arguments are wrapped in ZGFile and passed to the ZGFile overload.
		return matches( new ZGFile(f), new ZGFile(relativeTo));
	}
    
    public boolean matches( ZGFile f, ZGFile relativeTo)
	{
		if (f.equals(relativeTo))
			return false;  // we stop matching at the root installation location
		// A path that does not exist passes before any name is tested.
		if( !f.exists() )
			return true;
		// For folder rules, the walk starts at the folder itself, or at the parent folder for a
		// file, and climbs until it reaches relativeTo or the top of the file system. Only folders
		// below relativeTo are tested.
		if(isOfType(FOLDER))
		{
			File ftemp = (f.isDirectory() ? f : f.getParentFile());
			while( ftemp != null && !ftemp.equals(relativeTo) )
			{
				// This condition holds exactly when the folder name matches, under either state.
				// For example, with Excludes and ENDS_WITH "tmp", a folder "cache.tmp" gives
				// matchesSearchDescription false, which equals isIncludes() false, so the method
				// returns false.
				if( matchesSearchDescription(ftemp.getName()) == isIncludes() ) // folder is included or excluded respectively
					return isIncludes();
				ftemp = ftemp.getParentFile();
			}
		}
		
		// The file's own name is tested only for regular files, and only when the type option
		// covers FILES.
		if(isOfType(FILES) && f.isFile())
		{
			return this.matchesSearchDescription( f.getName() );
		}
		
		// When nothing was decided above, an Includes rule rejects the file and an Excludes rule
		// lets it pass. For example, an Includes FOLDER rule with no matching ancestor returns
		// false.
		return !isIncludes();
	}
	
	
	private boolean matchesSearchDescription( String fileName )
	{
		// Each branch returns isIncludes() == nameMatch, meaning "the name passes": the raw match
		// under Includes and its negation under Excludes. A null or unknown description falls into
		// the contains branch.
		String sd = getSearchDescription();  // field used frequently
		if( ENDS_WITH.equals(sd) )
		{
			return ( isIncludes() == endsWithMatch(fileName) );
		}else if( BEGINS_WITH.equals(sd) )
		{
			return ( isIncludes() == beginsWithMatch(fileName) );
		}else if( REG_EXP.equals(sd) )
		{
			return ( isIncludes() == this.regexMatch(fileName) );
		}else    // default catch all is CONTAINS
		{
			return ( isIncludes() == this.containsMatch(fileName) );
		}
	}
	
	
	
	
	private boolean endsWithMatch( String fileName )
	{
		if( fileName == null )
			return false;
			
		// When ignoresCase is true the comparison is exact. Otherwise both sides are lowercased
		// with Locale.ENGLISH so the result does not depend on the default locale.
		if( ignoresCase )
			return fileName.endsWith( getMatchString() );
		
		return fileName.toLowerCase(Locale.ENGLISH).endsWith( getMatchString().toLowerCase(Locale.ENGLISH) )	;
	}
	
	
	
	
	private boolean beginsWithMatch( String fileName )
	{
		if( fileName == null )
			return false;
		
		// if the string to match is too big
		// to conceivably be found in the filename, 
		// automatically return false
		if( getMatchString().length() > fileName.length() )
			return false;
			
		// handle case sensitivity
		if( ignoresCase )
		{
			// The length check above keeps substring in range. For example, with match "Read" and
			// name "README.txt", the exact branch compares "READ" with "Read" and gets false,
			// while the lowercased branch compares "read" with "read" and gets true.
			return fileName.substring(0, getMatchString().length()).equals( getMatchString() );
		}else
		{
			return fileName.toLowerCase(Locale.ENGLISH).substring(0, getMatchString().toLowerCase(Locale.ENGLISH).length()).equals(getMatchString().toLowerCase(Locale.ENGLISH));
		}
	}
	
	
	
	
	private boolean containsMatch( String fileName )
	{
		if( fileName == null )
			return false;
			
		if( ignoresCase )
		{
			// An empty match string is found at index 0, so every non-null name matches it.
			return fileName.indexOf( getMatchString() ) != -1;
		}else
		{
			return fileName.toLowerCase(Locale.ENGLISH).indexOf( getMatchString().toLowerCase(Locale.ENGLISH) ) != -1;
		}
	}
	
	
	
	
	private boolean regexMatch( String fileName )
	{
		RE re;
		try
		{
			// The pattern is compiled again on every call. An invalid pattern is printed and
			// counts as no match, so under Excludes every file passes and under Includes no file
			// name matches.
			re = new RE(getMatchString());
		} catch (RESyntaxException e)
		{
			System.err.println("Regular expression was invalid: "+e);
			return false;
		}
		return re.match(fileName);
	}
    
    
    
    
    
	/** 
	 * returns true if state is "Excludes"
	 */
    public boolean isExcludes()
    {
    	// Any other value, including null, makes the atom behave as Includes.
    	if( EXCLUDES.equals(includeExcludeState) )
    		return true;
    	
    	return false;
    }
    
    
    
    /**
     * if not excluded, it must be included.  hence, if not excluded, returns true
     */
    public boolean isIncludes()
    {
        return !isExcludes();
    }

    
    
    /**
     * returns the current include/exclude state
     */
    public String getIncludeExcludeState()
    {
        return includeExcludeState ;
    }
    
    
    
    /**
     * sets the state to whatever is passed in
     */
    public void setIncludeExcludeState( String s )
    {
        // No check is made, so a value other than EXCLUDES acts as INCLUDES.
        includeExcludeState = s;
    }

    
    
    
    /**
     * returns what kind of string match to perform
     */
    public String getSearchDescription()
    {
        return searchDescription;
    }

    
    
    
    
    /**
     * sets the kind of string match to perform
     */
    public void setSearchDescription( String s )
    { 
        searchDescription = s;
        // Choosing a regular expression sets ignoresCase to true, which means exact,
        // case-sensitive matching. Choosing another kind later does not reset the flag.
        if (REG_EXP.equals(s))
        {
        	// regular expressions are always matched case sensitively
        	this.ignoresCase = true;
        }
    }


    
    
    /**
     * returns the string to match to
     */
    public String getMatchString()
    {
        return matchString;
    }

    
    
    
    /**
     * sets the String to match to
     */
    public void setMatchString( String s )
    {
        matchString = s;
    }




    /**
     * returns a cell editor for the given column, or null if the column has no special editor
     */
    public Object getSpecialCellEditor(int columnIndex)
    {
    	// Column -1 is the key column and offers the four match kinds.
    	if( columnIndex == -1 )
    	{
    		ChoiceComboBox jcb = new ChoiceComboBox();
	        for( int i = 0; i < permissibleSearchDescriptionStrings.length; i++ )
	        {
	            jcb.addItem( permissibleSearchDescriptionStrings[i] );
	        }
	        return new DefaultCellEditor(jcb);
    	}else if(columnIndex == 0)
    	{
    		return null;
    	}else if(columnIndex == 1)
    	{
    		ChoiceComboBox jcb = new ChoiceComboBox();
	        // For a regular expression only "No" is offered, which agrees with the flag that
	        // setSearchDescription forced.
	        if (!REG_EXP.equals(this.searchDescription))
	        {
		        for( int i = 0; i < caseOptions.length; i++ )
		        {
		            jcb.addItem( caseOptions[i] );
		        }
	        }else
	        {
	        	jcb.addItem(MATCHES_CASE);
	        }
	        return new DefaultCellEditor(jcb);
    	}else if(columnIndex == 2)
    	{
    		ChoiceComboBox jcb = new ChoiceComboBox();
	        for( int i = 0; i < typeOptions.length; i++ )
	        {
	            jcb.addItem( typeOptions[i] );
	        }
	        return new DefaultCellEditor(jcb);
    	}
    	return null;
    }
    
    
    
    
    
    /**
     * The key is the match kind, so setKey goes through setSearchDescription and picks up its
     * regular-expression side effect.
     */
    public String getKey()
    {
        return getSearchDescription();
    }
    
    
    
    public void setKey( String key ) 
    {
        setSearchDescription( key );
    }

    
    
    
    public Class getKeyClass()
    {
        return Object.class;
    }
    
    
    
        
    public Object getValue( int fieldNumber )
    {
    	if(fieldNumber == 0)
    	{
    		return getMatchString();
    	}else if(fieldNumber == 1)
    	{
    		// The case field is returned as the display string "Yes" or "No", not as a boolean.
    		return getIgnoresCase();
    	}else if(fieldNumber == 2)
    	{
    		return getTypeOption();
    	}else
    		return "";
    }
        
    
    
    
    public Class getFieldClass(int fieldNumber)
    {
    	return Object.class;
    }
    
    
    
    
    public int getNumberFields() 
    {
        // This count must agree with the branches in getValue, setValue, getFieldLabel and
        // getSpecialCellEditor.
        return 3;
    }
    
    public String getIgnoresCase()
    {
    	// For example, a field value of true, meaning case is matched, shows as "No".
    	return (ignoresCase ? "No" : "Yes");
    }
    
    public void setIgnoresCase(String ignoresCase)
    {
    	// "No" sets the field to true. Any other string, including "Yes", sets it to false. A null
    	// argument throws NullPointerException.
    	this.ignoresCase = ignoresCase.equals(MATCHES_CASE);
    }
    
    public void setIgnoresCase(boolean ignoresCase)
    {
    	// This overload takes the opposite sense: passing true, meaning ignore case, stores false.
    	this.ignoresCase = !ignoresCase;
    }
    
    public String getTypeOption()
    {
    	return typeOption;
    }
    
    public void setTypeOption(String option)
    {
    	this.typeOption = option;
    }
    
    public void setValue( int fieldNumber, Object value ) 
    {
    	// Each value is cast to String, so a value of another type throws ClassCastException.
    	// Indices outside 0 to 2 are ignored.
    	if(fieldNumber == 0)
    	{
    		setMatchString((String)value);
    	}else if(fieldNumber == 1)
    	{
    		setIgnoresCase((String)value);
    	}else if(fieldNumber == 2)
    	{
    		setTypeOption((String)value);
    	}
    }

    
    
    
    public String getKeyLabel()
    {
        return IAResourceBundle.getValue("Designer.Customizer.PatternAtom.condition");
    }
    
    
    
    public String getFieldLabel( int fieldNumber )
    {
    	// Labels are looked up in the resource bundle. Any other index gets a single space.
    	if(fieldNumber == 0)
    	{
        	return IAResourceBundle.getValue("Designer.Customizer.PatternAtom.matchTo");
    	}else if(fieldNumber == 1)
    	{
    		return IAResourceBundle.getValue("Designer.Customizer.PatternAtom.ignoreCase");
    	}else if(fieldNumber == 2)
    	{
    		return IAResourceBundle.getValue("SubInstallerVariableAtom.type");
    	}else
    		return " ";
    }
        
    
    
    
    public boolean collectionHandlesColumn(int columnNumber)
    {
        return false;
    }

    
    
    
    public boolean checksDuplicate()
    {
        return true;
    }
    
    
    
    
    public boolean isDuplicate( TableRow first, TableRow second )
    {
    	boolean allPropertiesEq = true;
    	// this takes care of the search description and match string values
    	for(int i=0;i<first.getNumberFields();i++)
    	{
    		if(!first.getValue(i).equals(second.getValue(i)))
    		{
    			allPropertiesEq = false;
    			break;
    		}
    	}
        return (allPropertiesEq && first.getKey().equals( second.getKey() ));
    }
    
    

    public boolean validates()
    {
        return true;
    }
    
    
    
    
    public boolean isValid( TableRow candidate )
    {
        // A new atom fails here because its matchString is "". So does a row whose key or any
        // field value is null or empty.
        if( candidate.getKey() == null 
            || candidate.getKey().equals("") )
            return false;
        
        for( int i = 0; i < candidate.getNumberFields(); i++ )
        {
            if( candidate.getValue(i) == null 
                || candidate.getValue(i).equals("") )
                return false;
        }
        
        return true;
    }


	/**
	 * No installer state is kept, so this does nothing.
	 */
	public void setInstaller(Installer installer){}
	
	public boolean isOfType(String type)
	{
		// Storing FNF makes every query true. isOfType(FNF) is true only when FNF is stored.
		return typeOption.equals(type) || typeOption.equals(FNF);
	}
}
