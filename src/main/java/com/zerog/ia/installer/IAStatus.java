package com.zerog.ia.installer;

import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.util.IAResourceBundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import unnamed.TextUtil;

public class IAStatus {

  private Date date;
  private Locale locale = IAResourceBundle.getDesiredLocale();
  private SimpleDateFormat dateFormat;

  private String actionClassName;

  public int reportLevel = -1;
  public static final int REPORT_ALL          = -1;
  public static final int DONT_REPORT_SUCCESS = -2;
  public static final int REPORT_NONE         = -3;

  public class StatusEntry {
    public String note;
    public String message;
    public int level;
    public StatusEntry(String m, int l, String n) {
      note    = n;
      message = m;
      level   = l;
    }
  }

  private Vector errors;

  public static final int SUCCESSFUL = 99;
  public static final int WARNING = 98;
  public static final int ERROR = 97;
  public static final int ERROR_FATAL = 96 ;
  public static final int DEFAULT_SUCCESSFUL = 95;
  public static final int MESSAGE = 100;
  public static final int NOTICE = 94;

  private final String successfulLabel   = IAResourceBundle.getValue("Installer.installLog.successLevel.successful");
  private final String warningLabel      = IAResourceBundle.getValue("Installer.installLog.successLevel.warning");
  private final String errorLabel        = IAResourceBundle.getValue("Installer.installLog.successLevel.error");
  private final String fatalErrorLabel   = IAResourceBundle.getValue("Installer.installLog.successLevel.fatalError");
  private static final String unsupportedLabel = IAResourceBundle.getValue("Installer.installLog.successLevel.unsupported");

  public static final String VARIABLE_ERROR_FATAL = "FATAL_ERROR";
  public static final String VARIABLE_ERROR = "NONFATAL_ERROR";
  public static final String VARIABLE_WARNING = "WARNING";
  public static final String VARIABLE_SUCCESSFUL = "SUCCESS";


  private static final String  stackTraceLabel        = IAResourceBundle.getValue("Installer.installLog.exceptionStackTrace");
  private static final String  exceptionMessageLabel  = IAResourceBundle.getValue("Installer.installLog.exceptionMessage");
  private static final String  exceptionClassLabel    = IAResourceBundle.getValue("Installer.installLog.exceptionClass");
  private static final String  additionalNotesLabel   = IAResourceBundle.getValue("Installer.installLog.additionalNotes");
  private static final String  statusLabel            = IAResourceBundle.getValue("Installer.installLog.status");

  private final String noticeLabel =        IAResourceBundle.getValue("Installer.installLog.successLevel.notice");

  private String actionDescription = "";
  private String remedialAction = "";
  private String actionName = "";
  private String destinationPath = "";
  private String destinationName = "";
  private boolean destinationPathLoaded = false;
  private boolean destinationNameLoaded = false;
  private Object source = null;
  private String targetName = "";
  private String iaStatusDate;

  private boolean includeTimestamp = LifeCycleManager.includeTimestampInLogs;

  public IAStatus(Object source, String actionDescription, int successLevel, String remedialAction) {
    if((locale != null) && !locale.equals(""))
      dateFormat = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss:SSS", locale);
    else
      dateFormat = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss:SSS", new MessageFormat("*").getLocale());
    errors = new Vector();
    this.source = source;
    if(actionDescription == null) actionDescription = "";
    if(remedialAction == null) remedialAction = "";

    actionClassName  = source.getClass().toString();
    date = new Date();

    errors.addElement(new StatusEntry(actionDescription,successLevel, remedialAction));

    try{
      Action action = (Action)source;
      this.actionDescription = action.getLogDescription();
      actionName = extractActionName(this.actionDescription);
      applyTimestamp(date, this.actionDescription);


      this.remedialAction = action.getRemedialActionText();
    } catch (ClassCastException ce) {
      this.actionDescription = "";
      this.remedialAction = "";
      actionName = "";
    }
  }

  public IAStatus(Object source, String actionDescription, int successLevel){
    this(source, actionDescription, successLevel, "");
  }

  public IAStatus(Object source, int successLevel){
    this(source, "", successLevel, "");
  }

  public IAStatus(String desc) {
    if((locale != null) && !locale.equals(""))
      dateFormat = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss:SSS", locale);
    else
      dateFormat = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss:SSS", new MessageFormat("*").getLocale());
    errors = new Vector();
    actionDescription = desc;
    actionName = extractActionName(this.actionDescription);
    date = new Date();
    applyTimestamp(date, actionDescription);

    errors.addElement(new StatusEntry("",DEFAULT_SUCCESSFUL, ""));
  }

  public IAStatus(Object source, int successLevel, String desc) {
    this(source, "", successLevel, "");
    actionDescription = desc;
    actionName = extractActionName(this.actionDescription);
    date = new Date();
    applyTimestamp(date, actionDescription);

    errors.addElement(new StatusEntry("",DEFAULT_SUCCESSFUL, ""));
  }

  public void mergeStatus(IAStatus status ){
    if(status == null) return;
    for (int i=0; i<status.errors.size(); i++){
      errors.addElement(status.errors.elementAt(i));
    }
  }

  public void setActionDescription(String newDesc) {
    actionDescription = newDesc;
    date = new Date();
    applyTimestamp(date, actionDescription);
    actionName = extractActionName(newDesc);
  }

  public boolean reportsStatus(){
    if (getReportLevel() == REPORT_NONE || (getReportLevel() == DONT_REPORT_SUCCESS && getSuccessLevel()==SUCCESSFUL)) {
      return false;
    }
    return true;
  }


  public Vector report(){

    Vector returnVector = new Vector();
    if(!reportsStatus())return returnVector;

    returnVector.addElement(actionDescription);

    if(!(getSuccessLevel() == MESSAGE)){
      returnVector.addElement(TextUtil.pad("",26) + statusLabel+getSuccessLevelString(getSuccessLevel()));
      boolean flag = false;
      String text;
      for(int i=0; i<errors.size(); i++){
        StatusEntry se = (StatusEntry)errors.elementAt(i);
        if(!(se.level == DEFAULT_SUCCESSFUL) && !(se.level == SUCCESSFUL) && (se.message != null) && !se.message.trim().equals("")){
          if(flag == false){
            text = TextUtil.pad("",26) + additionalNotesLabel;
            flag = true;
          } else {
            text = TextUtil.pad("",26+additionalNotesLabel.length());
          }
          returnVector.addElement(text+getSuccessLevelString(se.level) +" - "+se.message);

          if(!se.note.equals("")) returnVector.addElement(TextUtil.pad("",26+additionalNotesLabel.length()) + se.note);
        }
      }
    }
    return returnVector;
  }

  /**
   * Returns the remedial action as a line suitable for printing in
   * a remedial instructions file or anywhere else the user wants to
   * go for help, if the user has chosen to specify remedial action
   * in the error.  The format is as follows:
   *
   *   ActionDescription: Remedial Action it specifies.
   *
   * The text comprises the action description and the remedial
   * action, separated by a colon and a space.
   *
   * @return  The string as described above.
   */
  public String getRemedialActionLine() {
    return actionDescription + ": " + remedialAction;
  }

  /**
   * Returns the remedial action as supplied by the user.
   *
   * @return  The remedial action.
   */
  public String getRemedialAction() {
    return remedialAction;
  }

  /**
   * Returns the description of the action as one line describing
   * the action performed.
   *
   * @return  The action description.
   */
  public String getActionDescription() {
    return actionDescription;
  }

  /**
   * Returns the name of the action, the part of the action
   * description before the first colon.
   */
  public String getActionName() {
    return actionName;
  }

  /**
   * Attempts to return the destination name of this action.  Returns
   * an empty string if there is no such name corresponding (i.e. a
   * non FileAction).
   *
   * @return  A string representing the destination name.
   */
  public String getDestinationName() {
    if(!destinationNameLoaded && source != null){
      try{
        setDestinationName(((FileAction)source).getDestinationName());
      } catch(java.lang.ClassCastException ce){
	destinationName = "";
      }
      destinationNameLoaded = true;
    }
    return destinationName;
  }

  /**
   * Attempts to return the destination path of this action.  Returns
   * an empty string if there is no such path corresponding (i.e. a
   * non <code>FileAction</code>).
   *
   * @return  A string representing the path.
   */
  public String getDestinationPath() {
    if(!destinationPathLoaded && source != null){
      try{
        setDestinationPath(((FileAction)source).getDestinationPath());
      } catch(java.lang.ClassCastException ce){
        destinationPath = "";
      }
      destinationPathLoaded = true;
    }
    return destinationPath;
  }

  /**
   * Sets the destination name of this action so it can be added to
   * a status report.
   */
  public void setDestinationName(String destName) {
    destinationNameLoaded = true;
    destinationName = destName;
  }

  /**
   * Sets the destination path of this action so it can be added to
   * a status report.
   */
  public void setDestinationPath(String destPath) {
    destinationPathLoaded = true;
    destinationPath = destPath;
  }

  public Vector getErrors(){
    return errors;
  }

  public boolean reportsRemedialAction() {
    if(!remedialAction.equals("") && reportsStatus())return true;
    return false;
  }

  public void appendStatus(String error, int successLevel, String remedialAction){
    errors.addElement(new StatusEntry(error, successLevel, remedialAction));
  }

  public void appendStatus(String error, int successLevel){
    appendStatus(error, successLevel, "");
  }

  public void appendStatus(int successLevel){
    appendStatus("", successLevel, "");
  }

  public void appendStatus(Throwable t){
    appendStatus(exceptionClassLabel+t.getClass().getName(), ERROR);

    appendStatus(exceptionMessageLabel+t.getMessage(), ERROR);
    appendStatus(stackTraceLabel, ERROR);

    StringWriter sw = new StringWriter();
    t.printStackTrace( new PrintWriter(sw) );
    appendStatus(sw.toString(), ERROR);
  }

  /**
   * Returns the localized text for a success level, fit for
   * printing in the log file.<br><br>
   *
   * The texts are retrieved from the product's resources.  If the
   * level does not resolve to any of the defined levels of this
   * class, the localized "unsupported" text is returned.
   *
   * @param successLevel  The level that the action returned.  See
   *                      the class constants above.
   */
  public String getSuccessLevelString(int successLevel) {
    String text;

    switch(successLevel) {

      case WARNING: {
        text = warningLabel;
        break;
      }

      case ERROR: {
        text = errorLabel;
        break;
      }

      case ERROR_FATAL: {
        text = fatalErrorLabel;
        break;
      }

      case SUCCESSFUL: {
        text = successfulLabel;
        break;
      }

      case NOTICE: {
        text = noticeLabel;
	break;
      }

      default: {
        text = unsupportedLabel;
        break;
      }
    }
    return text;
  }


  public void setReportLevel(int level) {

    if(level == REPORT_ALL || level == DONT_REPORT_SUCCESS || level == REPORT_NONE){
      reportLevel = level;
    } else {
      //Not supported level ignore
    }
  }

  public int getReportLevel() {
    return reportLevel;
  }

  public int getSuccessLevel(){
    boolean error = false;
    boolean warning=false;
    boolean message = false;

    int maxSuccess=SUCCESSFUL;

    StatusEntry se;
    for(int i=0; i<errors.size(); i++){
      se = (StatusEntry)errors.elementAt(i);
      // Keep track of ERROR and WARNING in case there is no fatal error
      if(se.level == ERROR_FATAL) return ERROR_FATAL;
      if(se.level == ERROR) error = true;
      if(se.level == WARNING) warning = true;
      if(se.level == MESSAGE) message = true;
    }
    if(error == true) return ERROR;
    if(warning == true) return WARNING;

    if(message==true) return MESSAGE;

    return maxSuccess;
  }

  public String getDate(){
    if(!locale.toString().equalsIgnoreCase("sv_SE") && !locale.toString().equalsIgnoreCase("sv")) {
      if(!locale.toString().equalsIgnoreCase("pl_PL") && !locale.toString().equalsIgnoreCase("pl")) {
        return SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale).format(date).toUpperCase() + " " + SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG, locale).format(date).toUpperCase();
      } else {
        return new SimpleDateFormat ("EEE, d MMM yyyy H:mm:ss zzz", locale).format(date).toUpperCase();
      }
    } else {
      return SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale).format(date).toLowerCase() + " " + SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG, locale).format(date);
    }
  }

  /**
   * Sets the remedial text for this status object.
   */
  public void setRemedialText(String text) {
    remedialAction = text;
  }

  /**
   * Sets the simple log description for this status object.
   */
  public void setLogDescription(String desc) {
    actionDescription = desc;
  }

  /**
   * A utility for parsing out the name of the action from the
   * string that describes it.  Action descriptions are usually
   * of the form <br>
   *
   *      ActionName:Parameter
   *
   * That parameter is usually the action's argument that it needs
   * to carry out it's operation.<br><br>
   *
   * <center>e.g.</center>
   *
   * <code>Remove:/opt/example/foo</code><br><br>
   *
   * means to remove the file named /opt/example/foo.<br><br>
   *
   * We'll use this function to extract the name, we also will set
   * the target name here also.
   *
   * @param   desc    The description of the action, see above for
   *                  the format.
   * @return  The name.
   */
  private String extractActionName(String desc) {

    String parameter, name;
    int dotIndex = desc.indexOf(":");

    if (dotIndex > 0) {

      name = desc.substring(0, desc.indexOf(":"));
      parameter = desc.substring(dotIndex + 1);
      setTargetName(parameter);

    } else {

      name = desc;

    }

    return name;
  }

  public boolean getRollbackEnabledOnErrorsOnAction(){
    if (source instanceof InstallPiece) {
      return (((InstallPiece)source).getRollbackEnabledError());
    } else if (source instanceof CustomError) {
      return CustomAction.rollbackOnError;
    } else {
      return CustomAction.rollbackOnError;
    }
  }

  public boolean isRollbackEnabledForProject(){
    return ((InstallPiece)source).getInstaller().isRollbackEnabledProject();
  }

  /**
   * Returns the name of the object that this actions' description
   * addresses.  It is set from the text in the action description
   * that follows the colon ":" symbol.  That part of the action
   * description indicates what the action is working on.  For
   * example, the InstallFile action could be descibed as
   * "InstallFile:c:\installdir\aFile.ar" and so the target name
   * for this object will indicate the target address on
   * which the install is taking place.
   *
   * @return  The name of the object being addressed.
   */
  public String getTargetName() {
    return targetName;
  }


  /**
   * Sets the target name to some string.  If the argument is null
   * or the empty string, no change is made.
   *
   */
  public void setTargetName(String name) {
    if (name != null && !name.equals("")) {
      this.targetName = name.trim();
    }
  }

  public void setIaStatusDate(String newDate) {
    iaStatusDate = newDate;
  }

  public String getIaStatusDate() {
    return iaStatusDate;
  }

  private void applyTimestamp(Date timestamp, String description) {
    if(includeTimestamp) {
      actionDescription = dateFormat.format(timestamp)+"\n"+description;
    }
  }
}
