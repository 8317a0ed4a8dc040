package com.zerog.ia.designer;

import com.zerog.ia.designer.gui.DialogAboutIA;
import com.zerog.ia.installer.util.BidiUtilFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Locale;

import javax.swing.SwingUtilities;

import unnamed.DesignerFrame;
import unnamed.DesignerLicense;
import unnamed.UsagePrinter;
import unnamed.InlineHelpManager;
import unnamed.ProductInfo;
import unnamed.VersionInfo;
import unnamed.WelcomeFrame;

/**
 * The designer's start: InstallAnywhere [flags] [file | [options]] (UsagePrinter.printUsage). With a
 * project file the main window opens with it; without one the welcome offers New, Open and Quit. The
 * designer licence is checked first: without one the designer runs in its limited, unlicensed mode.
 */
public class Designer {

    public static void main(String[] args) {
        // Design-time mode is set before any bean is made.
        Beans.setDesignTime(true);
        BidiUtilFactory.initialize(Locale.getDefault());
        File project = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-?")) {
                UsagePrinter.printUsage(System.out);
                // -? and -v print and exit at once, whatever arguments follow them.
                System.exit(0);
            } else if (args[i].equals("-v")) {
                System.out.println(ProductInfo.getEditionLabel() + " " + VersionInfo.getVersion(true));
                System.exit(0);
            } else if (args[i].equals("-a") || args[i].equals("-w")) {
                // the Advanced Designer is the one designer; the wizard mode opens the same window
            } else if (args[i].startsWith("-") || project != null) {
                // Any other dash option, or a second file name, ends the start with code 1.
                System.err.println("InstallAnywhere: unknown option " + args[i]);
                UsagePrinter.printUsage(System.err);
                System.exit(1);
            } else {
                project = new File(args[i]);
            }
        }
        // Checked before any window is made, so a wrong path ends with code 1 and no window.
        if (project != null && !project.isFile()) {
            System.err.println("InstallAnywhere: the project file " + project.getPath() + " does not exist.");
            System.exit(1);
        }
        // The start goes on whatever this returns.
        DesignerLicense.isLicensed();
        InlineHelpManager.getInstance().initialize();
        final File projectFile = project;
        // Windows are made on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                start(projectFile);
            }
        });
    }

    private static void start(File project) {
        DesignerFrame frame = new DesignerFrame();
        if (project == null) {
            showWelcome(frame);
        } else if (frame.openProject(project)) {
            frame.setVisible(true);
        } else {
            // A project that fails to open ends the designer with code 1.
            System.exit(1);
        }
    }

    // The welcome card: New and Open lead to the main window once a project is open; Quit leaves.
    private static void showWelcome(final DesignerFrame frame) {
        final WelcomeFrame owner = new WelcomeFrame();
        final DialogAboutIA welcome = new DialogAboutIA(owner, true, false);
        final Runnable toMainWindow = new Runnable() {
            public void run() {
                // The welcome and its owner are closed before the main window appears.
                welcome.setVisible(false);
                welcome.dispose();
                owner.dispose();
                frame.setVisible(true);
            }
        };
        welcome.newBttn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stays on the welcome when no project was made.
                if (frame.newProject()) {
                    toMainWindow.run();
                }
            }
        });
        welcome.openBttn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stays on the welcome when no project was opened.
                if (frame.openProject()) {
                    toMainWindow.run();
                }
            }
        });
        welcome.quitBttn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.exit(false);
            }
        });
        welcome.setVisible(true);
    }
}
