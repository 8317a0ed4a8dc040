/*
 * Runs an installer's action sequences in console and silent modes. initAAMgr builds the
 * pre-install sequence, appending a disk space checker and a progress console, and stores the pre-
 * and post-install vectors in the inherited preInstallV and postInstallV fields. runInstall and
 * runPostInstall prepare feature selections and start a sequence; runInstallPiece then executes
 * one piece and chains to the next, printing a console heading before each console action. A
 * PreviousRequestException raised by a console moves control backward through
 * goBackToPreviousPiece. The static instance holds the most recently constructed manager, and
 * verifyAndManageForSignedJars extracts named jars from the installer archive onto the system
 * class loader.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallProgressConsole;
import com.zerog.ia.installer.actions.UninstallProgressActionConsole;
import com.zerog.ia.installer.consoles.ChooseInstallSetActionConsoleUI;
import com.zerog.ia.installer.consoles.CustomizeBundlesConsoleUI;
import com.zerog.ia.installer.consoles.ZGCoreConsoleInterface;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.iJumpAction;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.PhaseDispatcher;
import unnamed.FeatureSelection;
import unnamed.InstallerConstants;
import com.zerog.ia.installer.actions.JumpLabel;
import unnamed.InstallerModeController;
import unnamed.DebugLog;

/**
 * Implements the action manager functionality for running the install
 * sequence in console or silent mode.
 */
public final class ConsoleBasedAAMgr extends AAMgrBase
{
    /**
     * Selects which sequence storeInstallSequence and addInstallPiece write to; any value other
     * than PRE_INSTALL is handled as post-install.
     */
    public static final int PRE_INSTALL = 1;
    public static final int POST_INSTALL = 2;
    
    /**
     * Null for an uninstaller that is not in silent type 1 or 3; addInstallPiece uses this
     * checker's position in the pre-install sequence as its insertion point.
     */
    private CheckDiskSpaceConsole checkDiskSpace;
    /**
     * Placed last in the pre-install sequence by initAAMgr.
     */
    private InstallProgressConsole progressConsole;
    
    private Installer installer;
    /**
     * Set when a back request would land on the install directory console during an upgrade that
     * forbids customizing the directory; read and reset through isPrevClicked and setPrevClicked.
     */
    private boolean prevClicked = false;
    
    /**
     * Assigned by every constructor call, so it always refers to the last manager built.
     */
    private static ConsoleBasedAAMgr instance = null;
    /**
     * Absolute path strings of extracted signed jars, with no duplicates; this class only adds to
     * the list.
     */
    public List signedJarFilesToDelete = new Vector();
    
    /**
     * True after the install set chooser reports customize, so the CustomizeBundlesConsole that
     * follows skips replay registration once and then clears the flag.
     */
    private boolean customizeSelected=false;
    /**
     * Constructing a manager replaces the shared instance, which is why getInstance() with no
     * argument returns the newest one.
     */
    private ConsoleBasedAAMgr(Installer installer)
    {
        this.installer = installer;
        instance = this;
    }
    
    public static ConsoleBasedAAMgr getInstance()
    {
        return instance;
    }
    
    /**
     * Reuses the shared instance only when it belongs to the same installer. Example: a call with
     * installer A creates manager M1; a later call with installer B creates M2, and getInstance()
     * then returns M2.
     */
    public static ConsoleBasedAAMgr getInstance(Installer installer)
    {
        if(instance==null||instance.getInstaller()!=installer){
            return new ConsoleBasedAAMgr(installer);
        }
        return instance;
    }
    
    /**
     * Fills preInstallV and postInstallV, which the run and navigation methods read. The installer
     * is reassigned even when the instance already held it.
     */
    public void initAAMgr(Installer installer)
    {
        this.installer = installer;
        
        // In silent types 1 and 3, any InstallProgressConsole already in the pre-install actions
        // is removed, so the one appended below is the only one left.
        if(InstallerModeController.isSilentMode()&&(InstallerModeController.getSilentModeType()==1||InstallerModeController.getSilentModeType()==3))
        {
            Enumeration preActions = installer.getPreInstallActions().elements();
            while( preActions.hasMoreElements())
            {
                InstallPiece ip = (InstallPiece) preActions.nextElement();
                if(ip instanceof InstallProgressConsole)
                {
                    installer.getPreInstallActions().remove( ip );
                }
            }
        }
        
        // The checker is sized from the chosen install set and the VM size. In silent types 1 and
        // 3 it is built even for an uninstaller; otherwise only when not uninstalling.
        if(InstallerModeController.isSilentMode()&&(InstallerModeController.getSilentModeType()==1||InstallerModeController.getSilentModeType()==3)){
        	checkDiskSpace = new CheckDiskSpaceConsole(installer.getSetToInstall(), installer.vmSize());
 checkDiskSpace.setInstaller(installer);
        }else{
	if(!InstallerModeController.isUninstaller()){
                checkDiskSpace = new CheckDiskSpaceConsole(installer.getSetToInstall(), installer.vmSize());
                checkDiskSpace.setInstaller(installer);
        }}
        // Silent types 1 and 3 always use the install progress console. A non-silent uninstaller
        // gets the uninstall variant gated by a rule, and every other case gets the plain install
        // progress console.
        if(InstallerModeController.isSilentMode()&&(InstallerModeController.getSilentModeType()==1||InstallerModeController.getSilentModeType()==3))
        {
            progressConsole = new InstallProgressConsole();
        }
        else if(InstallerModeController.isUninstaller())
        {
            progressConsole = new UninstallProgressActionConsole();
            
            // If we are uninstalling add a rule to
            // the progress console so it shows only if the $SKIP_UNINSTALL$ property
            // is not set.
            CompareVariable cv = new CompareVariable();
            // The rule compares the substituted value of $SKIP_UNINSTALL$ with the constant. When
            // the two are equal the rule fails and the progress console is skipped.
            cv.setOperands("$SKIP_UNINSTALL$", InstallerConstants.SKIP_UNINSTALL_VALUE);
            cv.setOperation("does not equal");
            progressConsole.addRule(cv);
            ZGUtil.setRuleExpressionForInstallPiece(progressConsole, cv);

        }
        else
        {
            progressConsole = new InstallProgressConsole();
        }
        
        
        // Initialize the installer in the variable manager in case it is needed later by the install actions
        
        VariableManager.getInstance().initializeInstaller(installer);
        // Excluded replay variables are reinitialized on every call. The enabled flag is only ever
        // raised here from the installer's response-file setting, never lowered.
        ReplayVariableManager rm = ReplayVariableManager.getInstance();
        rm.initializeExcludedReplayVariables();
        // Enable replay only if it has not already been enabled at the console action manager level
        if(rm.getEnabled()==false){
        	rm.setEnabled(installer.getResponseFileEnabled());
        }
        
        // Done after the branch above because any of the three progress console variants may have
        // been chosen.
        progressConsole.setInstaller(installer);
        
        // If no preinstall actions, construct pre-install actions Vector with a disk
        // space checker
        if(installer.getPreInstallActions() == null)
        {
            // A fresh sequence holds the checker first, when one was created, and the progress
            // console last. Example: a non-silent install yields [checkDiskSpace,
            // progressConsole], and an interactive uninstaller yields [progressConsole].
            Vector preInstall = new Vector();
            
            if(InstallerModeController.isSilentMode()&&(InstallerModeController.getSilentModeType() ==  1||InstallerModeController.getSilentModeType()==3))
            {
                preInstall.add(0, checkDiskSpace );
            }
            else if(!InstallerModeController.isUninstaller()){
                preInstall.add(0, checkDiskSpace );
            }
            preInstall.addElement( progressConsole );
            
            installer.setPreInstallActions(preInstall);
        }
        else
        {
            if(InstallerModeController.isSilentMode()&&(InstallerModeController.getSilentModeType() ==  1||InstallerModeController.getSilentModeType()==3) )
            {
                // Initialize the disk space checker
                if(checkDiskSpace!= null){
                    checkDiskSpace.isEnoughDiskSpace();
                }
                // The checker is appended after the designer's actions, so it runs after them.
                // Pieces added later through addInstallPiece are inserted ahead of it.
                installer.getPreInstallActions().add( checkDiskSpace );
            }
            else if(!InstallerModeController.isUninstaller()){
                if(checkDiskSpace!= null){
                    checkDiskSpace.isEnoughDiskSpace();
                }
                installer.getPreInstallActions().add( checkDiskSpace );
            }
            
            // If there are pre-install actions, add the progress indicator at end
            installer.getPreInstallActions().addElement( progressConsole );
        }
        
        // Remember the install actions
        storeInstallSequence(installer.getPreInstallActions(), PRE_INSTALL);
        
        // Without post-install actions, postInstallV keeps whatever value it already had.
        if(installer.getPostInstallActions()!=null){
            storeInstallSequence(installer.getPostInstallActions(), POST_INSTALL);
        }
    }
    
    public Installer getInstaller()
    {
        return installer;
    }
    
    /**
     * Stores the passed Vector reference itself. An empty vector leaves the previous field value
     * untouched, as a null one does.
     */
    private void storeInstallSequence(Vector preInstallVector, int whichSequence)
    {
        // A null or empty sequence is not stored
        if( preInstallVector != null && preInstallVector.size() != 0 )
        {
            switch(whichSequence)
            {
                case PRE_INSTALL:
                    
                    //Its pre-install actions
                    preInstallV = preInstallVector;
                    break;
                    
                default:
                    postInstallV = preInstallVector;
                    break;
            }
        }
    }
    
    /**
     * Pre-install pieces are placed just before the disk space checker so the check still follows
     * them. Example: [A, checkDiskSpace, progress] plus X becomes [A, X, checkDiskSpace,
     * progress]. When the checker is absent, as for an interactive uninstaller, the piece is
     * appended. Post-install pieces are always appended.
     */
    public void addInstallPiece(InstallPiece installPiece,int whichSequence)
    {
        
        switch(whichSequence)
        {
            case PRE_INSTALL:
                
                if( preInstallV == null )
                {
                    preInstallV = new Vector( 1, 1 );
                }
                // the install piece should know who its installer is.
                installPiece.setInstaller(this.installer);
                // Always insert a pre-install action just before the disk space check
                Vector actions = preInstallV;
                int diskSpaceIndex = actions.indexOf(checkDiskSpace);
                if (diskSpaceIndex >= 0) {
                    actions.insertElementAt( installPiece, diskSpaceIndex);
                } else {
                    actions.addElement( installPiece );
                }
                break;
            default:
                if( postInstallV == null )
                {
                    postInstallV = new Vector( 1, 1 );
                }
                // the install piece should know who its installer is.
                installPiece.setInstaller(this.installer);
                postInstallV.addElement( installPiece );
        }
    }
    
    /**
     * Does nothing here; the pre-install sequence is driven through runInstallPiece instead.
     */
    @Override
    public void startPreInstall()
    {
    }
    
    /**
     * Clears the rollback flag before any post-install work. The method returns early when
     * $subinstaller.no_post_install$ substitutes to exactly "true", in which case phase 2 is never
     * dispatched.
     */
    public void runPostInstall()
    {
        LifeCycleManager.installRollback = false;
        PhaseDispatcher.INSTANCE.dispatchPhase(6);
        String noPostInstall = VariableManager.getInstance().substitute("$subinstaller.no_post_install$");
        if ("true".equals(noPostInstall)) {
          return;
        }
        currentPieceList = postInstallV;
        
        PhaseDispatcher.INSTANCE.dispatchPhase(2);
        // In the uninstall flow, the post-install sequence is cut down to the first
        // InstallCompleteActionConsole found, searching inside action groups as well. postInstallV
        // is replaced too, so back navigation sees only that piece. If none is found, the sequence
        // is left as it was.
        Vector groupFilter = null;
        if(InstallerModeController.isUninstallFlow()){
            Vector flattened = flattenActionGroups(postInstallV);
            if(flattened != null){
                for(int i = 0; i < flattened.size(); i++){
                    if(flattened.elementAt(i) instanceof InstallCompleteActionConsole){
                        groupFilter = new Vector();
                        groupFilter.add(flattened.elementAt(i));
                        break;
                    }
                }
            }
        }
        if(groupFilter != null){
            currentPieceList = groupFilter;
            postInstallV = groupFilter;
        }
        
        // An empty or missing sequence exits at once. Otherwise only the first piece is started
        // here, and runInstallPiece chains the rest.
        if(currentPieceList==null||currentPieceList.size()==0)
        {
            exitInstaller();
        }
        else
        {
            runInstallPiece( (InstallPiece) currentPieceList.elementAt(0) );
        }
    }
    /**
     * This method flattens all ActionGroups and their children
     *
     * @param v the vector of install pieces
     * @return the install pieces with all action groups replaced by their children
     */
    private Vector flattenActionGroups(Vector v){
        // Groups are expanded depth-first in order, nested ones included. Example: [A, Group(B,
        // Group(C)), D] becomes [A, B, C, D]. A null input gives an empty vector.
        Vector actionVector = new Vector();
        if(v == null) return actionVector;
        
        for(int i = 0; i < v.size(); i++){
            InstallPiece installPiece = (InstallPiece) v.get(i);
            if(installPiece instanceof ActionGroup){
                Vector childVector = flattenActionGroups(installPiece.getVisualChildrenVector());
                for(int j = 0; j < childVector.size(); j++){
                    actionVector.add(childVector.get(j));
                }
            }else{
                actionVector.add(installPiece);
            }
        }
        return actionVector;
    }
    
    private void clearDoNotInstallRules()
    {
        // Only in silent type 3 are DoNotInstallRules stripped from every install set, including
        // filtered ones. runInstall then adds fresh rules based on the current feature selection.
        if (InstallerModeController.isSilentMode() && InstallerModeController.getSilentModeType() == 3)
        {
            java.util.Enumeration e = installer.getInstallSetsUnfiltered();
            
            while (e != null && e.hasMoreElements())
            {
                InstallSet is = (InstallSet) e.nextElement();
                installer.removeDoNotInstallRules(is);
            }
        }
    }
    
    
    
    @Override
    public void runInstall()
    {
        
        // Rollback is enabled from this point on. How the feature selection is applied depends on
        // the mode branch that follows.
        PhaseDispatcher.INSTANCE.dispatchPhase(4);
        LifeCycleManager.installRollback = true;
        // Commit the feature selections explicitly before installing.
        
        if(InstallerModeController.isSilentMode() && InstallerModeController.getSilentModeType() == 1)
        {
            commitFeatureSelections();
        }
        else if( InstallerModeController.isSilentMode() && InstallerModeController.getSilentModeType() == 3)
        {
            // Silent type 3 rebuilds the chosen set from the selected features. If no set is
            // chosen, no bundle rules are changed.
            clearDoNotInstallRules();
            
            InstallSet is = installer.getChosenInstallSet();
            if (is != null)
            {
                
               
                FeatureSelection.getSelectedFeatureNamesUsingLocale();
                java.util.Enumeration selectBundles = FeatureSelection.getSelectedFeatures(installer);
                Vector selected = new Vector();
                
                // Each selected bundle is recorded and added to the chosen set if it is not
                // already a child of it.
                while (selectBundles != null && selectBundles.hasMoreElements())
                {
                    InstallBundle ib = (InstallBundle) selectBundles.nextElement();
                    if (ib != null)
                    {
                        selected.addElement(ib);
                        if (!is.isInstallChildPresent(ib))
                        {
                            is.addInstallChild(ib);
                        }
                    }
                }
                
                // the features not listed are not installed
                for (Enumeration all = installer.getInstallBundlesUnfiltered(); all.hasMoreElements();)
                {
                    // Membership is tested with Vector.contains, which uses equals. Each bundle
                    // not selected gets its own DoNotInstallRule, with the rule expression set as
                    // well.
                    InstallBundle ib = (InstallBundle) all.nextElement();
                    if (!selected.contains(ib))
                    {
                        DoNotInstallRule rule = new DoNotInstallRule();
                        rule.setInstaller(installer);
                        ib.addRule(rule);
                        ZGUtil.setRuleExpressionForInstallPiece(ib, rule);
                    }
                }
            }
        }
        else if(InstallerModeController.isUninstaller())
        {
            prepareUninstall();
        }
        else
        {
            commitFeatureSelections();
        }
        // Installer rules are checked only after the selection for the current mode has been
        // applied.
        installer.checkInstallerRules();
        PhaseDispatcher.INSTANCE.dispatchPhase(3);
        
        // Only the uninstaller creates a progress console here
        if(InstallerModeController.isSilentMode() && InstallerModeController.getSilentModeType() == 1)
           {
          }
        else if(InstallerModeController.isSilentMode() && InstallerModeController.getSilentModeType() == 3)
        {
           
        }
        else if(InstallerModeController.isUninstaller())
        {
            // The console is created by name and may be null, so it is only configured when
            // creation succeeded.
            InstallProgressConsole pi = (InstallProgressConsole) Action.createInstance("UninstallProgressActionConsole");
            if(pi != null)
            {
                pi.setInstaller(installer);
                pi.getVisualNameSelf();
            }
        }
    }
    
    @Override
    public void exitInstaller()
    {
        // Outside the uninstall flow, nothing happens beyond dispatching the phase. In the
        // uninstall flow, the exiting flag is set before Uninstaller is asked to exit with 7000.
        PhaseDispatcher.INSTANCE.dispatchPhase(5);
        // There needs to be a uninstaller exit in console mode

        if(InstallerModeController.isUninstallFlow())
        {
           InstallerModeController.setUninstallExiting(true);
           Uninstaller.getInstance().exit(7000);
        }
    }
    
    /**
     * A null console, or one whose setup() returns false, is skipped entirely. Headings are
     * printed only in UI mode 3, and the title is underlined with one dash per character. Example:
     * "Choose Install Folder" has 21 characters, so 21 dashes are printed. A RuntimeException is
     * reported together with the title, while a PreviousRequestException passes to the caller.
     */
    private void runConsole(InstallConsole ic) throws PreviousRequestException
    {
        try
        {
            // A console action that throws an exception must not bring down
            // the whole installer, so it is handled gracefully here.
            
            if(ic!=null&&ic.setup())
            {
                // Back and quit are re-allowed before each console runs.
                ZGSys.setBackAllowed(true);
                ZGSys.setQuitAllowed(true);
                if(InstallerModeController.getUIMode() == 3)
                {
                    ZGSys.out.println();
                    ZGSys.out.println();
                    ZGSys.out.println();
                }
                
                if (!ic.willPrintOwnTitleToConsole())
                {
                    if(InstallerModeController.getUIMode()==3){
                        ZGSys.out.println("===============================================================================");
                    }
                    String message = ic.getTitle();
                    if(InstallerModeController.getUIMode()==3&&message!=null&&!message.trim().equals("")){
                        ZGSys.printWrapped(message);
                    }
                    if(InstallerModeController.getUIMode()==3)
                    {
                        if(message!=null)
                        {
                            for(int i=0;i<message.length();i++)
                            {
                                ZGSys.out.print("-");
                            }
                        }
                        ZGSys.out.println();
                    }
                }
                else
                {
                    // A console that prints its own title gets only its detail title, and only
                    // when that title is not blank.
                    String consoleDettitle=ic.getConsoleDetailTitle();
                    if(InstallerModeController.getUIMode() == 3 && consoleDettitle!=null&& !consoleDettitle.trim().equals(""))
                    {
                        ZGSys.out.println(ic.getConsoleDetailTitle());
                    }
                }
                
                if(InstallerModeController.getUIMode() == 3)
                {
                    ZGSys.out.println();
                }
                
                ic.executeConsoleAction();
            }
        }
        catch(RuntimeException e)
        {
            ZGSys.out.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.exceptionConsoleAction")+" "+ic.getTitle());
            e.printStackTrace(ZGSys.out);
        }
    }
    
    /**
     * Execute the current install action.
     */
    @Override
    public void runInstallPiece(InstallPiece ip)
    {  
    	// Returns without doing anything when prepareInstallPiece rejects the piece. Everything
    	// below works on currentPiece, not on the ip argument.
    	if (!prepareInstallPiece(ip))
            //check if the current install piece can be executed
        {
    		return;
        }
        
        try
        {
        	
            // Panel actions and ShowDialogAction pieces have no console form, so they are passed
            // over.
            if((currentPiece instanceof InstallPanelAction)||isShowDialogAction(currentPiece))
            {
                runNextInstallPiece();
                return;
            }
            
            if( currentPiece instanceof InstallConsoleAction )
            {
                InstallConsoleAction ica = (InstallConsoleAction) currentPiece;
                
                InstallConsole ic = ica.getInstallConsole();
                
                // The console runs when the action's rules pass, and in UI mode 4 only if it
                // implements ZGCoreConsoleInterface. In a non-silent uninstall flow it runs
                // regardless of either condition.
                if(((InstallerModeController.getUIMode()==4?
                ic instanceof ZGCoreConsoleInterface:
                true)&&((Action)currentPiece).checkRulesSelf(null))||
                (!InstallerModeController.isUninstallSilent()&&InstallerModeController.isUninstallFlow()))
                {
                    if(ic!=null)
                    {
                        runConsole(ic);
                        // Example: a chooser reporting customize registers its variables and sets
                        // customizeSelected. The next CustomizeBundlesConsole then skips
                        // registration and resets the flag. Any other console registers and resets
                        // the flag.
                        if(((Action)currentPiece) instanceof ChooseInstallSetActionConsole)
                        {
                        	
                        	//store the customize property
                        	if(((ChooseInstallSetActionConsole)(Action)currentPiece).getCustomize())
                        	{
                        		customizeSelected=true;
                        	}
                        	registerReplayVariables((Action)currentPiece);
                        	
                        }
                        else
                        {
                            if(((Action)currentPiece) instanceof CustomizeBundlesConsole)
                            {
                            	if(!customizeSelected)
                            	{
                            		registerReplayVariables((Action)currentPiece);
                            	}else
                            	{
                            		customizeSelected=false;
                            	}
                            }
                            else
                            {
                            	registerReplayVariables((Action)currentPiece);
                            	customizeSelected=false;
                            }
                        }
                        
                    }
                }
                
                runNextInstallPiece(); // Step-by-Step installer always recurses.
            }
            else if( currentPiece instanceof Action )
            {
                // A plain action runs only if its rules pass, but the sequence continues to the
                // next piece either way.
                if(  ((Action)currentPiece).checkRulesSelf(null) )
                {
                    this.executeAction((Action)currentPiece);
                }
                
                runNextInstallPiece(); // runNextInstallPiece always recurses.
            }
        }
        catch(PreviousRequestException pre)
        {
            // A console asked to go back to the previous console
            
            InstallPiece returnPiece = ip;
            // The previous piece is looked up only to detect the install directory console in the
            // upgrade check below.
            returnPiece = getPreviousInstallPiece(currentPieceList,returnPiece);
            
            if(installer!=null&&
            installer.getUpgradeSettings().getEnableUpgrade()&&
            !installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory()&&
            RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()){
                if(returnPiece instanceof InstallDirActionConsole){
                    prevClicked=true;
                }
            }
            // If no earlier piece could run, the current piece is run again so the same prompt
            // reappears.
            boolean didGoBack= runPreviousInstallPiece();
            if(!didGoBack)
            {
                runInstallPiece(currentPiece);  // Rerun the current piece if going back failed
            }
        }
    }
    
    /**
     * Matches the exact class name only, so subclasses of ShowDialogAction are not detected.
     */
    private boolean isShowDialogAction(InstallPiece  actionName){
        
        if(actionName!=null){
            String url=actionName.getClass().getName();
            return url.equals("com.zerog.ia.installer.actions.ShowDialogAction");
           
        }
        return false;
    }
    
    // Goes back to the previous console action or jump label
    @Override
    public boolean goBackToPreviousPiece(InstallPiece cip)
    {
        // Returns true only if control actually moved: either an earlier console whose rules pass
        // and whose setup() succeeds was rerun, or a jump went to a valid previous label. A
        // chooser that is both customize and bundles-only is stepped over.
        boolean didGoBack = false;
        
        // Search backwards from the current install piece until we find
        // something that can really execute.
        
        InstallPiece ip = cip;
        
        while( (ip = getPreviousInstallPiece(currentPieceList, ip)) != null )
        {
            if( ip instanceof InstallConsoleAction )
            {
                // First determine whether the console should be active by
                // calling checkRulesSelf.  If it's not active then it's
                // defaults should not be restored, so we don't call setup
                // on the console.
                
                if( ((InstallConsoleAction) ip).checkRulesSelf(null)) {
                    InstallConsole ic = ( (InstallConsoleAction) ip).getInstallConsole();
                    
                    if ( ic instanceof ChooseInstallSetActionConsoleUI ) {
                        boolean customize = ( (ChooseInstallSetActionConsole) ip).getCustomize();
                        boolean bundlesOnly = ( (ChooseInstallSetActionConsole) ip).getBundlesOnly();
                        if (customize && bundlesOnly) {
                            continue;
                        }
                    }
                    
                    if( ic.setup() ) {
                        didGoBack = true;
                        runInstallPiece(ip);
                        break;
                    }
                    else {
                        continue;
                    }
                    
                }
            }
            else if( ip instanceof iJumpAction )
            {
                // Jump back to the previous label if the jump's rules allow it
                if( ip.checkRulesSelf(null) ) {
                    JumpLabel jumpBackLabel = ((iJumpAction)ip).getPreviousJumpLabel();
                    if(isJumpLabelValid(jumpBackLabel)){
                        jumpToLabel(jumpBackLabel);
                        didGoBack = true;
                        break;
                    }
                }
            }
        }
        // ip is null only when the search ran past the first piece. The message chosen depends on
        // whether the current list is the pre- or post-install sequence, compared by identity.
        if( ip == null ){
            if(currentPieceList==preInstallV){
                ZGSys.out.println();
                ZGSys.out.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.firstStepMessage"));
            }
            else if(currentPieceList==postInstallV){
                ZGSys.out.println();
                ZGSys.out.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.firstStepMessageAfterFilesInstalled"));
            }
        }
        return didGoBack;
    }
    
    public CustomizeBundlesConsoleUI findFeatureSelectionConsoleUI()
    {
        // The stored pre-install sequence is searched first, with the installer's own pre-install
        // actions as the fallback.
        CustomizeBundlesConsoleUI featureUI = findCustomizeBundlesConsoleUI(preInstallV);
        if(featureUI == null) {
            featureUI = findCustomizeBundlesConsoleUI(installer.getPreInstallActions());
        }
        
        return featureUI;
    }
    
    private void commitFeatureSelections()
    {
        // When no enabled feature customization console exists, no selection is committed.
        CustomizeBundlesConsoleUI sfsUI = findFeatureSelectionConsoleUI();
        if(sfsUI!=null)
        {
            sfsUI.commitFeatureSelection();
        }
    }
    
    // Returns the console of the first enabled feature customization action in the given actions
    private CustomizeBundlesConsoleUI findCustomizeBundlesConsoleUI(Vector preInstall)
    {
        if(preInstall==null) {
            return null;
        }
        
        // Only top-level entries are scanned, so consoles nested inside action groups are not
        // found. Disabled CustomizeBundlesConsole entries are passed over.
        Enumeration scripts = preInstall.elements();
        
        while ( scripts.hasMoreElements() )
        {
            Object nextObject = scripts.nextElement();
            if ( nextObject instanceof CustomizeBundlesConsole )
            {
                CustomizeBundlesConsole customizeBundlesConsole = (CustomizeBundlesConsole) nextObject;
                
                if(customizeBundlesConsole.isEnabled()) {
                    InstallConsole ic = customizeBundlesConsole.getInstallConsole();
                    if(ic instanceof CustomizeBundlesConsoleUI)
                    {
                    }
                    return (CustomizeBundlesConsoleUI) ic;
                }
            }
        }
        return null;
    }
    
    /**
     * Adds the action after an existing action.
     */
    public void addInstallPieceAfterMe( InstallPiece exist, InstallPiece addMe )
    {
        
        // When exist has a visual parent, addMe becomes its next sibling there, and nothing
        // happens if exist is not among the parent's children. Otherwise preInstallV is searched
        // before postInstallV. Example: preInstallV [A, B] with addInstallPieceAfterMe(A, X)
        // becomes [A, X, B].
        int insertAt = -1;
        // First, check if this install piece has a visual parent
        if (exist.getVisualParent() != null)
        {
            insertAt = exist.getVisualParent().getIndexOfVisualChild(exist);
            if (insertAt >= 0)
            {
                exist.getVisualParent().addVisualChild(addMe, insertAt + 1);
            }
        }
        else
        {
            if((insertAt = preInstallV.indexOf(exist)) >= 0)
            {
                
                // Update the appropriate install vector if the current sequence is the pre-install sequence
                boolean inPreInstall = preInstallV.equals(currentPieceList);
                
                preInstallV.ensureCapacity(preInstallV.size() + 1);
                preInstallV.insertElementAt(addMe, insertAt + 1);
                
                if(inPreInstall)
                {
                    // Setup the correct installer data
                    selectPreInstallSequence();
                }
                
                // The installer is handed the updated vector so its pre-install actions include
                // the new piece.
                installer.setPreInstallActions(preInstallV);
            }
            else if((insertAt = postInstallV.indexOf(exist)) >= 0)
            {
                // Post-install insertion mirrors the pre-install branch. When post-install is the
                // running sequence, currentPieceList is pointed back at postInstallV.
                boolean inPostInstall = currentPieceList.equals(postInstallV);
                
                postInstallV.ensureCapacity(currentPieceList.size() + 1);
                postInstallV.insertElementAt(addMe, insertAt + 1);
                
                // Update the appropriate install vector
                if(inPostInstall)
                {
                    currentPieceList = postInstallV;
                }
                
                installer.setPostInstallActions(postInstallV);
            }
        }
    }
    
    
    private void registerReplayVariables( InstallPiece iap )
    {
        // Only InstallConsoleAction pieces register anything, with their variables grouped under
        // the console title.
        DebugLog.trace( "ConsoleAAManager wants to replay variable check for: ");
        DebugLog.trace( iap.getClass().getName());
        
        ReplayVariableManager rvManager = ReplayVariableManager.getInstance();
        
        if ( iap instanceof InstallConsoleAction)
        {
            rvManager.register(((InstallConsoleAction) iap).getReplayVariables(), ((InstallConsoleAction) iap).getInstallConsole().getTitle());
        }
    }
    
    /**
     * Lets callers run a console with the same heading and error handling. A back request is
     * passed on to the caller as a PreviousRequestException.
     */
    public void runConsoleActionAtInstallPhase(InstallConsole ic) throws PreviousRequestException{
        runConsole(ic);
    }
    
    public void verifyAndManageForSignedJars(InstallPiece ip){
        // Slot 0 holds the main resource name and slots 1 onward hold the dependency names.
        // Example: resource "a.jar" with one dependency "b.jar" gives ["a.jar", "b.jar", null,
        // ...]. Null slots never match an entry name.
        String[] signedJars=new String[20];
        Vector dependencyJars = null;
        if(ip instanceof CustomActionBase){
            CustomActionBase cb = (CustomActionBase)ip;
            signedJars[0] = cb.getResourceName();
            dependencyJars = cb.getDependencies();
        }else if(ip instanceof CustomRule){
            CustomRule cr = (CustomRule)ip;
            signedJars[0] = cr.getResourceName();
            dependencyJars = cr.getDependencies();
        }else if(ip instanceof BundlesSignedJars){
            BundlesSignedJars bsj = (BundlesSignedJars)ip;
            if(bsj.shouldBundleDependentJar()){
                signedJars[0] = bsj.getDependentSignedJarForBundling();
            }
        }
        if(dependencyJars != null && dependencyJars.size() > 0){
            for(int i = 0; i < dependencyJars.size(); i++){
                signedJars[i + 1] = ((DependenciesPropertyData)dependencyJars.get(i)).getPropertyName();
            }
        }
        
        String uninstallerLocation=null;
        ZipEntry zipEntry=null;
        File zipfileToFileSystem=null;
        // An uninstaller reads uninstaller.jar. Otherwise the archive sits beside the installer
        // zip path, and its name depends on whether the run is pure and on the platform.
        if(InstallerModeController.isUninstaller()){
            uninstallerLocation = ZGUtil.getUninstallerLocation();
            zipfileToFileSystem=new File(uninstallerLocation,"uninstaller.jar");
        }
        else{
            uninstallerLocation = new File(ZGUtil.getInstallerZipFilePath()).getParent();
            if(!ZGUtil.getRunningPure()){
                if((ZGUtil.WIN32||ZGUtil.MACOS||ZGUtil.MACOSX)){
                    zipfileToFileSystem=new File(uninstallerLocation,"Execute.zip");
                }
                else{
                    zipfileToFileSystem=new File(uninstallerLocation,"installer.zip");
                }
            }
            else{
                zipfileToFileSystem=new File(uninstallerLocation,"install.jar");
            }
           
        }
        ZipFile zipFile=null;
        try {
           
            zipFile=new ZipFile(zipfileToFileSystem);
            Enumeration entries=zipFile.entries();
           
            InputStream  inputFromZip=null;
            while(entries.hasMoreElements()){
                zipEntry=(ZipEntry)entries.nextElement();
                // Only non-directory .jar or .zip entries whose full entry name equals a collected
                // name are extracted. Each is written under the archive's directory and added to
                // the system class loader.
                if((zipEntry.getName().endsWith(".jar")||zipEntry.getName().endsWith(".zip"))&&(!zipEntry.isDirectory())){
                    for(int len = 0; len < signedJars.length; len++){
                        if(zipEntry.getName().equals(signedJars[len])){
                            inputFromZip=zipFile.getInputStream(zipEntry);
                            File jarFile = new File(uninstallerLocation, zipEntry.getName());
                            LifeCycleManager.copyStream(inputFromZip,new FileOutputStream(jarFile));
                            ZGUtil.addJarFileToSystemClassLoader(jarFile);
                            // Extracted jars are recorded for deletion only for an uninstaller or
                            // on Mac platforms.
                            if(InstallerModeController.isUninstaller() || ZGUtil.MACOS || ZGUtil.MACOSX){
                                addSignedJarToDelete(jarFile);
                            }
                        }
                    }
                }
            }
       
            
        }
        catch (Exception e) {
            
            // Any failure, including a missing archive, is printed and swallowed, so the caller
            // continues either way.
            System.err.println("Error occured while managing signed jars");
            e.printStackTrace();
         
        }
    }
   
    private void addSignedJarToDelete(File jarFile){
        // Records only existing regular files, each absolute path once.
        if(jarFile.exists() && jarFile.isFile()){
            if(!signedJarFilesToDelete.contains(jarFile.getAbsolutePath())){
                signedJarFilesToDelete.add(jarFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * May return null when initAAMgr created no checker.
     */
    public CheckDiskSpaceConsole getCheckDiskSpace() {
        return checkDiskSpace;
    }
    
    
    /**
     * True after a back request reached the install directory console during a restricted upgrade.
     */
    public boolean isPrevClicked() {
        return prevClicked;
    }
    
    /**
     * Lets other code reset the flag after it has acted on a back request.
     */
    public void setPrevClicked(boolean prevClicked) {
        this.prevClicked = prevClicked;
    }
}
