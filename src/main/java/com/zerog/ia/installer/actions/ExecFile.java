package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.util.Vector;

import unnamed.MacAppBundles;
import unnamed.FeatureFlags;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.InstallerModeController;
import unnamed.Dialogs;
import unnamed.PleaseWaitDialog;
import unnamed.TextUtil;
import unnamed.FileCommandBatch;

/**
 * Action that executes a file that was previously installed to the targeted file system.
 *
 * @see com.zerog.ia.installer.FileAction
 */

public class ExecFile extends FileAction implements TargetListener,PleaseWaitPanelUser{
  public static long displayFlags = (FeatureFlags.flagBit11);

  public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.visualName");
  public static final String TAG = DESCRIPTION + ": ";
  public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
  public static final String NULL_STR = "";
  private boolean showPleaseWaitPanel = true;

  private boolean showIndeterminateDialog;
  private String dialogLabel;

  private boolean substituteUnknownVariable;

  /**
   * This is set without dollar signs but referenced in command lines as "$EXECUTE_FILE_TARGET$".
   */
  public static final String TARGET_VAR = "EXECUTE_FILE_TARGET";

  /**
   * waitForProcess, suppressConsoleWindow and commandLineArgs live in commandExec; the accessors
   * here delegate to it.
   */
  private Exec commandExec;
  private FileAction targetAction;
  private String userLabel;

  private String stdoutVar;
  private String stderrVar;
  private String exitCodeVar;
  
  static{
    // Register in ClassInfoManager
    ClassInfoManager.register(ExecFile.class, DESCRIPTION,"com/zerog/ia/designer/images/actions/ExecFile.png");
  }

  public static String[] getSerializableProperties() {
    return new String[] {"targetAction","commandLineArgs","waitForProcess","suppressConsoleWindow","showPleaseWaitPanel","showIndeterminateDialog","dialogLabel","userLabel","stdoutVar","stderrVar","exitCodeVar","substituteUnknownVariable"};
  }

  public String[] getExternalizedProperties(){
    if(showIndeterminateDialog)
      return new String[]{"dialogLabel"};
    else
      return null;
  }
  
  public String getStdoutVar() {
	    return stdoutVar;
  }

  public void setStdoutVar(String stdoutVar) {
	this.stdoutVar = stdoutVar;
  }
  
  public String getStderrVar() {
	    return stderrVar;
	  }

  public void setStderrVar(String stderrVar) {
	this.stderrVar = stderrVar;
  }
  
  public String getExitCodeVar() {
	    return exitCodeVar;
  }

  public void setExitCodeVar(String exitCodeVar) {
	this.exitCodeVar = exitCodeVar;
  }

  public ExecFile(){
    commandExec = new Exec();
    targetAction = null;

    userLabel = NULL_STR;

    showIndeterminateDialog = false;
    dialogLabel = "Executing...";

    showIndeterminateDialog = false;

    stdoutVar = "$EXECUTE_STDOUT$";
    stderrVar = "$EXECUTE_STDERR$";
    exitCodeVar = "$EXECUTE_EXITCODE$";
  }

  public void declone(InstallPiece ip){
    super.declone(ip);
    // The target is set through setTargetAction so that this instance registers as the target's
    // listener.
    setTargetAction(((ExecFile)ip).getTargetAction());
  }

  public void setUserLabel(String s){
    userLabel = s;
  }

  /**
   * This getter has side effects. A blank label is filled from the target's destination name, and
   * with no target the label is set to null, so a label set before a target exists is lost on the
   * next call.
   */
  public String getUserLabel() {
    if (targetAction!=null) {
      if (userLabel == null || userLabel.trim().equals(""))
        userLabel = targetAction.getDestinationName();
    } else {
      userLabel = null;
    }
    return variableFacade.substitute(userLabel);
  }

  /**
   * Does nothing: a destination name passed in is dropped.
   */
  public void setDestinationName(String name) {

  }

  public void setWaitForProcess(boolean b){
    commandExec.setWaitForProcess(b);
  }

  public boolean getWaitForProcess(){
    return commandExec.getWaitForProcess();
  }

  public void setShowIndeterminateDialog(boolean b){
    showIndeterminateDialog = b;
  }

  public boolean getShowIndeterminateDialog(){
    return showIndeterminateDialog;
  }


  public void setDialogLabel(String s){
    dialogLabel = s;
  }

  public String getDialogLabel(){
    return dialogLabel;
  }

  public void setShowPleaseWaitPanel(boolean b){
    showPleaseWaitPanel = b;
  }

  public boolean getShowPleaseWaitPanel(){
    return showPleaseWaitPanel;
  }


  public void setSuppressConsoleWindow(boolean b){
    commandExec.setSuppressConsoleWindow(b);
  }

  public boolean getSuppressConsoleWindow(){
    return commandExec.getSuppressConsoleWindow();
  }

  /**
  Sets the command line arguments to be propagated to the new process.
  The first argument should be the name of the new executable.
  @see #getCommandLineArgs
  */
  public void setCommandLineArgs(String s){
    commandExec.setCommandLineArgs(s);
  }

  public String getCommandLineArgs(){
    // A blank command is replaced by the target token and stored in commandExec, so by default the
    // target itself runs.
    if (commandExec.getCommandLineArgs().equals("")) {
      commandExec.setCommandLineArgs("$EXECUTE_FILE_TARGET$");
    }
    return commandExec.getCommandLineArgs();
  }

  /**
  Sets the target for this action.
  @see #getTargetAction
  */
  public void setTargetAction(FileAction targetAction){
    // The old target is unregistered before switching, so a replaced target no longer notifies
    // this action. null is allowed and leaves no listener.
    if(this.targetAction != null)
      this.targetAction.removeTargetListener(this);

    this.targetAction = targetAction;
    if(this.targetAction != null)
      this.targetAction.addTargetListener(this);
  }

  /**
  Gets the target that will be handled by this action.
  @return The target of this action.
  @see #setTargetAction
  */
  public FileAction getTargetAction(){
    return targetAction;
  }


  public void targetChanged(TargetEvent targetEvent){
    InstallPiece source = (InstallPiece)targetEvent.getSource();

    // Any change to the target drops it, which leaves the action invalid until a new target is
    // set.
    setTargetAction(null);
  }


  public IAStatus installSelf() throws Exception{
    IAStatus status = new IAStatus(this, 95);

    // This tests flagBit11 directly, not displayFlags, so changing displayFlags does not change
    // whether the action runs. Without the flag, code 95 is returned and nothing runs.
    if (!FeatureFlags.hasFlags(FeatureFlags.flagBit11))
      return status;

    if(getTargetAction() == null)
      return new IAStatus(this, "No Execution Target Specified", 98);

    // No separator is added, so the destination path must already end in one. For example
    // "/opt/app/" + "run.sh" gives "/opt/app/run.sh".
    variableFacade.setVariable(TARGET_VAR, targetAction.getDestinationPath() + targetAction.getDestinationName());

    PleaseWaitDialog pwp = null;
    // Only modes 1 and 2 get a dialog; there is no console spinner here, unlike Exec.
    if(commandExec.getWaitForProcess() && showIndeterminateDialog){
      if(InstallerModeController.getUiMode() == 1 ||
         InstallerModeController.getUiMode() == 2){

        pwp = Dialogs.showIconDialog((Frame)AAMgr.getInstance().getAAFrame(),
                                   variableFacade.substitute("$PRODUCT_NAME$"),
                                   variableFacade.substitute(dialogLabel));
      }
    }



    try{
      // A false result always defers the action; unlike Exec, no failure status is recorded.
      // Exceptions are recorded with code 97.
      if(!runCommand(getCommandLineArgs(), getWaitForProcess())){
        getInstaller().defer(this);
      }
    }catch(Throwable t){
      status.appendStatus(t.toString(), 97);
      t.printStackTrace();
    }

    if(pwp != null){
      // wait until the dialog is visible before hiding it
      while(true){
        try{
          Thread.sleep(100);
        }catch(Exception e){}
        if(pwp.isVisible())
          break;
      }

      pwp.setVisible(false);
      pwp.dispose();
      pwp = null;
    }

    return status;
  }

  /**
     Executes the given command line.
     @param commandLine the alias or file name of the file to be executed


     @see #runCommandWithTag
  */
  private boolean runCommand(String commandLine, boolean wait) throws Exception{
    return runCommandWithTag(commandLine, wait, "Exec ");
  }

  private boolean runCommandWithTag(String commandLine, boolean wait, String tag) throws Exception{
    // Unlike Exec.executeWithTag, nothing is substituted before splitting. "$EXECUTE_FILE_TARGET$"
    // must therefore stand as a whole token to be matched in runArgs; commandExec.runCommand
    // substitutes each argument later.
    return runArgs(ZGUtil.getArgArray(commandLine), wait, tag);
  }

  private boolean runArgs(String[] args, boolean wait, String tag) throws Exception{
    Vector largs = new Vector();
    for(int i = 0; i < args.length; i++){
      largs.addElement(args[i]);
      // The token is added before any insertion, so "sh" inserted at index i pushes it to i+1.
      if(args[i].equals("$EXECUTE_FILE_TARGET$")){
        if(getTargetAction() == null)
          throw new Exception("No target to substitute");
        else{
          if(ZGUtil.UNIX){
            if(i == 0){
              // Only a MakeExecutable target, first on the line, on Unix other than macOS gets
              // "sh" prepended.
              if((isExecutableTarget()) && !ZGUtil.MACOSX)
                largs.insertElementAt("sh",i);
              else if(ZGUtil.MACOSX && VariableFacade.getInstance().substitute((String)largs.elementAt(i)).endsWith(".app")){
                String appName = VariableFacade.getInstance().substitute((String)largs.elementAt(i));
                MacAppBundles.prepare(appName,MacAppBundles.resolve(appName), false);
                largs.setElementAt(appName,i);
              }
            }
            // The chmod reads EXECUTE_FILE_TARGET, which installSelf sets before running. It is
            // queued and committed for every matching token on any Unix, macOS included.
            FileCommandBatch.getInstance().queueChmodDefault((String)variableFacade.getVariable("EXECUTE_FILE_TARGET"), "0755");
            FileCommandBatch.getInstance().commit();
          }
        }
      }
    }

    String[] tokenizedCommands;
    // On macOS the tokens are passed to "open", with -W when waiting. They are still
    // unsubstituted. For example, with waiting, {"$EXECUTE_FILE_TARGET$","-v"} becomes
    // {"open","-W","$EXECUTE_FILE_TARGET$","-v"}.
    if (ZGUtil.MACOSX) {
      // If wait set we want to use the -W flag with "open".
      // If we don't need to wait until the command completes we can use open
      // with no flags.
      if( getWaitForProcess() ) {
        tokenizedCommands = new String[largs.size()+2];
        tokenizedCommands[0] = "open";
        tokenizedCommands[1] = "-W";
        for(int i = 0; i < largs.size(); i++){
          tokenizedCommands[i+2] = largs.elementAt(i).toString();
        }
      }
      else {
        tokenizedCommands = new String[largs.size()+1];
        tokenizedCommands[0] = "open";
        for(int i = 0; i < largs.size(); i++){
          tokenizedCommands[i+1] = largs.elementAt(i).toString();
        }
      }
    }
    else {
        tokenizedCommands = new String[largs.size()];
        largs.copyInto(tokenizedCommands);
    }

    // hand the installer and output variables to the Exec
    commandExec.setInstaller(getInstaller());
    // These are copied on every run because commandExec keeps its own values, and this action's
    // settings apply only through these calls.
    commandExec.setStdoutVar(getStdoutVar());
    commandExec.setStderrVar(getStderrVar());
    commandExec.setExitCodeVar(getExitCodeVar());
    
    return commandExec.runCommand(tokenizedCommands, getWaitForProcess(),tag, !isSubstituteUnknownVariable());
  }

  /**
  Method that determines whether or not this InstallPiece can be
  instantiated.

  @return <code>true</code> if this class can be instantiated,
  <code>false</code> otherwise.
  @see #hasInstallPermissions
  */
  public static boolean canBeDisplayed(){
    return FeatureFlags.hasFlags(displayFlags);
  }


  /**
     Method that determines whether or not this InstallPiece has install permissions.

     @return true if this InstallPiece has install permissions, false otherwise.
  */
  public boolean hasInstallPermissions(){
    return FeatureFlags.hasFlags(displayFlags);
  }


  /**
  Method that determines whether or not this InstallPiece can appear
  in the install sequence before files are transferred.
  @return true if this class can occur before the install, false otherwise.
    */
    public static boolean canBePreAction(){
    return false;
  }

  /**
  Method that determines whether or not this InstallPiece can appear
  in the run sequence after files are transferred.
  @return true if this class can occur after the install, false otherwise.
  */
  public static boolean canBePostAction(){
    return true;
  }

  /**
  Method that determines whether or not this InstallPiece can appear
  in the uninstall sequence.
  @return true if this class can occur in the uninstall sequence, false otherwise.
  */
  public static boolean canBeUninstallAction(){
    return true;
  }

  // true when the target is a MakeExecutable action
  private boolean isExecutableTarget(){
    if(getTargetAction() instanceof MakeExecutable)
        return true;
    return false;
  }

  public String getLogDescription(){
    String text = TextUtil.fitToWidth(TAG, 26);

    if(getUserLabel().equals(""))
      return text +  NONE_YET;
    else
      return text + getUserLabel();
  }


  public String getVisualNameSelf(){
    String s = getUserLabel();
    if(s == null || s.trim().equals(""))
      s = NONE_YET;

    return TAG + s;
  }

  public boolean isInInvalidState(){
    // Only a missing target makes this invalid, since a blank command is replaced by the target
    // token.
    return targetAction == null;
  }
  
  public boolean isSubstituteUnknownVariable() {
    return substituteUnknownVariable;
  }
  
  /**
   * Sets whether or not to substitute the property to <code>null</code> if the associated variable value
   * is not found.
   */
  public void setSubstituteUnknownVariable(boolean substituteUnknownVariable) {
    this.substituteUnknownVariable = substituteUnknownVariable;
  }

}
