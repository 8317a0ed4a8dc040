/*
 * Keeps one shared list of file-extension entries, each tying an extension to an Expression, and
 * uses it to add an expression's rules to install files whose resource names carry that extension,
 * or to take them out again. Edits to a managed expression or to one of its rules are then
 * carried, by action code, to every piece reachable from the installer of the piece set with
 * setObject, so setObject must be called before doCascadeUpdateOfExpression.
 * addExpressionToInstallPiece needs setInstallTree first, and doExtensionsTableUpdate needs
 * setFileExtensionContainer first. A rule on a piece stays linked to its expression through its
 * expression ID, and the dissociate methods clear that ID once the piece's rule expression no
 * longer holds the expression's text. The rule expression text is rewritten with regular
 * expressions that splice rule IDs in or out and then tidy the operators and parentheses left
 * behind.
 */
package com.zerog.ia.designer.manageexpressions.fileextension;

import com.zerog.ia.designer.InstallTreeCustomizer;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.manageexpressions.Expression;
import com.zerog.ia.designer.manageexpressions.ManageExpressions;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.rules.ArchitectureChk;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.rules.i5OSPrimaryLanguageInstallCondition;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.ZGUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FileExtensionContainer;

/**
 * Singleton holding both the extension entries and the designer state that the cascade and
 * dissociate operations read.
 */
public class FileExtensions extends AbstractScriptObject
{

	/**
	 * List order matters: remove(int) and cleanUpFileExtensions work by position, and
	 * doApplyOrRemoveAction acts on matching entries in this order.
	 */
	private ArrayList<FileExtensionEntry> fileExtensionEntries = new ArrayList<FileExtensionEntry>();
	/**
	 * Created eagerly, so getInstance returns this object unless the field has been set to null.
	 */
	private static FileExtensions instance = new FileExtensions();
	/**
	 * Joins two rule expressions; the spaces around the operator keep rule IDs as separate tokens
	 * for the space-delimited searches in doFormatingBasedOnDissociation.
	 */
	private final String AND_OPERATOR = " && ";

	
	private boolean applyAutoEnabled;
	private InstallTreeCustomizer installTree;
	/**
	 * Only its installer is used, as the root that doCascadeUpdateOfExpression walks.
	 */
	private InstallPiece object;
	private FileExtensionContainer fileExtensionContainer;
	/**
	 * Rule expression text held before an edit; dissociateExpression compares it, with spaces
	 * removed, against the edited text. Starts empty.
	 */
	private String tmpRuleExpression = "";
	/**
	 * Position of the selected rule in the piece's rule list; dissociateExpression uses it to find
	 * where the applied expression's block of rules begins. Static and public, so every caller
	 * shares one value.
	 */
	public static int SELECTED_INDEX = 0;
	
	/**
	 * Action codes that doCascadeAction dispatches on; any other code does nothing there.
	 */
	public static final int CASCADE_ADD_RULE = 100;
	public static final int CASCADE_REMOVE_RULE = 101;
	public static final int CASCADE_PROPERTY_CHANGE = 102;
	public static final int CASCADE_DELETE_EXPRESSION = 103;
	public static final int CASCADE_MODIFY_RULE = 104;
	public static final int CASCADE_MODIFY_EXPRESSION = 105;
	public static final int CASCADE_MODIFY_RULE_LIST = 106;
	
	/**
	 * Action codes for dissociateExpression: DISSOCIATE_ON_EXPRSTRING_EDIT takes its own branch,
	 * and every other code takes the rule-block branch.
	 */
	public static final int DISSOCIATE_ON_REMOVE_RULE = 107;
	public static final int DISSOCIATE_ON_TABLE_EDIT = 108;
	public static final int DISSOCIATE_ON_PROPERTY_CHANGE = 109;
	public static final int DISSOCIATE_ON_EXPRSTRING_EDIT = 110;
	
	
	
	public static FileExtensions getInstance()
	{
		if(instance == null)
		{
			instance = new FileExtensions();
		}
		return instance;
	}
	
	public ArrayList<FileExtensionEntry> getFileExtensionEntries()
	{
		return fileExtensionEntries;
	}

	/**
	 * Replaces the list reference itself, so later adds and removes act on the caller's list.
	 */
	public void setFileExtensionEntries( ArrayList<FileExtensionEntry> fileExtensionEntries )
	{
		this.fileExtensionEntries = fileExtensionEntries;
	}
	
	public boolean isApplyAutoEnabled()
	{
		return applyAutoEnabled;
	}

	public void setApplyAutoEnabled( boolean applyAutoEnabled )
	{
		this.applyAutoEnabled = applyAutoEnabled;
	}
	
	public InstallTreeCustomizer getInstallTree()
	{
		return installTree;
	}

	public void setInstallTree( InstallTreeCustomizer installTree )
	{
		this.installTree = installTree;
	}
	
	public InstallPiece getObject()
	{
		return object;
	}

	public void setObject( InstallPiece object )
	{
		this.object = object;
	}
	
	public FileExtensionContainer getFileExtensionContainer()
	{
		return fileExtensionContainer;
	}

	public void setFileExtensionContainer( FileExtensionContainer fileExtensionContainer )
	{
		this.fileExtensionContainer = fileExtensionContainer;
	}
	
	public String getTmpRuleExpression()
	{
		return tmpRuleExpression;
	}

	public void setTmpRuleExpression( String tmpRuleExpression )
	{
		this.tmpRuleExpression = tmpRuleExpression;
	}
	
	
	public boolean addAllFileExtensions( ArrayList<FileExtensionEntry> fileExtensionEntries )
	{
		return this.fileExtensionEntries.addAll( fileExtensionEntries );
	}
	
	public boolean addFileExtension( FileExtensionEntry fileExtensionEntry )
	{
		return this.fileExtensionEntries.add( fileExtensionEntry);
	}
	
	public void removeAllFileExtensions( ArrayList<FileExtensionEntry> fileExtensionEntries )
	{
		this.fileExtensionEntries.clear();
	}
	
	/**
	 * Removes the first entry equal to the argument; an empty list or a null entry leaves the list
	 * unchanged.
	 */
	public void removeFileExtensions( FileExtensionEntry fileExtensionEntry)
	{
		if( this.fileExtensionEntries.size() > 0  && fileExtensionEntry != null )
			this.fileExtensionEntries.remove(fileExtensionEntry);
	}
	
	/**
	 * Only an empty list is guarded; an index outside the list still throws
	 * IndexOutOfBoundsException from ArrayList.
	 */
	public void remove( int index )
	{
		if( this.fileExtensionEntries.size() > 0 )
			this.fileExtensionEntries.remove(index);
	}
	

	/**
	 * Compares trimmed extensions without regard to case, after stripping one leading dot from the
	 * configured extension only, so "txt" against ".TXT" is true. A null argument throws inside
	 * the try and yields false.
	 */
	public boolean isExtensionSame( String currentExtension, String entryExtension )
	{
		 boolean extensionSame = false;
		 
		 try
		 {
			currentExtension = currentExtension.trim();
			entryExtension = entryExtension.trim();
				
			if( entryExtension.startsWith(".") )
			entryExtension = entryExtension.substring( 1 );
			
			if( currentExtension.equalsIgnoreCase( entryExtension ) )
				extensionSame = true;
			
			return extensionSame;
		 }
		 catch( Exception e )
		 {
			 return false;
		 }
	}
	
	// checking whether the installPiece is an instance of Installfile or ZipFile
	public boolean isInstallFile( InstallPiece installPiece )
	{

		// Exact class match first; otherwise a class whose simple name equals InstallFile or
		// InstallZipfile, ignoring case, also counts, while a subclass with any other name does
		// not.
		if(installPiece.getClass() != InstallFile.class && installPiece.getClass() != InstallZipfile.class) 
		{
			if( new InstallFile().getClass().getSimpleName().equalsIgnoreCase(installPiece.getClass().getSimpleName()) ||
			new InstallZipfile().getClass().getSimpleName().equalsIgnoreCase(installPiece.getClass().getSimpleName()) )
		{
			return true;
		}
		else
		return false;
		}
		else
		{
		return true;
		}
	}
	
	public boolean isActionGroup( InstallPiece installPiece )
	{
		// Same test as isInstallFile, for ActionGroup: an exact class match or an equal simple
		// name.
		if( installPiece.getClass() != ActionGroup.class && !new ActionGroup().getClass().getSimpleName().equalsIgnoreCase(installPiece.getClass().getSimpleName())  )
			return false;
		else
			return true;
	}
	
	/**
	 * Adds the expression only when no rule on the file already carries its expression ID. Each of
	 * the expression's rules is copied onto the file, then the expression text is ANDed onto the
	 * file's rule expression. For example, existing "R1" plus expression "R2 || R3" gives "R1 &&
	 * (R2 || R3)", while expression "R4" gives "R1 && R4".
	 */
	public void addExpressionToInstallPiece(InstallFile installFile, Expression expression )
	{
		 try
		 {
			
			 if( !isExprAlreadyApplied( installFile, expression ) )
			 {
				 Rule rule = null;
				 StringBuilder ruleExpressionBuilder = new StringBuilder("(");
				 
				 Iterator iterator = expression.getAllRules().iterator();
				 
				 while( iterator.hasNext() )
				 {
					 rule = (Rule)iterator.next();
					 // The source rule is detached from its container before the copy is taken;
					 // the copy is flagged as not belonging to the manage expressions component,
					 // which lets setRuleDirty mark it dirty.
					 rule.setContainer(null);
					 rule = (Rule)rule.getCopy();
					 rule.setManageExprComponent(false);
					 installFile.addRule( rule );
					 // Called once per copied rule, so the install tree's sub-containers are
					 // refreshed after each addition.
					 installTree.setObjectOnSubContainers(installFile);
				 }
				 String expressionConstruct = expression.getExpression();
				 expressionConstruct = expressionConstruct.trim();
				 ruleExpressionBuilder.append( expressionConstruct );
				 boolean exprStartsEndsParentheses = false;
				 // Text already starting with "(" and ending with ")" is not wrapped a second
				 // time.
				 if( expressionConstruct.startsWith("(") && expressionConstruct.endsWith(")") )
					 exprStartsEndsParentheses = true;
				 
				 // drop the added opening parenthesis when the expression needs no wrapping, otherwise close it
				 if( (ruleExpressionBuilder.indexOf("&") == -1 && ruleExpressionBuilder.indexOf("|") == -1 ) || exprStartsEndsParentheses )
					 ruleExpressionBuilder.deleteCharAt(0);	
				 else
					 ruleExpressionBuilder.append(")");
				 
				 
					 String finalRuleExpression = "";
					 
					 // An empty rule expression takes the new text alone, so no leading " && " is
					 // produced.
					 if( installFile.getRuleExpression().length() > 0 )
						finalRuleExpression = installFile.getRuleExpression() + AND_OPERATOR + ruleExpressionBuilder.toString();
					 else
						finalRuleExpression = ruleExpressionBuilder.toString();
					 	
					 installFile.setRuleExpression(finalRuleExpression);
				}
		 }
		 catch( Exception e )
		 {
			 // Failures are only logged; rules already added before the failure stay on the file.
			 System.err.println("Error while applying expression to file: " + installFile.getResourceName() );
		 }
	 
	}
	
	/**
	 * Removes every rule whose trimmed expression ID equals the expression's ID (case-sensitive
	 * here, unlike isExprAlreadyApplied), blanks that rule's ID in the text, and then repairs the
	 * operators left dangling.
	 */
	public void deleteExpressionFromInstallPiece( InstallPiece installPiece, Expression expression )
	{
		try
		{
			boolean ruleMatchFound = false;
			 Iterator iterator = installPiece.getAllRules().iterator();
			 installPiece.getRuleExpression();
			 
				 while( iterator.hasNext() )
				 {
						Rule rule =(Rule) iterator.next();
					 
						String ruleId = rule.getRuleId();
						
						if( ( rule.getExpressionID() != null ) && ( rule.getExpressionID().trim().equals(expression.getExpressionID()) ) )
						{
							ruleMatchFound = true;
							iterator.remove();
							installPiece.setRuleExpression( ZGUtil.replaceAll( installPiece.getRuleExpression(), ruleId, "" ).trim() );
						}
				 }
			 
				 // The repair pass runs only when at least one rule was removed, so an untouched
				 // expression keeps its exact text.
				 if( ruleMatchFound )
					 installPiece.setRuleExpression( formatExpressionAfterRuleDeletion( installPiece.getRuleExpression() ) );
				 
		}
		catch( Exception e )
		{
			System.err.println("Error while removing applied expression");
		}
	}
	
	// Getting the File extension
	public String getExtension( InstallFile installFile )
	{
		String extension = "";
		
		try
		{
			String modName = installFile.getResourceName();
			modName = modName.trim();
			if( modName.lastIndexOf('.') > 0 )
			{
				extension = modName.substring( modName.lastIndexOf('.') + 1 ).trim().toLowerCase();
			}
			return extension;
		}
		catch( Exception e )
		{
			return "";
		}
	}
	
	/**
	 * Needs setFileExtensionContainer to have been called, or the container field is null.
	 */
	public void doExtensionsTableUpdate( Expression currentExpressionString )
	{
		this.fileExtensionContainer.updateExtensionsTable( currentExpressionString );
	}
	
	/**
	 * Handles the piece itself when it is an install file, then each of its direct children only,
	 * without recursing further. Children are cast to InstallFile without the isInstallFile test,
	 * so every child must be one.
	 */
	public void applyExpressionAutomatically( InstallPiece installPiece )
	{
		if( isInstallFile(installPiece) )
		{
			doApplyOrRemoveAction( (InstallFile)installPiece );
		}

		Enumeration enumeration = installPiece.getChildrenOfType(InstallPiece.class);
		while( enumeration.hasMoreElements() )
		{
			installPiece = (InstallPiece)enumeration.nextElement();
			doApplyOrRemoveAction( (InstallFile)installPiece );
		}
	}
	
	/**
	 * Every entry whose extension matches the file's acts in list order: enabled entries add their
	 * expression and disabled ones remove it, so two matching entries can undo each other.
	 */
	private void doApplyOrRemoveAction( InstallFile installFile )
	{
		String fileExtensionConfigured = "";
		 Iterator iterator = getFileExtensionEntries().iterator();
		 FileExtensionEntry fileExtensionEntry = null;
		 
		 while( iterator.hasNext() )
		 {
			 fileExtensionEntry = (FileExtensionEntry)iterator.next();
			 fileExtensionConfigured = fileExtensionEntry.getFileExtension().trim();
			 
			 if( isExtensionSame( this.getExtension(installFile),  fileExtensionConfigured ) )
			 {
				 if( fileExtensionEntry.isFileExtEnabled() )
				 {
					 addExpressionToInstallPiece( installFile, fileExtensionEntry.getExpression() );
				 }
				 else
				 {
					 deleteExpressionFromInstallPiece( installFile, fileExtensionEntry.getExpression());
				 }
			 }
		 }
	}
	
	/**
	 * Expression IDs are compared trimmed and without regard to case; the search stops at the
	 * first matching rule.
	 */
	private boolean isExprAlreadyApplied( InstallFile installFile, Expression expression )
	{
		boolean isAppliedAlready = false;
		Iterator ruleIterator = installFile.getAllRules().iterator();
		While_outer:
		while( ruleIterator.hasNext() )
		{
			Rule rule = (Rule)ruleIterator.next();
			if(  rule.getExpressionID() != null && rule.getExpressionID().trim().equalsIgnoreCase(expression.getExpressionID()) )
			{
				isAppliedAlready = true;
				break While_outer;
			}
		}
	
		return isAppliedAlready;
	}
	
	
	/**
	 * Repairs a rule expression after rule IDs have been blanked out of it. The passes first drop
	 * a "!" left in front of an operator or ")", then drop operators directly after "(" or before
	 * ")". A mixed "&& ||" pair becomes "||" and "|| &&" becomes "&&". Empty parentheses are
	 * removed and runs of operators are collapsed. A null input gives "".
	 */
	public String formatExpressionAfterRuleDeletion( String expression )
	{
		if(expression == null) return "";
		
		 expression =  expression.replaceAll("(\\!+)(\\s*)(\\&+)", "");
		 expression =  expression.replaceAll("(\\!+)(\\s*)(\\|+)", "");
		 expression =  expression.replaceAll("(\\!+)(\\s*)(\\)+)", ")");
		 // For example "( && R2)" becomes "( R2)".
		 expression =  expression.replaceAll("\\((\\s*)(&+)", "\\(");
		 expression =  expression.replaceAll("(\\&+)(\\s*)\\)", "\\)");
		 expression =  expression.replaceAll("\\((\\s*)(\\|+)", "\\(");
		 expression =  expression.replaceAll("(\\|+)(\\s*)\\)", "\\)");
		 expression =  expression.replaceAll("(\\&+)(\\s*)(\\|+)", "\\||");
		 expression =  expression.replaceAll("(\\|+)(\\s*)(\\&+)", "\\&&");
		 // "( )" with any amount of whitespace inside is removed entirely.
		 expression =  expression.replaceAll("\\((\\s)*\\)", "");
		 expression =  expression.replaceAll("\\((\\s&&\\s)*\\)", " ");
		 expression =  expression.replaceAll("\\((\\s[||]\\s)*\\)", " ");
		 // Needs two or more "&&" in a row, so a single "&& " is untouched, while "R1 &&  && R3"
		 // becomes "R1  && R3".
		 expression =  expression.replaceAll("((&&(\\s)*){2,})",  " && ");
		 // The character class matches single pipes, so even a plain "|| " run is rewritten to "
		 // || "; only the spacing changes.
		 expression =  expression.replaceAll("(([||](\\s)*){2,})", " || ");
		 // The mixed-operator passes run again because the collapsing above can leave new "&&" and
		 // "||" pairs next to each other.
		 expression =  expression.replaceAll("(\\&+)(\\s*)(\\|+)", "\\||");
		 expression =  expression.replaceAll("(\\|+)(\\s*)(\\&+)", "\\&&");
		 
		 return ZGUtil.trimRuleExpression( expression );
	}
	
	/**
	 * Plain substring search, restarting one character past each hit, so overlapping hits count.
	 * For "R1 && R1", ID "R1" and n = 2 it returns 6. It returns -1 when there are fewer than n
	 * hits, and n of 0 or 1 both give the first hit.
	 */
	public int getIndexOfNthOccurance( String ruleExpression, String ruleId, int nthOccuranceRequired )
	{
		int index = ruleExpression.indexOf( ruleId );
		
		if( index == -1 )
			return -1;
		
		int counter = 1;
		
		while( counter < nthOccuranceRequired )
		{
			index = ruleExpression.indexOf( ruleId, index + 1 );
			if( index == -1 )
				return -1;
			
			counter++;
		}

		return index;
	}

	/* function getIndexOfNthExactMatch(fullString, subString, 3); */ 
	/* will return the index of the 3rd occurance of the subString, doing exact string match i.e. space searching, can deal with parantheses also */ 
	public int getIndexOfNthExactMatch(String str, String search, int an) 
	{ 
	// The search text is put into the pattern unescaped, so regex metacharacters in it act as
	// regex syntax. The \b boundaries keep "R1" from matching inside "R10": in "R1 && R10 && R1"
	// the second match of "R1" starts at 13.
	Matcher matcher = Pattern.compile("\\b"+search+"\\b").matcher(str);

	int found=1;
	int i=-1;
	while (matcher.find())
	{
		i=matcher.start();
		if (found==an) break; //nth wins		
		found++;
	}

	// With fewer than n matches this is the start of the last match found, not -1; with no match
	// it is -1.
	return i;
	} 

	
	/**
	 * Replaces the nth space-delimited occurrence of oldRuleId with newRuleId. Spacing is first
	 * normalized so every "(" and "!" is followed by one space and every ")" has one space before
	 * it, making every ID a whole token.
	 */
	public void doFormatingBasedOnDissociation( InstallPiece installPiece, String oldRuleId, int occuranceCount, String newRuleId )
	{
		installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( "\\((\\s)*", "\\( " ) );
		installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( "(\\s)*\\)", " \\)" ) );
		installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( "\\!(\\s)*", "\\! " ) );
		// The padding shifts the text right by one and the searched token starts with a space, so
		// the two cancel and the index found is the ID's own index in the unpadded text. For
		// example, "( R1 && R2 )" padded and searched for " R1 " gives 2, which is where R1
		// starts.
		int startIndex = getIndexOfNthOccurance( " " + installPiece.getRuleExpression() + " ", " " + oldRuleId + " ", occuranceCount );
		int lastIndex = -1;
		StringBuilder ruleExpressionBuilder = null;
		
		// When no occurrence is found, the expression keeps the spacing added above.
		if( startIndex != -1 )
		{
			ruleExpressionBuilder = new StringBuilder(installPiece.getRuleExpression());
			lastIndex = startIndex + oldRuleId.length();
			ruleExpressionBuilder.replace( startIndex, lastIndex, newRuleId );
			installPiece.setRuleExpression(ruleExpressionBuilder.toString());
			// Removes the spacing added above, which also takes out any space that was already
			// after "(" or "!" or before ")".
			installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( "\\( ", "\\(" ) );
			installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( " \\)", "\\)" ) );
			installPiece.setRuleExpression( installPiece.getRuleExpression().replaceAll( "\\! ", "\\!" ) );
		}
	}
	
	/**
	 * Applies one action code to the pre-install, post-install, pre-uninstall and post-uninstall
	 * actions, then to the installer's direct children and finally to the installer itself. Any
	 * exception stops the walk and returns false; passes already completed are not undone.
	 */
	public boolean doCascadeUpdateOfExpression( Expression expression, Rule rule, String expressionString,String propertyName, Object oldValue, Object newValue, int actionType ) 
	{
		boolean success = false;
		try
		{
			
			success = true;
			
			doCascadeUpdateAction( object.getInstaller().getPreInstallActions().elements(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType, false );
			
			doCascadeUpdateAction( object.getInstaller().getPostInstallActions().elements(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType, false );
			
			doCascadeUpdateAction( object.getInstaller().getPreUninstallActions().elements(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType, false );
			
			doCascadeUpdateAction( object.getInstaller().getPostUninstallActions().elements(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType, false );
			
			// Children of action groups are expanded for the four action lists but not for the
			// install tree children.
			doCascadeUpdateAction( object.getInstaller().getChildrenOfType(InstallPiece.class) , expression, rule, expressionString, propertyName, oldValue, newValue, actionType, true );
			
			doCascadeUpdateAction( object.getInstaller(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType, false );
			
			if( actionType == CASCADE_DELETE_EXPRESSION )
			{
				// Deleting an expression also removes the extension entries that pointed to it.
				cleanUpFileExtensions( expression );
			}
		}
		catch( Exception e )
		{
			System.err.println("Error while doing cascade update on Applied Expressions");
			e.printStackTrace(System.err);
			success = false;
		}
		return success;
	}
	
	/**
	 * An Installer is handled as a single piece, and an Enumeration is walked element by element;
	 * any other candidate is ignored. Action groups are expanded by one level only, so a group
	 * nested inside a group is not entered.
	 */
	private void doCascadeUpdateAction( Object candidate, Expression expression, Rule rule, String expressionString, String propertyName, Object oldValue, Object newValue, int actionType, boolean ignoreActionGroupChild )
	{
		Enumeration enumeration = null;
		InstallPiece temp = null;
		
		if( candidate instanceof Installer )
		{
			doCascadeAction( (Installer)candidate, expression, rule, expressionString, propertyName, oldValue, newValue, actionType );
		}
		else if( candidate instanceof Enumeration )
		{
			enumeration = (Enumeration)candidate;
			while( enumeration.hasMoreElements() )
			{
				temp = (InstallPiece)enumeration.nextElement();
				doCascadeAction( temp, expression, rule, expressionString, propertyName, oldValue, newValue, actionType );
				
				
				// Children of ActionGroups are only visited when not ignored by the caller
				if( !ignoreActionGroupChild && isActionGroup( temp ) )
				{
					Enumeration en = temp.getChildrenOfType( InstallPiece.class );
					while( en.hasMoreElements() )
					{
						doCascadeAction( (InstallPiece)en.nextElement(), expression, rule, expressionString, propertyName, oldValue, newValue, actionType );
					}
				}
			}
		}
	}
	
	/**
	 * The dissociate codes are not handled here, so passing one does nothing.
	 */
	private void doCascadeAction( InstallPiece installPiece, Expression expression, Rule rule, String expressionString, String propertyName, Object oldValue, Object newValue, int actionType )
	{
		if( actionType == CASCADE_ADD_RULE )
		{
			addRuleToExpression(installPiece,rule,expressionString,expression);
		}
		else if( actionType == CASCADE_REMOVE_RULE )
		{
			removeRuleFromExpression(installPiece,rule,expressionString,expression);
		}
		else if( actionType == CASCADE_PROPERTY_CHANGE )
		{
			modifyRuleProperties( installPiece, rule, propertyName, oldValue, newValue );
		}
		else if( actionType == CASCADE_DELETE_EXPRESSION )
		{
			deleteExpressionFromInstallPiece(  installPiece, expression );
		}
		else if( actionType == CASCADE_MODIFY_RULE )
		{
			modifyRuleId( installPiece, rule, oldValue );
		}
		else if( actionType == CASCADE_MODIFY_EXPRESSION )
		{
			modifyExpression( installPiece, expression, expressionString );
		}
		else if(actionType == CASCADE_MODIFY_RULE_LIST)
		{
			modifyRuleList( installPiece, rule );
		}
	}
	
	/**
	 * Adds a new rule next to an applied expression already on the piece. The anchor is the last
	 * rule in the list tagged with the expression's ID. A copy of the new rule is inserted after
	 * each tagged anchor, and each matching occurrence of the anchor's ID in the text becomes
	 * "anchor && new". The pair is parenthesized when the expression holds exactly one rule. For
	 * example "R1 || R5" with anchor R1 and new rule R2 gives "(R1 && R2) || R5".
	 */
	private void addRuleToExpression(InstallPiece installPiece,Rule rule,String expressionString,Expression expression )
	{
		boolean foundRecord = false;
		// Record pointer starts from the end of the rule list
		ListIterator li = installPiece.getAllRules().listIterator(installPiece.getAllRules().size());
		String ruleId = "";
		Rule previousRuleObj = null;
		Integer currentCount = new Integer( 0 );
		Vector occurancePointer = new Vector();
		
		// Search for the specified expression in the rulegroup		
		while( li.hasPrevious() )
		{
			previousRuleObj  = (Rule)li.previous();
			if( previousRuleObj.getExpressionID() != null && previousRuleObj.getExpressionID().equalsIgnoreCase(expression.getExpressionID()) )
			{
				ruleId = previousRuleObj.getRuleId();
				foundRecord = true;
				break;
			}
		}
		
		 
		// Find the occurances of that rule id which belong to the expression
		li = installPiece.getAllRules().listIterator(); // li is now pointing to installPiece rulebase(the first rule object of the rule group)
		Rule temp = null;
		while( li.hasNext() )
		{
			temp = (Rule)li.next();
			// Counts every rule with the anchor ID, 1-based, but records only the positions of
			// those tagged with this expression, so the nth rule is taken to match the nth
			// occurrence in the text.
			if( temp.getRuleId().trim().equalsIgnoreCase(ruleId.trim() ) )
			{
				currentCount = new Integer(currentCount.intValue() + 1 );
				if( temp.getExpressionID() != null && temp.getExpressionID().equalsIgnoreCase(expression.getExpressionID()) )
				{
					occurancePointer.add( currentCount );
				}
			}
		}
		
		// Without a tagged rule the piece is left unchanged.
		if(foundRecord)
		{
			// Record pointer now starts from the start of the rule list
			li = installPiece.getAllRules().listIterator();
			Rule localRuleObj = null;
			while(li.hasNext())
			{
				localRuleObj = (Rule)li.next();
				if( ( localRuleObj.getExpressionID() != null ) && ( localRuleObj.getExpressionID().equalsIgnoreCase(expression.getExpressionID()) ) &&
					( localRuleObj.getRuleId().trim().equalsIgnoreCase( ruleId.trim() ) ) )
				{
					rule.setContainer(null);
					Rule ruleCopy = (Rule)rule.getCopy();
					ruleCopy.setManageExprComponent(false);
					// ListIterator.add puts the copy right after the anchor, and the iterator
					// moves past it, so the copy is not visited again.
					li.add(ruleCopy);
				}
			}
			String newRuleStr = "";
			if( expression.getAllRules().size() == 1 )
			{
				newRuleStr="(" + ruleId + AND_OPERATOR + rule.getRuleId() + ")";
			}
			else
			{
				newRuleStr = ruleId + AND_OPERATOR + rule.getRuleId();
			}
			String oldExpressionString = new String( installPiece.getRuleExpression() );
			
			Iterator iterator = occurancePointer.iterator();
			Integer occurance = null;
			while(iterator.hasNext())
			{
				occurance = (Integer)iterator.next();
				try
				{
					// Replacing an anchor with text that still contains the anchor keeps the count
					// of later occurrences unchanged, so the recorded positions stay valid.
					doFormatingBasedOnDissociation( installPiece, ruleId, occurance, newRuleStr );
				}
				catch( Exception e )
				{
					// On failure the saved original text has every occurrence of the anchor ID
					// replaced, whether or not it belongs to this expression.
					installPiece.setRuleExpression(oldExpressionString.replace( ruleId, newRuleStr ));
				}
			}
			
			installPiece.updatePiece();
		}
	}
	
	/**
	 * Removes from the piece the rule of this expression that has the given ID, and removes its ID
	 * from the text. Positions here are 0-based, unlike the 1-based count in addRuleToExpression,
	 * and getIndexOfNthOccurance treats both 0 and 1 as the first occurrence.
	 */
	private void removeRuleFromExpression( InstallPiece installPiece, Rule rule, String expressionString, Expression expression )
	{
		
		String ruleId = rule.getRuleId().trim();
		Rule temp = null;
		
		Vector occurancePointer = new Vector();
		
		Iterator iterator = installPiece.getAllRules().iterator();
		// the rule counter starts from zero
		Integer currentCount = new Integer(-1);
		
		//Find the occurances of the rule which is to be removed
		while( iterator.hasNext() )
		{
			temp = (Rule)iterator.next();
			if( temp.getRuleId().trim().equalsIgnoreCase( ruleId.trim() ) )
			{
				currentCount = new Integer(currentCount.intValue() + 1 );
				if( temp.getExpressionID() != null && temp.getExpressionID().equalsIgnoreCase(expression.getExpressionID()) )
				{
					occurancePointer.add( currentCount );
				}
			}
			
		}
		
		iterator = installPiece.getAllRules().iterator();
		Rule localRuleObj = null;
		boolean recordedFound = false;
		String rId = rule.getRuleId();
		while( iterator.hasNext() )
		{
			localRuleObj = (Rule)iterator.next();
			 
			// If the rule Id and Expression ID of the linked rule in the rule group matches with the rule Id and Expression ID of the expression rule
			// then remove it
			// This check of the Expression ID has to be included because, there can be two or more linked rules with the same rule ID linked to two
			// different expressions. Hence only the one which corresponds to the expression of the manage expressions component dialog should be removed
			// and not any others.
			if( ( localRuleObj.getExpressionID() != null ) && 
				( localRuleObj.getExpressionID().equalsIgnoreCase(expression.getExpressionID()) ) &&
				( localRuleObj.getRuleId().trim().equalsIgnoreCase(rId.trim()) ) )
			{
				iterator.remove();
				recordedFound = true;
			}
		}
		
		if( recordedFound )
		{
			// Formatting the rule expression after deleting a rule
			ListIterator li = occurancePointer.listIterator( occurancePointer.size() );
			Integer occurCount = null;
		
			while( li.hasPrevious() )
			{
				occurCount = (Integer)li.previous();
				try
				{
					doFormatingBasedOnDissociation( installPiece, ruleId, occurCount, " " );
				}
				catch( Exception e )
				{
					// The fallback blanks every occurrence of the ID in the text.
					installPiece.setRuleExpression(ZGUtil.replaceAll( installPiece.getRuleExpression(), rId, "" ));
				}
			}
			

			installPiece.setRuleExpression(formatExpressionAfterRuleDeletion( installPiece.getRuleExpression()));
			
			// For an expression with one rule, parentheses around that rule or its negation are
			// stripped: "( R3 )" becomes "R3" and "(! R3)" becomes "!R3". The rule ID is placed
			// into the pattern unescaped.
			if( expression.getAllRules().size() == 1 )
			{
				// Remove the parantheses from the expression if the Applied expression has only on rule
				String tmpRule = ((Rule)expression.getAllRules().get(0)).getRuleId();
				installPiece.setRuleExpression(installPiece.getRuleExpression().replaceAll("(\\()(\\s*)" + tmpRule + "(\\s*)(\\))",tmpRule));
				installPiece.setRuleExpression(installPiece.getRuleExpression().replaceAll("(\\()(\\s*)(\\!+)(\\s*)" + tmpRule + "(\\s*)(\\))","!" + tmpRule));
			}
		}
	}
	
	/**
	 * Each rule on the piece with the same ID (trimmed, ignoring case) and exactly the same
	 * expression ID gets the property change, sent through its installer's PropertyChangeManager,
	 * and is then refreshed. Rules with no expression ID are skipped.
	 */
	private void modifyRuleProperties(InstallPiece installPiece, Rule rule , String propertyName, Object oldValue, Object newValue )
	{
		String tmpExpressionId = rule.getExpressionID();
		String ruleId = rule.getRuleId();
		Rule temp = null;
		Enumeration enumeration = installPiece.getRules();
		if(enumeration != null)
		{
			while(enumeration.hasMoreElements())
			{
				temp = (Rule)enumeration.nextElement();
				if( temp.getRuleId().trim().equalsIgnoreCase(ruleId.trim()) && ( temp.getExpressionID() != null ) && 
					( temp.getExpressionID().equals(tmpExpressionId) ) )
				{
					((PropertyChangeManager)temp.getInstaller().getPropertyChangeManager()).propertyChange( new PropertyChangeEvent( temp, propertyName, oldValue, newValue ) );	
					temp.updatePiece();
				}
			}
		}
	}

	/**
	 * Entries are matched by expression ID without regard to case, and each match is removed by
	 * its index through the extension container. Nothing is removed when no container has been
	 * set.
	 */
	private void cleanUpFileExtensions( Expression expression )
	{
		for( int index = 0; index < fileExtensionEntries.size(); index++ )
		{
			if( this.fileExtensionEntries.get(index) != null && this.fileExtensionEntries.get(index).getExpression() != null && 
				this.fileExtensionEntries.get(index).getExpression().getExpressionID() != null && 
				this.fileExtensionEntries.get(index).getExpression().getExpressionID().equalsIgnoreCase(expression.getExpressionID()) &&
				this.fileExtensionContainer != null )
			{
				this.fileExtensionContainer.removeExtensionAt( index );
			}
		}
	}
	
	/**
	 * Renames to the new ID each rule whose ID exactly equals the old value and whose expression
	 * ID matches. The text is then rewritten with the old ID used as a regular expression, so
	 * every match in the piece's expression is replaced. A null rule enumeration leaves both the
	 * rules and the text unchanged.
	 */
	private void modifyRuleId( InstallPiece installPiece, Rule rule, Object oldValue )
	{
		String expressionString = installPiece.getRuleExpression();
		String tmpExpressionId = rule.getExpressionID();
		String ruleId = rule.getRuleId();
		Rule temp = null;
		Enumeration enumeration = installPiece.getRules();
		while(enumeration != null)
		{
			if( enumeration.hasMoreElements() )
			{
					temp = (Rule)enumeration.nextElement();
					if( temp.getRuleId().equals(oldValue.toString()) && ( temp.getExpressionID() != null ) && ( temp.getExpressionID().equals(tmpExpressionId) ) )
					{
							temp.setRuleId( ruleId );
					}
			}
			else
			{
				break;
			}
		}
		
		if( enumeration != null )
		{
			expressionString = expressionString.replaceAll( oldValue.toString(), ruleId );
			installPiece.setRuleExpression( expressionString );
		}
	}
	
	private void modifyExpression( InstallPiece installPiece, Expression expression, String expressionString )
	{
		String oldExpressionString =  installPiece.getRuleExpression();
		// an empty old text is in every expression: only a piece that holds the expression takes the change
		if( expressionString != null && expressionString.length() > 0 )
		installPiece.setRuleExpression( oldExpressionString.replace( expressionString, expression.getExpression()  ) );
	}
	
	/**
	 * Refreshes the platform, architecture and language lists of each matching rule on the piece
	 * from the same rule in the managed expression, looked up by expression ID and rule ID. The
	 * lists are copied into new Vectors, so the piece's rule does not share list objects with the
	 * expression's rule. Other rule types are left as they are, and the piece is refreshed once
	 * after the loop.
	 */
	private void modifyRuleList( InstallPiece installPiece, Rule rule )
	{
		String tmpExpressionId = rule.getExpressionID();
		String ruleId = rule.getRuleId();
		Rule modifiedRule = null;
		Enumeration enumeration =  installPiece.getRules();
		if(enumeration != null)
		{
			while(enumeration.hasMoreElements())
			{
				modifiedRule = (Rule)enumeration.nextElement();
				if( modifiedRule.getRuleId().trim().equalsIgnoreCase(ruleId.toString().trim()) && ( modifiedRule.getExpressionID() != null ) && 
					( modifiedRule.getExpressionID().equals(tmpExpressionId) ) )
				{
					Expression newExpression = ManageExpressions.getInstance().getExpressionByID(modifiedRule.getExpressionID());
					Rule tempRule = newExpression.getRuleByID(modifiedRule.getRuleId());
					
					if( newExpression != null && tempRule != null )
					{
						if( modifiedRule instanceof PlatformChk )
						{
							((PlatformChk)modifiedRule).setInstallOnPlatformList( new Vector(((PlatformChk)tempRule).getInstallOnPlatformList()) );
							((PlatformChk)modifiedRule).setDoNotInstallOnPlatformList( new Vector(((PlatformChk)tempRule).getDoNotInstallOnPlatformList()) );
						}
						else if( modifiedRule instanceof ArchitectureChk )
						{
							((ArchitectureChk)modifiedRule).setInstallOnList( new Vector(((ArchitectureChk)tempRule).getInstallOnList()) );
							((ArchitectureChk)modifiedRule).setDoNotInstallOnList( new Vector(((ArchitectureChk)tempRule).getDoNotInstallOnList()) );
						}
						else if( modifiedRule instanceof i5OSPrimaryLanguageInstallCondition )
						{
							((i5OSPrimaryLanguageInstallCondition)modifiedRule).setInstallOnList( new Vector(((i5OSPrimaryLanguageInstallCondition)tempRule).getInstallOnList()) );
							((i5OSPrimaryLanguageInstallCondition)modifiedRule).setDoNotInstallOnList( new Vector(((i5OSPrimaryLanguageInstallCondition)tempRule).getDoNotInstallOnList()) );
						}
					}
				}
			}
			installPiece.updatePiece();
		}
	}
	
	/**
	 * Counts every rule with the ID (trimmed, ignoring case), whatever expression it belongs to.
	 */
	private int getOccuranceCount( InstallPiece installPiece, String ruleId )
	{
		int noOccurances = 0; 
		Iterator iterator = installPiece.getAllRules().iterator();
		Rule rule = null;
		while(iterator.hasNext())
		{
			rule = (Rule)iterator.next();
			if( rule.getRuleId().trim().equalsIgnoreCase(ruleId.trim()) )
				noOccurances += 1; 
		}
		return noOccurances;
	}
	
	// Marks the rule dirty unless it belongs to the manage expressions component
	public void setRuleDirty( Object ruleObject )
	{
		try
		{
			if( ruleObject instanceof Rule )
			{
				if( !((Rule)ruleObject).isManageExprComponent() )
					((Rule)ruleObject).setDirty( true );
			}
		}
		catch( Exception e )
		{
		}
	}
	
	// Unlinks the rules of an applied expression that no longer appears in the current rule expression
	private void doDetachAction( InstallPiece installPiece, String ruleId, String expressionString, String currentExpressionString, String associatedExpId )
	{
		int index = 0;
		Rule temp = null;
		ruleId = ruleId.trim();
		expressionString = expressionString.trim();
		currentExpressionString = currentExpressionString.trim();
		
		Iterator iterator = installPiece.getAllRules().iterator();
		while(iterator.hasNext())
		{
			temp = (Rule)iterator.next();
			if( temp.getRuleId().trim().equalsIgnoreCase(ruleId.trim()) && temp.getExpressionID() != null )
				index += 1;
		}
		
		// The expression text arrives with spaces removed, and the current text is spaced only
		// around parentheses and "!". An expression therefore counts as present only when it
		// stands as a space-delimited token: "R1&&(R2||R3)" becomes "R1&&( R2||R3 )", which
		// contains " R2||R3 ".
		if( ( currentExpressionString.replaceAll("\\((\\s)*", "\\( " ).replaceAll("(\\s)*\\)", " \\)").replaceAll("\\!(\\s)*", "\\! " ).indexOf(" " + expressionString + " ") == -1 ) )
		{
			iterator = installPiece.getAllRules().iterator();
			while( iterator.hasNext() )
			{
				temp = (Rule)iterator.next();
				// Clears the link on every rule of that expression, not only on the rule that was
				// passed in.
				if( temp.getExpressionID() != null && temp.getExpressionID().equalsIgnoreCase(associatedExpId) )
					temp.setExpressionID( null );
			}
		}
	}
	
	/**
	 * For a text edit, each rule still linked to an expression is detached when the edited text,
	 * with spaces removed, differs from the stored text and no longer holds that expression. For
	 * the other actions, the block of rules around SELECTED_INDEX that mirrors the linked
	 * expression's rules is unlinked, unless a table edit left the text unchanged.
	 */
	public void dissociateExpression(InstallPiece installPiece,Rule tempRule, String expressionString,String currentExpressionString,int action )
	{
		Rule rule = null; 
		int selectionIndex = SELECTED_INDEX;
		if(action == DISSOCIATE_ON_EXPRSTRING_EDIT)
		{
			if(currentExpressionString != null && currentExpressionString.trim().length() > 0 )
			{
				String ruleString = getTmpRuleExpression();
				ruleString = ruleString.replaceAll(" ","");
				ruleString = ruleString.trim();
			
				String currentExpString = new String(currentExpressionString).trim();
				currentExpString = currentExpString.replaceAll(" ","");
				currentExpString = currentExpString.trim();
			
				String tempCurrentExpString = new String(currentExpString);
			
				// Spaces are removed from both sides and case is ignored, so an edit that only
				// changes spacing or case detaches nothing.
				if( !ruleString.equalsIgnoreCase(currentExpString) )
				{
					Iterator iterator = installPiece.getAllRules().iterator();
					while(iterator.hasNext())
					{
						rule = ((Rule)iterator.next());
						if( rule.getExpressionID() == null )
							continue;
							
						String applyExpressionString = ManageExpressions.getInstance().getExpressionByID(rule.getExpressionID()).getExpression().replaceAll(" ","").trim();
						doDetachAction( installPiece, rule.getRuleId(), applyExpressionString, tempCurrentExpString, rule.getExpressionID() ); 
					}
				}
			}
		}
		else
		{
			if( action == DISSOCIATE_ON_TABLE_EDIT && expressionString.trim().equalsIgnoreCase(currentExpressionString.trim() ))
				return;
			if(tempRule != null && tempRule.getExpressionID() != null )
			{
				try
				{
					Expression associatedExpression = ManageExpressions.getInstance().getExpressionByID( tempRule.getExpressionID() );
			
					int ruleGroupRulesSize = associatedExpression.getAllRules().size();
					int index = 0;
				
					Iterator iterator = associatedExpression.getRules().iterator();
					while( iterator.hasNext() )
					{
						if( !((Rule)iterator.next()).getRuleId().trim().equalsIgnoreCase(tempRule.getRuleId().trim()) )
							index += 1;
						else
							break;
					}
			
					// The block starts where the expression's first rule would be. For expression
					// rules [A, B, C], rule B and SELECTED_INDEX 5: index is 1, the block runs
					// from 4 to 6, and rules 4, 5 and 6 are compared with A, B and C.
					int startIndex = selectionIndex - index;
					int arrayIndex = 0; 
					int endIndex = startIndex + ruleGroupRulesSize - 1;
					if(startIndex > -1 && endIndex > -1)
					{
						Object ruleObject = null;
					
						for( int listIndex = startIndex; listIndex <= endIndex; listIndex++ )
						{
							try
							{
								if( ( ruleObject = installPiece.getRuleAt(listIndex) ) == null )
									break;
							
								rule = (Rule)ruleObject;
							
								// The walk stops at the first rule whose ID differs from the
								// expression rule at the same position, at a null rule or at any
								// exception; rules already unlinked before that point stay
								// unlinked.
								if( !rule.getRuleId().trim().equalsIgnoreCase(((Rule)associatedExpression.getRules().get(arrayIndex)).getRuleId().trim()) )
									break;
							
								if( rule.getRuleId().trim().equalsIgnoreCase(((Rule)associatedExpression.getRules().get(arrayIndex)).getRuleId().trim()) )
									rule.setExpressionID(null);
							
								arrayIndex += 1;
							}
							catch( Exception e )
							{
								break;
							}
						}

						return;
					
					}
				}
				catch( Exception e ) 
				{	
					System.err.println("Error occured while dissociating Applied Expression");
					e.printStackTrace(System.err);
					return;
				}
			}
		}
	}

}
