package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.awt.Frame;

import unnamed.MirebexConsoleUtils;
import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.Dialogs;
import unnamed.PleaseWaitDialog;
import unnamed.TextUtil;

/*
Action that executes a command line.

@see com.zerog.ia.installer.GeneralAction
@see com.zerog.ia.installer.actions.ExecFile

*/

public class Exec extends GeneralAction implements PleaseWaitPanelUser{
   public static long displayFlags = (FeatureFlags.flagBit11);


  public static final String TAG =  IAResourceBundle.getValue("Designer.Action.Exec.visualName")+ ": ";
  public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.Exec.noCommandSpecified");
  public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.Exec.visualName");
  public static final String NULL_STR = "";
  private boolean showPleaseWaitPanel = true;

  public String commandLineArgs;

  public boolean waitForProcess;
  public boolean showIndeterminateDialog;

  private String dialogLabel;

  public boolean substituteUnknownVariable;

  public boolean suppressConsoleWindow;

  private String stdoutVar;
  private String stderrVar;
  private String exitCodeVar;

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



  static{
    // Register in ClassInfoManager
    ClassInfoManager.register(Exec.class, DESCRIPTION,"com/zerog/ia/designer/images/actions/ExecCommand.png");
  }

  public Exec(){
    commandLineArgs = NULL_STR;
    waitForProcess = false;
    showIndeterminateDialog = false;

    dialogLabel = IAResourceBundle.getValue("Designer.Customizer.Exec.showIndeterminateDialogLabel");

    substituteUnknownVariable = false;

    suppressConsoleWindow = false;

    // These are the default output variable names. A blank name makes runCommand skip storing that
    // output.
    stdoutVar = "$EXECUTE_STDOUT$";
    stderrVar = "$EXECUTE_STDERR$";
    exitCodeVar = "$EXECUTE_EXITCODE$";
  }

  public void setWaitForProcess(boolean b){
    waitForProcess = b;
  }

  public boolean getWaitForProcess(){
    return waitForProcess;
  }

  public void setShowPleaseWaitPanel(boolean b){
    showPleaseWaitPanel = b;
  }

  public boolean getShowPleaseWaitPanel(){
    return showPleaseWaitPanel;
  }


  public void setSuppressConsoleWindow(boolean b){
    suppressConsoleWindow = b;
  }

  public boolean getSuppressConsoleWindow(){
    return suppressConsoleWindow;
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

  

  /**
  Sets the command line arguments to be propagated to the new process.
  The first argument should be the name of the new executable.

  @see #getCommandLineArgs
  */
  public void setCommandLineArgs(String s){
    commandLineArgs = s;
  }

  public String commandLine(){
    return getCommandLineArgs();
  }

  /**
  Gets the command used to start a new process.

  @return The command used to create a new process.

  @see #setCommandLineArgs
  */
  public String getCommandLineArgs(){

    return commandLineArgs;
  }

  public String getVisualNameSelf(){
    String cla = getCommandLineArgs();
    if(cla == null || cla.trim().equals(""))
      cla = NONE_YET;
    // The flag passed is the negation of substituteUnknownVariable, as in every substitute call in
    // this class.
    return TAG + variableFacade.substitute(cla, !isSubstituteUnknownVariable());
  }

  public boolean isInInvalidState(){
    return getCommandLineArgs() == null || getCommandLineArgs().trim().equals("");
  }

  public String getLogDescription(){
    // The emptiness check is made on the substituted text, not the raw command string.
    if(variableFacade.substituteForLog(getCommandLineArgs(), !isSubstituteUnknownVariable()).equals(""))
      return TextUtil.fitToWidth(TAG, 26) + NONE_YET;
    else
      return TextUtil.fitToWidth(TAG, 26) + variableFacade.substituteForLog(getCommandLineArgs(), !isSubstituteUnknownVariable());
  }

  public IAStatus installSelf() throws Exception{
    // An empty or blank command is never run; code 98 is returned instead.
    if(isInInvalidState())
      return new IAStatus(this, "action not properly configured", 98);

    IAStatus status = new IAStatus(this, 99);
    PleaseWaitDialog pwp = null;
    MirebexConsoleUtils console = MirebexConsoleUtils.getInstance();
    Thread progressThread = null;

    // The banner is printed only in mode 3 and only when waiting.
    if(waitForProcess && InstallerModeController.getUiMode() == 3)
      console.printBanner();

    // Without waitForProcess, execute does not wait for the process to finish, so no dialog or
    // spinner is shown. Modes 1 and 2 get a dialog; mode 3 gets a console progress thread.
    if(waitForProcess && showIndeterminateDialog){
      if(InstallerModeController.getUiMode() == 1 ||
         InstallerModeController.getUiMode() == 2)
        pwp = Dialogs.showIconDialog((Frame)AAMgr.getInstance().getAAFrame(),
                                   variableFacade.substitute("$PRODUCT_NAME$"),
                                   variableFacade.substitute(dialogLabel));
      else if(InstallerModeController.getUiMode() == 3){
        progressThread = console.createProgressThread(variableFacade.substitute(dialogLabel));
        progressThread.start();
      }
    }

    try{
      // A false result defers the action. canDefer always returns true here, so the 97 failure
      // branch runs only when a subclass overrides canDefer.
      if(!execute(commandLine(), waitForProcess)){
        if (canDefer()) {
          getInstaller().defer(this);
        } else {
          status.appendStatus(IAResourceBundle.getValue("Installlog.Exec.executionfailed"), 97);
        }
      }
    }catch(Throwable t){
      // Any Throwable, including Errors, is caught and recorded with code 97 instead of
      // propagating, so the progress cleanup below always runs.
      t.printStackTrace();
      status.appendStatus(t.toString(), 97);
    }

    if(progressThread != null && progressThread.isAlive()){
      if(console.isSpinning())
        console.stopSpinning();

      // This second call covers a thread that is still alive but was not spinning when checked
      // above.
      if(progressThread.isAlive()){
        console.stopSpinning();
      }

      // give the spinner a moment to clear the line
      try{
        Thread.sleep(1000);
      }catch(InterruptedException ie){}

      // A backspace then a space overwrites the last spinner character.
      ZGSys.out.print("\b ");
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
  Executes a command line string that starts a new process.
  Calls <code>runCommand</code> to actually create the new process.

  @param commandLine a command line string
  @param wait true if the caller wants want the created process to
  complete before this method returns, false if not.
  @return True if the command could be executed, false otherwise.
  @throws Exception if the command cannot be executed.

  @see #runCommand
  */
  public boolean execute(String commandLine, boolean wait) throws Exception{
    return executeWithTag(commandLine, wait, "Exec ");
  }
  /**
  Executes a command, after substituting variables, using the tag specified.
  Calls <code>runCommand</code> to actually create the new process.

  @param commandLine a command line string
  @param wait true if the caller wants want the created process to
  complete before this method returns, false if not.
  @return True if the command could be executed, false otherwise. (See ZGUtil.commandExec() for details)
  @throws Exception if the command cannot be executed.
  @see #runCommand
  @see #execute(String,boolean)
  */
  public boolean executeWithTag(String commandLine, boolean wait, String tag) throws Exception{
    // The whole line is substituted before it is split into arguments, and runCommand substitutes
    // each argument again.
    return runCommand(ZGUtil.getArgArray(variableFacade.substitute(commandLine,!isSubstituteUnknownVariable())), wait,tag,!isSubstituteUnknownVariable());
  }


  /**
  Executes a command in a new process.

  @param commandString the command followed by its arguments
  @param wait true if the caller wants want the created process to
  complete before this method returns, false if not.
  @return True if the command could be executed, false otherwise. (See ZGUtil.commandExec() for details)
  @throws Exception if the command cannot be executed.
  */
  public boolean runCommand(String[] commandString, boolean wait, String tag, boolean substituteUnknownVariable) throws Exception {
    getInstaller();
    for (int i=0;i<commandString.length;i++){
      // Each argument is substituted in place, so the caller's array is changed.
      commandString[i] = variableFacade.substitute(commandString[i], substituteUnknownVariable);
    }

    // Its result is not kept; only changes it makes inside the array reach commandExec.
    ZGUtil.formatCommandsForPlatform(commandString);

    // Element 0 is the program and the rest are its arguments, so the array needs at least one
    // element. For example {"sh","a.sh","-x"} gives command "sh" and args {"a.sh","-x"}.
    String commandStr = commandString[0];
    String[] argsStr = new String[commandString.length - 1];

    for (int i = 1; i < commandString.length; i++) {
      argsStr[i - 1] = commandString[i];
    }
    
    ZGUtil.ExecResult result = ZGUtil.commandExec(commandStr,argsStr,wait);
    // Output and exit code are stored only when waiting. Without waiting, true is returned once
    // the launch call returns, whatever the process later does.
    if(wait) {
    	if(stdoutVar.trim().length() > 0)
    		VariableFacade.getInstance().setVariable(stdoutVar, result.stdout.toString());
    	if(stderrVar.trim().length() > 0)
    		VariableFacade.getInstance().setVariable(stderrVar, result.stderr.toString());
    	if(exitCodeVar.trim().length() > 0)
    		VariableFacade.getInstance().setVariable(exitCodeVar, new Integer(result.exitCode).toString());
    	return result.succeeded;
    }
    else {
    	return true;
    }
      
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
    return true;
  }

  /**
  Method that determines whether or not this InstallPiece can appear
  in the run sequence after files are transferred.
  @return true if this class can occur after the install, false otherwise.
  */
  public static boolean canBePostAction(){
    return true;
  }
  
  public static String[] getSerializableProperties() {
    return new String[] {"commandLineArgs","waitForProcess","suppressConsoleWindow","showIndeterminateDialog","dialogLabel","showPleaseWaitPanel","stdoutVar","stderrVar","exitCodeVar","substituteUnknownVariable"};
  }

  public String[] getExternalizedProperties(){
    // dialogLabel is externalized only while the dialog is enabled.
    if(showIndeterminateDialog)
      return new String[]{"dialogLabel","commandLineArgs"};
    else
      return new String[]{"commandLineArgs"};
  }
  
  public static boolean canBePreUninstallAction() {
	  return true;
  }

  public static boolean canBePostUninstallAction() {
	  return true;
  }

  public static boolean canBeUninstallAction() {
	  return true;
  }
  
  /**
   * Always true, so a failed run is deferred rather than recorded as a failure.
   */
  public boolean canDefer() {
    return true;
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
