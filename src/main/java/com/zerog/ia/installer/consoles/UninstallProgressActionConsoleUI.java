/*
 * Runs a console uninstall and shows its progress as rows of asterisks. setup registers a listener
 * with the Uninstaller singleton, and executeConsoleAction then starts the uninstall, so the
 * listener sees events only if setup ran first. The anonymous listener turns each category's
 * cumulative percentage into increments. It passes them through the static trigger methods to the
 * private printers, and on the same events it updates the graphical progress bar and the
 * installer's current progress. Stars and markers print only when the console level is 3, but the
 * counters advance at any level.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGSys;

import unnamed.UninstallEvent;
import unnamed.UninstallListener;
import unnamed.InstallerModeController;

public class UninstallProgressActionConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface {

    /**
     * Running total of increments across all categories; it is never reset, so it goes past 100
     * once several categories report.
     */
    private int progressPercentCount = 0;
    /**
     * Stars accounted for so far, counted even when nothing is printed because the console level
     * is not 3.
     */
    private int printedStars = 0;
    /**
     * Last value pushed to the progress bar; 0 makes the next update seed it instead of decaying
     * it.
     */
    private float progressValue = 0;

    public UninstallProgressActionConsoleUI( InstallConsoleAction action ) {
        super( action );
    }

    public String getTitle() {
        // Uninstall mode 2 selects the removing label; any other mode, or no mode at all, uses the
        // default label.
        if( InstallerModeController.hasUninstallMode() ) {
            if (InstallerModeController.getUninstallMode() == 2 ) {
                return VariableFacade.getInstance().substitute( getValue( "UnInstallerFrame.removingLabelStr1" ) );
            } else {
                return VariableFacade.getInstance().substitute( getValue( "UnInstallerFrame.labelStr1" ) );
            }
        }

        return VariableFacade.getInstance().substitute( getValue( "UnInstallerFrame.labelStr1" ) );

    }

    public void executeConsoleAction() throws PreviousRequestException{
      Uninstaller.getInstance().uninstall(super.consoleAction.getInstaller());
    }

    public boolean setup() {
      registerUninstallListener();
      return true;
    }

    private void registerUninstallListener() {
        Uninstaller.getInstance().addUninstallListener(
                new UninstallListener() {
                    // Category high point, reset to 0 at each category start.
                    private int maxCategoryPercent;

                    public void categoryStarted( UninstallEvent stateArr ) {
                        maxCategoryPercent = 0;
                        triggerCategoryStart(UninstallProgressActionConsoleUI.this);
                    }

                    public void categoryPercentDone( UninstallEvent stateArr ) {
                        // The step is the report minus the high point: reports of 40 then 100 give
                        // steps of 40 and 60. A report below the high point gives a negative step
                        // that lowers the running total without printing anything.
                        triggerAdvanceProgress(UninstallProgressActionConsoleUI.this, (stateArr.getPercentDone() - maxCategoryPercent));
                        if (stateArr.getPercentDone() > maxCategoryPercent) {
                          maxCategoryPercent = stateArr.getPercentDone();
                        }

                        if (InstallerModeController.isProgressPanelShown() ) {
                            // first update seeds the value from the panel's percentage, later ones decay it by 10%
                            if (getProgressValue(UninstallProgressActionConsoleUI.this) == 0 ) {
                              // Example: a percentDone of 0.4 seeds 30.0, and later updates give
                              // 27.0 and then 24.3; a seed of 0 makes the next update seed again.
                              setProgressValue(UninstallProgressActionConsoleUI.this, (75.0f * ProgressActionPanel.getInstanceIfInstantiated().percentDone ));
                            } else {
                              setProgressValue(UninstallProgressActionConsoleUI.this,(.9f *  (getProgressValue(UninstallProgressActionConsoleUI.this))));
                            }
                            // The cast truncates, so 24.3 shows as 24.
                            ProgressActionPanel.getInstanceIfInstantiated().progressBar.setValue( (int)getProgressValue(UninstallProgressActionConsoleUI.this));
                        }

                        // The installer receives the category high point, not the running total
                        // across categories.
                        if( Uninstaller.getInstance().getInstaller() != null )
                          Uninstaller.getInstance().getInstaller().setCurrentInstallerProgress( maxCategoryPercent );
                    }

                    public void displayTextChanged( UninstallEvent stateArr ) {
                    }

                    public void productUninstalled( UninstallEvent stateArr ) {
                        triggerProductUninstalled(UninstallProgressActionConsoleUI.this);
                    }

                    public void exceptionOccurred( UninstallEvent stateArr ) {
                    }

                    public void uninstallerExited( UninstallEvent stateArr ) {


                        ProgressActionPanel panel = ProgressActionPanel.getInstanceIfInstantiated();
                        if (panel != null) {
                            panel.progressBar.setValue( 0 );
                            panel.getPanel().invalidate();
                            panel.getPanel().repaint();
                        }


                    triggerUninstallerExited(UninstallProgressActionConsoleUI.this);

                    }
                }
                );
    }

    private void advanceProgress( int lastPercent ) {
      progressPercentCount += lastPercent;
      // One pass per percent; a star at a count divisible by 25 is printed with println and ends
      // its row, so a first step of 30 prints a line with a single star, then a row of 25 stars,
      // then 4 more.
      while( progressPercentCount > printedStars ) {
          if( ( printedStars % 25 ) == 0 ) {
            if (InstallerModeController.getConsoleLevel() == 3) {
              ZGSys.out.println( "*" );
            }
          } else {
            if (InstallerModeController.getConsoleLevel() == 3) {
              ZGSys.out.print( "*" );
            }
          }
          printedStars++;
      }
    }

    private void showUninstallProgressComplete() {
      if (InstallerModeController.getConsoleLevel() == 3) {
        ZGSys.out.println( " -]" );
      }
    }


    private void showUninstallProgress() {
      if (InstallerModeController.getConsoleLevel() == 3) {
        ZGSys.out.println( "*" );
      }
    }
    private void showUninstallCategoryStart() {
      if (InstallerModeController.getConsoleLevel() == 3) {
        ZGSys.out.println( "" );
        ZGSys.out.println( "...*" );
      }
    }

    /**
     * Each static trigger and accessor forwards to the instance it is given; the listener passes
     * UninstallProgressActionConsoleUI.this.
     */
    public static void triggerCategoryStart(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI){
      uninstallProgressActionConsoleUI.showUninstallCategoryStart(); 
    }
    
    public static void triggerAdvanceProgress(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI, int lastPercent){
       uninstallProgressActionConsoleUI.advanceProgress(lastPercent); 
    }
    
    public static float getProgressValue(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI){
     return uninstallProgressActionConsoleUI.progressValue; 
    }
    
    public static float setProgressValue(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI, float progressValue){
     return uninstallProgressActionConsoleUI.progressValue = progressValue; 
    }
    
    public static void triggerProductUninstalled(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI){
      uninstallProgressActionConsoleUI.showUninstallProgress();
    }
    
    public static void triggerUninstallerExited(UninstallProgressActionConsoleUI uninstallProgressActionConsoleUI){
     uninstallProgressActionConsoleUI.showUninstallProgressComplete(); 
    }
}
