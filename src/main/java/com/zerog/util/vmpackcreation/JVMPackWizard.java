/*
 * Hosts the three-page JVM pack wizard. It creates the info, summary and progress pages, passes
 * itself to each so they can reach one another and the shared JVMPack through getDataForWizard,
 * and supplies the navigation-button labels. It listens to its own Cancel button, which waits and
 * stays on the progress page but closes the wizard elsewhere. main runs the wizard standalone in
 * design-time mode.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.wizard.framework.Wizard;
import com.mirebex.ia.wizard.framework.WizardCancelButtonListener;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.UIManager;

import unnamed.DesignerLicense;

/*Wizard for creating a JRE VM pack*/
public class JVMPackWizard extends Wizard implements WizardCancelButtonListener{
	private FirstPageForJVMPack jvmInfoPage;
	private SummaryPageForJVMPack summaryPage;
	private ProgressPageForJVMPack progressPage;
  private static final int WIDTH = 500;
	private static final int HEIGHT = 320;
	/**
	 * Single pack object for the whole wizard; pages cast getDataForWizard to JVMPack and write
	 * their settings into it.
	 */
	public JVMPack jvmPack = new JVMPack() ;
    /**
     * On hosts other than Windows the window is enlarged from the default 500 by 320 to 515 by
     * 390.
     */
    public JVMPackWizard(){
		super(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack.desc"), false, UIManager.getSystemLookAndFeelClassName(), WIDTH, HEIGHT,false);
    this.addCancelButtonListener(this);
    if (!ZGUtil.WIN32)  
  		this.setSize(515,390);   
	}
  
  /**
   * Passes true instead of false as the last superclass argument, and applies the same non-Windows
   * resize.
   */
  public JVMPackWizard(JFrame frame){
		super(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack.desc"), false, UIManager.getSystemLookAndFeelClassName(), WIDTH, HEIGHT,true);
    this.addCancelButtonListener(this);
    if (!ZGUtil.WIN32)  
  		this.setSize(515,390);   
    
	}
  
   
	public Object getDataForWizard()
	{
    return jvmPack ;
	} 
  
  public void reloadData(){
  	 
  }

   
	/**
	 * The array order is the page order. The pages are also kept in fields so that getFirstPanel
	 * and getSummaryPage return them; both return null before this runs.
	 */
	public WizardMainPanel[] setupAllPanelGUI(){
		WizardMainPanel[] panels = new WizardMainPanel[3];
		
		jvmInfoPage = new FirstPageForJVMPack(this);		
		panels[0] = jvmInfoPage;
		
		summaryPage = new SummaryPageForJVMPack(this);
		panels[1] = summaryPage;
			
		progressPage = new ProgressPageForJVMPack(this);		
		panels[2] = progressPage;
		
		return panels;
	}
	/**
	 * Bidi support for the default locale and design-time mode are set before the wizard is built,
	 * and System.exit ends the process once showIfRequired returns.
	 */
	public static void main(String[] args){
		BidiUtilFactory.initialize( Locale.getDefault() );
		Beans.setDesignTime( true );
		JVMPackWizard wizard = new JVMPackWizard();
		wizard.showIfRequired();
		System.exit(0);
	}
  
  public WizardMainPanel getFirstPanel(){
		return jvmInfoPage;
	}
  
  /**
   * On the summary page this also enables Back as a side effect and labels Next as the create
   * action; the last page gets Finish, and any other page, or no current page, gets Next.
   */
  public String getNextButtonString()
	{
		WizardMainPanel wizPan = this.getCurrentPanelShown(); 

		if (wizPan != null && wizPan.isThisSummaryPanel())  
		{ this.getNavigationPanel().enablePreviousButton(true); 
			return "&Create JRE VM Pack";
		}
		else if (wizPan != null && wizPan.isThisTheLastPanel())
			return "&Finish";
		else
			return "&Next >";
	}
  
  public String getPreviousButtonString()
	{
		return "< &Back";
	}
	
	public String getCancelButtonString()
	{
		return "&Cancel";
	}
  
  public boolean doesWizardUseExtraButtonInNavigationPanel()
	{
		return false ;
	}
  
	/**
	 * On the progress page it waits two seconds and releases the license server if a host is set.
	 * ProgressPageForJVMPack.getNextPanel returns null, so on that page the panel switch below is
	 * skipped.
	 */
	public void cancelButtonPressed()
	{
		if( currentPanel == progressPage ) 
		{
			try
			{
				Thread.currentThread().sleep( 2000 );
			} 
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}
			if (DesignerLicense.hasLicenseServerHost())
				DesignerLicense.releaseLicenseServer();
			WizardMainPanel nextPanel = currentPanel.getNextPanel();
			if ( nextPanel != null ) 
			{
				currentPanel = nextPanel;
				cardLayout.show( cardPanel, currentPanel.getName() );
				getTitlePanel().refresh();
				getNavigationPanel().enableNextButton( true );
				getNavigationPanel().enablePreviousButton( false );
			}
		} else
		{
			// On any other page it releases the license and then disposes the window when run from
			// the designer, or exits the window otherwise.
			if (DesignerLicense.hasLicenseServerHost())
				DesignerLicense.releaseLicenseServer();
			if (Wizard.viaDesigner) {
			  dispose();
      }
      else {
			  exitWindow(true);
      }
		}
	}

  public FirstPageForJVMPack getJvmInfoPage() {
    return jvmInfoPage;
  }

  /**
   * Replacing a page here changes only the field used by the getters, not the panels already
   * returned by setupAllPanelGUI.
   */
  public void setJvmInfoPage(FirstPageForJVMPack jvmInfoPage) {
    this.jvmInfoPage = jvmInfoPage;
  }

  public SummaryPageForJVMPack getSummaryPage() {
    return summaryPage;
  }

  public void setSummaryPage(SummaryPageForJVMPack summaryPage) {
    this.summaryPage = summaryPage;
  }

  public ProgressPageForJVMPack getProgressPage() {
    return progressPage;
  }

  public void setProgressPage(ProgressPageForJVMPack progressPage) {
    this.progressPage = progressPage;
  }
   
	 
}
