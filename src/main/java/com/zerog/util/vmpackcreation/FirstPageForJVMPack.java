/*
 * Runs the first page of the JVM pack wizard. The page collects a source JRE directory, a
 * destination directory, a target platform and a pack name, and checks them before the wizard
 * moves on. createUI builds the widgets, preselects a platform from the host flags in ZGUtil,
 * registers this page as listener on the two Choose buttons and the combo box, and calls
 * majorLayout. actionPerformed fills the text fields from directory choosers and, on a combo-box
 * action, writes a numeric operating-system code into the JVMPack shared through the wizard's
 * getDataForWizard. validateBeforeProceeding picks a Mac or non-Mac check from the selected
 * platform; the check returns at most one message and resets the fields it rejects.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.vapp.wizard.WizardUtils;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.mirebex.ia.wizard.framework.WizardValidationMessage;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.WizardButton;
import unnamed.WizardComboBox;
import unnamed.WizardLabel;
import unnamed.WizardTextField;

public class FirstPageForJVMPack extends WizardMainPanel implements ActionListener {
	/**
	 * Owning wizard; it supplies the shared JVMPack that platform changes are written into, and
	 * the summary page returned by getNextPanel.
	 */
	private  JVMPackWizard wizard;
	private JPanel jContentPane = null;
	private WizardLabel chooseDirLabel = null;
	/**
	 * Source JRE directory; validation looks beneath it for bin/java.exe or bin/java, or for
	 * Contents/Home/jre/bin/java when Mac OS X is selected, and clears it when that test fails.
	 */
	private WizardTextField chooseDirTextField = null;
	private WizardButton srcBrowseButton = null;
	private WizardButton destBrowseButton = null;
	private WizardLabel nameLabel = null;
	private WizardLabel platformLabel = null;
	private WizardComboBox platformBox = null;
	private WizardTextField nameTextField = null;
	private JFrame parentFrame = null;
	 
	private WizardLabel vmLocationLabel = null;
 
	/**
	 * Destination directory; it starts at the resolved $IA_HOME$ path plus resource/installer_vms
	 * and is reset to that same path whenever validation rejects it.
	 */
	private WizardTextField locationField = null;
  private boolean isPlatformSelected = false ;
	/**
	 * These strings are both the combo-box items and the keys matched in actionPerformed.
	 * validateBeforeProceeding repeats the Mac OS X text as a literal, so that literal must keep
	 * matching MACOSX.
	 */
	private final static String WINDOWS = "Windows32";
  private final static String WINDOWS64BIT = "Windows64";
	private final static String SOLARIS = "Solaris";
	private final static String AIX = "AIX";
	private final static String HPUX = "HP-UX";
  private final static String LINUX = "Linux";
  private final static String MACOSX = "Mac OS X";

	/**
	 * Only stores the wizard; no widgets exist until createUI runs, so the field getters return
	 * null before then.
	 */
	public FirstPageForJVMPack(JVMPackWizard wizard ) {
		super();
	  this.wizard = wizard ;
	}

	/**
	 * Dispatches on the event source, because one listener serves both Choose buttons and the
	 * platform combo box.
	 */
	public  void actionPerformed(ActionEvent event) {
			if (event.getSource() == destBrowseButton ){          	    
				// The chooser opens in the user's home directory and accepts directories only; if
				// the user cancels, the field keeps its previous text.
				JFileChooser fc = new JFileChooser();  
				fc.setCurrentDirectory(new File(System.getProperty("user.home")));  
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  
				fc.setAcceptAllFileFilterUsed(false);  
				
				int returnVal = fc.showOpenDialog(fc);  

				if (returnVal == JFileChooser.APPROVE_OPTION) {    
					File file = fc.getSelectedFile();    
					locationField.setText(file.getPath());      
				}      
				  				
			}
			else if (event.getSource() == srcBrowseButton ){          	    
				// Same chooser setup as the destination branch, but the chosen path goes into the
				// source JRE field.
				JFileChooser fc = new JFileChooser();  
				fc.setCurrentDirectory(new File(System.getProperty("user.home")));  
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  
				fc.setAcceptAllFileFilterUsed(false);  
				
				int returnVal = fc.showOpenDialog(fc);  

				if (returnVal == JFileChooser.APPROVE_OPTION) {    
					File file = fc.getSelectedFile();    
					chooseDirTextField.setText(file.getPath());      
				}      
				  				
			}
  else if (event.getSource() == platformBox )   
  {         	    
          // Each selection writes one code into the shared pack, for example Windows64 gives
          // setOperatingSystem(7), Linux 3 and Mac OS X 6. The tests are separate ifs, but the
          // items are distinct strings, so at most one of them matches.
          isPlatformSelected = true ;
          // numeric operating system codes understood by JVMPack
          if(platformBox.getSelectedItem().toString().equals(WINDOWS))
          {   
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(1) ;
            
          }
          if(platformBox.getSelectedItem().toString().equals(WINDOWS64BIT))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(7) ;
                 
          }
          if(platformBox.getSelectedItem().toString().equals(LINUX))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(3) ;
            
          }
          if(platformBox.getSelectedItem().toString().equals(SOLARIS))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(5) ;
            
          }
          if(platformBox.getSelectedItem().toString().equals(AIX))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(2) ;
       
          }
          if(platformBox.getSelectedItem().toString().equals(HPUX))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(4) ;
      
          } 
          if(platformBox.getSelectedItem().toString().equals(MACOSX))
          {
            ((JVMPack)wizard.getDataForWizard()).setOperatingSystem(6) ;
      
          }
  }   
		
	}
	
/**
 * Must run before layout or validation. Labels and button texts come from IAResourceBundle keys,
 * and both Choose buttons share one key.
 */
public void createUI() 
{ 
    chooseDirLabel = new WizardLabel();
		chooseDirLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.sourceLabel"));
		
    chooseDirTextField  = new WizardTextField();
    nameLabel = new WizardLabel();
		nameLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.nameLabel"));
		
    nameTextField = new WizardTextField();
    vmLocationLabel = new WizardLabel();
		vmLocationLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.locationLabel"));
    locationField = new WizardTextField();
    // Default destination, built from the substituted $IA_HOME$ path followed by resource and
    // installer_vms with the platform separator.
    locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "resource" + File.separatorChar + "installer_vms" ) ;
    srcBrowseButton = new WizardButton();
    srcBrowseButton.setText(IAResourceBundle.getValue("Designer.Customizer.choose"));
    destBrowseButton = new WizardButton();
    destBrowseButton.setText(IAResourceBundle.getValue("Designer.Customizer.choose"));
    platformLabel = new WizardLabel();
    platformLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.platformLabel"));
    
    // The order of addItem calls sets only the display order; the codes written to the pack depend
    // on the text matched in actionPerformed.
    platformBox = new WizardComboBox();
    platformBox.addItem(WINDOWS);
    platformBox.addItem(WINDOWS64BIT);
    platformBox.addItem(SOLARIS);
    platformBox.addItem(HPUX);
    platformBox.addItem(AIX);
    platformBox.addItem(LINUX);
    platformBox.addItem(MACOSX);
       
    // Preselects the host platform. A Windows host picks the 32- or 64-bit item from isOSWin64Bit,
    // any Solaris or SunOS flag picks Solaris, and a host matching none of the tested flags falls
    // back to Linux.
    if (ZGUtil.WIN32)
    {
      if(ZGUtil.isOSWin64Bit())
      {
        platformBox.selectItem(WINDOWS64BIT);
      }
      else
      {
        platformBox.selectItem(WINDOWS);
      } 
    }
    else if(ZGUtil.SOLARIS || ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS)
    {
      platformBox.selectItem(SOLARIS);
    }
    else if(ZGUtil.UNIX_AIX)
    {
      platformBox.selectItem(AIX);
    }
    else if(ZGUtil.UNIX_HPUX)
    {
      platformBox.selectItem(HPUX);
    }
    else if(ZGUtil.MACOSX)
    {
      platformBox.selectItem(MACOSX);
    }
   
    else
    {
      platformBox.selectItem(LINUX);
    }
    // Listeners are registered after the preselection, so that default choice is not passed to
    // actionPerformed. This page sets the pack's operating-system code only on a later combo-box
    // action.
    srcBrowseButton.addActionListener(this);
    destBrowseButton.addActionListener(this);
    platformBox.addActionListener(this);
    majorLayout() ; 
} 


  

  /**
   * The row counter advances after each label and after each field-and-button pair, giving eight
   * rows from top to bottom: source label, source field with its button, destination label,
   * destination field with its button, platform label, combo box, name label, and name field.
   */
  private void majorLayout()
  {
    int row=0 ;
    this.setLayout( new GridBagLayout() );
    this.add( chooseDirLabel, WizardUtils.addIntoGrid(0,row++,1,1,GridBagConstraints.HORIZONTAL,new Insets( 2,5,1,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
    this.add( chooseDirTextField, WizardUtils.addIntoGrid(0,row,2,1,GridBagConstraints.HORIZONTAL,new Insets( 2,5,1,5 ) ,GridBagConstraints.WEST,1.0,0.0,0,0));
    this.add( srcBrowseButton, WizardUtils.addIntoGrid(2,row++,1,1,GridBagConstraints.HORIZONTAL,new Insets( 2,5,1,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
    this.add( vmLocationLabel, WizardUtils.addIntoGrid(0, row++, 1, 1, GridBagConstraints.NONE,new Insets( 2,5,3,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
    this.add( locationField, WizardUtils.addIntoGrid(0,row,2,1,GridBagConstraints.HORIZONTAL,new Insets( 2,5,3,5 ) ,GridBagConstraints.WEST,1.0,0.0,0,0));
    this.add( destBrowseButton, WizardUtils.addIntoGrid(2,row++,1,1,GridBagConstraints.NONE,new Insets( 2,5,3,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
    this.add( platformLabel, WizardUtils.addIntoGrid(0, row++, 1, 1, GridBagConstraints.NONE,new Insets( 2,5,1,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
    this.add( platformBox, WizardUtils.addIntoGrid(0,row++,1,1,GridBagConstraints.HORIZONTAL,new Insets( 2,5,3,5 ) ,GridBagConstraints.WEST,1.0,0.0,0,0));
    this.add( nameLabel, WizardUtils.addIntoGrid(0, row++, 1, 1, GridBagConstraints.HORIZONTAL,new Insets( 2,5,1,5 ) ,GridBagConstraints.WEST,1.0,0.0,0,0));
    this.add( nameTextField, WizardUtils.addIntoGrid(0,row,0,0,GridBagConstraints.HORIZONTAL,new Insets( 2,5,1,5 ) ,GridBagConstraints.NORTHWEST,0.0,1.0,0,0));
   
  }
  
      


	public void fineTuneUI()
  {
       
  }
  
  
  /**
   * The wizard's cancel handler shows panels in its card layout by this name, so it has to stay
   * distinct from the other pages' names.
   */
  public String getName()
  {
    return "JREVMInformation" ;
  }
  public String getHTMLTitleForPanel()
	{
		return IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.JREVMInfoTitle");
	}
  
  public boolean okToGoNext()  
	{
		return true ;
	}
	/**
	 * Returns false because this is the first page and getPreviousPanel has nothing to return.
	 */
	public boolean okToGoPrevious()  
	{
		return false ;
	}
  /**
   * Returns null if the wizard has not yet run setupAllPanelGUI, since the summary page is created
   * there.
   */
  public  WizardMainPanel getNextPanel()
  {
		return this.wizard.getSummaryPage();
  }
  public  WizardMainPanel getPreviousPanel()
  {
    return null ;
  }
  /**
   * Returns true so that validation applies when leaving this page; the checks themselves are in
   * validateBeforeProceeding.
   */
  public boolean shouldValidationBeDoneBeforeProceeding()	
	{
		return true ;
	}
   public boolean isThisTheLastPanel() 
   {
      return false ;
   }
   
   /**
    * These getters expose the live widgets so other pages can read the entered values; each
    * returns null before createUI.
    */
   public WizardTextField getChooseDirTextField() 
   {
     return chooseDirTextField ;
   }
   public WizardComboBox getPlatformBox() 
   {
      return platformBox ;
   }
   public WizardTextField getNameTextField() 
   {
      return nameTextField ;
   }
  
   public WizardTextField getLocationField() 
   {
      return locationField ;
   }
   
    
   
   /**
    * An empty list means every field passed. Mac OS X needs a separate check because a Mac JRE
    * keeps its launcher inside a bundle layout instead of directly under bin.
    */
   public List<WizardValidationMessage> validateBeforeProceeding()	
	{
    List<WizardValidationMessage> list = new ArrayList<WizardValidationMessage>() ;
   
    if (this.platformBox.getSelectedItem().toString().equals("Mac OS X")){
      list = validateTextFieldsForMac() ;
      return list;
    }
    else {
      list= validateTextFields();
      return list;
    }

  }
   
  /**
   * Sets one flag per failing field: the source path must exist and contain bin/java.exe or
   * bin/java, the destination must be non-empty and exist, and the name must be non-empty. An
   * empty source path fails because new File("").exists() is false.
   */
  private List<WizardValidationMessage> validateTextFields() {

    List<WizardValidationMessage> list = new ArrayList<WizardValidationMessage>() ;
    boolean flag = false ;
    boolean field2 = false ;
    boolean field4 = false ;
    boolean field5 = false ;
    boolean notnull = true ;
    String str1 ;
    str1 = this.chooseDirTextField.getText() ;

    if (new File(str1).exists()){
      File file1 = new File(str1 + File.separator + "bin" + File.separator + "java.exe") ;
      if (file1.exists()){
        flag = true ;
      }
      else {
        File file2 = new File(str1 + File.separator + "bin" + File.separator + "java") ;
        if (file2.exists()){
          flag = true ;
        }
      }
    }

    if (str1.equals("") || flag==false){
      field2 = true ;
      notnull = false ;
    }
    if (this.locationField.getText().equals("") || !new File(locationField.getText()).exists()){
      field4 = true ;
      notnull = false ;
    }
    if (this.nameTextField.getText().equals("")) {
      field5 = true;
      notnull = false;
    }

    // True whenever two or more of the three flags are set. In that case one general message is
    // added, the source field is cleared and the destination is reset, even if the destination
    // itself passed. For example, a bad source with an empty name still resets the destination.
    if ((field2 == true && field4 == true && field5 == true) || (field2 == true && field4 == true)||(field2 == true && field5 == true) ||(field4 == true && field5 == true)){
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"), "", ""));
      this.chooseDirTextField.setText("");
      this.locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "resource" + File.separatorChar + "installer_vms" ) ;

    }
    else if (field2==true){
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), "", "")) ;
      this.chooseDirTextField.setText("");
    }
    else if (field4 == true) {
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), "", ""));
      this.locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "resource" + File.separatorChar + "installer_vms") ;
    }
    else if (field5 == true) {
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), "", ""));
    }


    return list;
  }
  
  /**
   * Same flags, messages and resets as validateTextFields. The only difference is the JRE test,
   * which looks solely for Contents/Home/jre/bin/java under the chosen directory and never for
   * java.exe.
   */
  private List<WizardValidationMessage> validateTextFieldsForMac(){

    List<WizardValidationMessage> list = new ArrayList<WizardValidationMessage>() ;
    boolean flag = false ;
    boolean field2 = false ;
    boolean field4 = false ;
    boolean field5 = false ;
    boolean notnull = true ;
    String str1 ;
    str1 = this.chooseDirTextField.getText() ;

    if (new File(str1).exists()){
      File file1 = new File(str1 + File.separator + "Contents" + File.separator + "Home" + File.separator + "jre" + File.separator + "bin" + File.separator + "java") ;
      if (file1.exists()){
        flag = true ;
      }
    }

    if (str1.equals("") || flag==false){
      field2 = true ;
      notnull = false ;
    }
    if (this.locationField.getText().equals("") || !new File(locationField.getText()).exists()){
      field4 = true ;
      notnull = false ;
    }
    if (this.nameTextField.getText().equals("")) {
      field5 = true;
      notnull = false;
    }

    if ((field2 == true && field4 == true && field5 == true) || (field2 == true && field4 == true)||(field2 == true && field5 == true) ||(field4 == true && field5 == true)){
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"),IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidFieldsMessage"), "", ""));
      this.chooseDirTextField.setText("");
      this.locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "resource" + File.separatorChar + "installer_vms" ) ;

    }
    else if (field2==true){
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), "", "")) ;
      this.chooseDirTextField.setText("");
    }
    else if (field4 == true) {
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidDestinationMessage"), "", ""));
      this.locationField.setText(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "resource" + File.separatorChar + "installer_vms" ) ;
    }
    else if (field5 == true) {
      list.add(new WizardValidationMessage(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"), "", ""));
    }


    return list;
  }
}
