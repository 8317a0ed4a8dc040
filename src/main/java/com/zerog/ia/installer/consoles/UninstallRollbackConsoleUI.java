/*
 * Runs an uninstall for a given installer and prints its progress to the console at every console
 * level. setup registers a listener with the Uninstaller singleton, and this must happen before
 * executeConsoleAction starts the uninstall. Each category report is turned into an increment over
 * the listener's high point and drawn as one star per percent. When the uninstaller exits, any
 * open progress bar is reset and the closing marker is printed.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.util.ZGSys;

import unnamed.UninstallEvent;
import unnamed.UninstallListener;

public class UninstallRollbackConsoleUI {

    /**
     * Cumulative increments across categories, never reset.
     */
    private int percentDone = 0;
    /**
     * Stars printed so far; incrementPercentDone prints until this equals percentDone.
     */
    private int progressShown = 0;
    private float rollbackStarted = 0;

    public UninstallRollbackConsoleUI() {
    }

    public void executeConsoleAction(Installer installer){
      Uninstaller.getInstance().uninstall(installer);
    }

    public boolean setup() {
      addUninstallListener();
      return true;
    }

    private void addUninstallListener() {
        Uninstaller.getInstance().addUninstallListener(
                new UninstallListener() {
                    // Highest percentage in the current category; each report adds only its excess
                    // over this value, so reports of 20, 50 and 100 add 20, 30 and 50.
                    private int maxCategoryPercent;

                    public void categoryStarted( UninstallEvent stateArr ) {
                        maxCategoryPercent = 0;
                        showUninstallCategoryStart();
                    }

                    public void categoryPercentDone( UninstallEvent stateArr ) {
                        incrementPercentDone( (stateArr.getPercentDone() - maxCategoryPercent) );
                        if (stateArr.getPercentDone() > maxCategoryPercent) {
                          maxCategoryPercent = stateArr.getPercentDone();
                        }
                    }

                    public void displayTextChanged( UninstallEvent stateArr ) {
                    }

                    public void productUninstalled( UninstallEvent stateArr ) {
                        showUninstallProgress();
                    }

                    public void exceptionOccurred( UninstallEvent stateArr ) {
                    }

                    public void uninstallerExited( UninstallEvent stateArr ) {

                        ProgressActionPanel panel = ProgressActionPanel.getInstanceIfInstantiated();
                        if ( panel != null ) {
                            panel.progressBar.setValue( 0 );
                        }

                        showUninstallProgressComplete();

                    }
                }
                );
    }

    private void incrementPercentDone( int lastPercent ) {
      percentDone += lastPercent;
      while( percentDone > progressShown ) {
          // A star at a count divisible by 25 is printed with println and ends its row.
          if( ( progressShown % 25) == 0 ) {
              ZGSys.out.println( "*" );
          } else {
              ZGSys.out.print( "*" );
          }
          progressShown++;
      }
    }

    private void showUninstallProgressComplete() {
      ZGSys.out.println( " -]" );
    }

    private void showUninstallProgress() {
      ZGSys.out.println( "*" );
    }

    private void showUninstallCategoryStart() {
      ZGSys.out.println( "" );
      ZGSys.out.println( "...*" );
    }

    private void showUninstallProgressStart() {
        ZGSys.out.println( "[- *" );
    }
}
