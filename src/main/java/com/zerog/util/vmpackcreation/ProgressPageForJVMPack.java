/*
 * Runs the last wizard page, which builds the pack and shows its progress. performProgressAction
 * gets a creator from JVMPackCreatorFactory for the wizard's JVMPack, registers this page as
 * observer, runs createJVMPack and then shows a success dialog. update turns Integer progress
 * values into progress-bar positions and keeps Next disabled until the value reaches 100. The page
 * has no next or previous panel and hides Cancel in fineTuneUI.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.vapp.wizard.WizardUtils;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.util.IAResourceBundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import unnamed.WizardLabel;

public class ProgressPageForJVMPack extends WizardMainPanel implements ActionListener, JVMPackCreatorStatusObserver
{
	private  JVMPackWizard wizard;
  private WizardLabel progressInfoLabel;
    private JProgressBar progressBar;
    private JTextArea statusTA;
    private boolean textAreaShowing = false;
    private JPanel resultPanel;
    
  
	public ProgressPageForJVMPack(JVMPackWizard wizard) { 
		super();
		this.wizard = wizard; 
	}
  public void actionPerformed(ActionEvent event){
			
	}
   
	/**
	 * Creates the status text area and the result panel as well, but majorLayout places only the
	 * label, the progress bar and an empty filler label.
	 */
	public void createUI(){
		progressInfoLabel = new WizardLabel(IAResourceBundle.getValue ("Designer.VirtualApp.CreateVMTemplate.gui.ProgressLabel"));
      
      
		progressBar = new JProgressBar();
    progressBar.setPreferredSize(new Dimension(100,15));
    
        
        statusTA = new JTextArea(5,5);		
        statusTA.setEditable(false);
       
        resultPanel = new JPanel(); 
        	 
		majorLayout();	
	
	}
	
	private void majorLayout(){
		 int row=0;
		 this.setLayout( new GridBagLayout());
         this.add( progressInfoLabel, WizardUtils.addIntoGrid(0,row++,0,1,GridBagConstraints.NONE,new Insets( 5,5,5,5 ) ,GridBagConstraints.WEST,0.0,0.0,0,0));
       
        this.add( progressBar, WizardUtils.addIntoGrid(0,row++,0,1,GridBagConstraints.HORIZONTAL,new Insets( 5,5,5,5 ) ,GridBagConstraints.WEST, 0.0, 0.0,0, 0));
         this.add( new JLabel(), WizardUtils.addIntoGrid(0,row++,0,0,GridBagConstraints.BOTH,new Insets( 5,5,5,5 ) ,GridBagConstraints.WEST, 1.0, 1.0,0, 0));
        
         	
	  
	}


	/**
	 * Hides the Cancel button while this page is set up, so the build cannot be cancelled from the
	 * navigation panel.
	 */
	public void fineTuneUI(){
		wizard.getNavigationPanel().getCancelButton().setVisible( false );
	}
  
    
  public String getName(){
		return "progressPage";
	}
  	
	public String getHTMLTitleForPanel()
	{
		return IAResourceBundle.getValue("Designer..VmPackUtility.wizard.gui.progressPageTitle") ;
	}
  
  public boolean okToGoNext()	
	{
		return true;
	}
	
	public boolean okToGoPrevious()	
	{
		return false;
	} 
  
  /**
   * Returns null because nothing follows this page; the wizard's cancel handler relies on that and
   * stays on this page.
   */
  public WizardMainPanel getNextPanel(){
		
     return null ;
	} 
	
	public WizardMainPanel getPreviousPanel(){
		return null ;
	}
	
  
  
  public boolean shouldValidationBeDoneBeforeProceeding() {	
		return false;
	} 
	
	public boolean isThisTheLastPanel() {
		return true ;
	} 

  
  public boolean isThisProgressPanel()
	{
		return true ;
	}	

  
	 /**
	  * The observer must be registered before createJVMPack so that progress updates reach the
	  * bar. The success dialog opens only after createJVMPack returns; if it throws, the dialog is
	  * skipped.
	  */
	 public void performProgressAction()
	{ 		
		 ProgressPageForJVMPack pack = this ;  
       
     
     JVMPackCreator jvmPackCreator = JVMPackCreatorFactory.getJVMPackCreator((JVMPack)wizard.getDataForWizard());
     jvmPackCreator.addObserver(this);
     jvmPackCreator.createJVMPack();
     JOptionPane.showMessageDialog(pack, IAResourceBundle.getValue("Designer.VmPackUtility.wizard.successMessage"));
    
		
		
	} 
   
   
    /**
     * Ignores any value that is not an Integer. For example, 40 disables Next and moves the bar to
     * 40, while 100 re-enables Next and fills the bar to the JProgressBar default maximum of 100.
     */
    public void update(Object obj){
         
             if(obj instanceof Integer) 
             {
               int curVal = (Integer)obj;
               if (curVal < 100){
                 
                 this.wizard.getNavigationPanel().enableNextButton(false);
               
               } 
               else
                 this.wizard.getNavigationPanel().enableNextButton(true);
               
                
               progressBar.setValue(curVal);
               progressBar.repaint(); 
                this.repaint(); 
                
               
             } 
            
       
        
    }
   
}
