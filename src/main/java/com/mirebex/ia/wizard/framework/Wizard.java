/*
 * Runs a multi-page Swing frame whose pages come from the subclass, are built once and are added
 * to a card layout. Each move goes through showPanel, which records the current page and then
 * refreshes the title and button rows from it. Next checks validation and okToGoNext, then either
 * closes the wizard on the last page or shows the page the current one returns; a progress page
 * runs its work on its own thread with both buttons disabled. The close box and Cancel both go
 * through cancel. The thread that calls showIfRequired blocks on a latch that dispose releases,
 * unless the static viaDesigner flag is set.
 */
package com.mirebex.ia.wizard.framework;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A wizard window: a title panel, the pages as cards, and the navigation buttons (Back, Next,
 * Cancel). A subclass gives the pages (setupAllPanelGUI, getFirstPanel), the data they fill in
 * (getDataForWizard) and the button texts ('&' marks the mnemonic). Next validates the page when
 * it asks for it, then shows the page it leads to; a progress page's work runs in the background;
 * Next on the last page closes the wizard.
 */
public abstract class Wizard extends JFrame {

    /** The wizard was opened from the designer: closing it disposes it instead of ending the program. */
    public static boolean viaDesigner = false;

    /**
     * Set only by showPanel and null until the first page is shown; the title and navigation
     * refreshes read it.
     */
    protected WizardMainPanel currentPanel;
    protected CardLayout cardLayout = new CardLayout();
    /**
     * Pages are added under their getName() and shown by that same name, so each page needs a name
     * of its own.
     */
    protected JPanel cardPanel = new JPanel(this.cardLayout);

    private final TitlePanel titlePanel;
    private final NavigationPanel navigationPanel = new NavigationPanel();
    /**
     * Called in the order they were added; while the vector is empty, cancel closes the window
     * itself.
     */
    private final Vector cancelListeners = new Vector();
    /**
     * Released once by dispose and never reset, so after the first close showIfRequired no longer
     * blocks.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    /**
     * Keeps showIfRequired from building and adding the pages a second time when it is called
     * again.
     */
    private boolean setUp = false;

    public Wizard(String title, String description, boolean resizable, String lookAndFeel, int width, int height, boolean viaDesigner) {
        super(title);
        // The flag is static, so the most recently constructed wizard decides it for every wizard.
        Wizard.viaDesigner = viaDesigner;
        try {
            // A look and feel set here applies to components created afterwards, such as the title
            // panel and the pages; the card and navigation panels are made by field initializers,
            // so they already exist by this point.
            UIManager.setLookAndFeel(lookAndFeel);
        } catch (Exception e) {
            // the default look and feel stays
        }
        this.titlePanel = new TitlePanel(description);
        setResizable(resizable);
        setSize(width, height);
        // The close box does nothing on its own; the listener below sends it to cancel, so closing
        // the window and pressing Cancel are handled alike.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.titlePanel, BorderLayout.NORTH);
        getContentPane().add(this.cardPanel, BorderLayout.CENTER);
        getContentPane().add(this.navigationPanel, BorderLayout.SOUTH);
    }

    public abstract Object getDataForWizard();

    public abstract void reloadData();

    public abstract WizardMainPanel[] setupAllPanelGUI();

    public abstract WizardMainPanel getFirstPanel();

    public abstract String getNextButtonString();

    public abstract String getPreviousButtonString();

    public abstract String getCancelButtonString();

    public void addCancelButtonListener(WizardCancelButtonListener listener) {
        this.cancelListeners.addElement(listener);
    }

    /**
     * Shows the wizard at its first page; when it is not opened from the designer, returns once it
     * is closed.
     */
    public void showIfRequired() {
        try {
            // The pages are built and shown on the event dispatch thread; invokeAndWait throws
            // when called from that thread, so this method must be called from another thread.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (!Wizard.this.setUp) {
                        WizardMainPanel[] panels = setupAllPanelGUI();
                        for (int i = 0; i < panels.length; i++) {
                            panels[i].createUI();
                            Wizard.this.cardPanel.add(panels[i], panels[i].getName());
                        }
                        Wizard.this.setUp = true;
                    }
                    // This runs on every call, even when the pages already exist, so each showing
                    // starts at the first page with freshly loaded data.
                    reloadData();
                    showPanel(getFirstPanel());
                    setLocationRelativeTo(null);
                    setVisible(true);
                }
            });
            // Blocks the caller until dispose counts the latch down; a wizard opened from the
            // designer returns as soon as the window is visible.
            if (!viaDesigner) {
                this.closed.await();
            }
        } catch (Exception e) {
            // An interrupt while waiting, or an exception thrown inside run and wrapped by
            // invokeAndWait, reaches the caller as this unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public WizardMainPanel getCurrentPanelShown() {
        return this.currentPanel;
    }

    public NavigationPanel getNavigationPanel() {
        return this.navigationPanel;
    }

    public TitlePanel getTitlePanel() {
        return this.titlePanel;
    }

    /** Closes the wizard (cancelled or finished). */
    public void exitWindow(boolean cancelled) {
        // The cancelled flag is not used here, so finishing and cancelling both only dispose the
        // frame.
        dispose();
    }

    public void dispose() {
        super.dispose();
        // Counting down after super.dispose releases any caller waiting in showIfRequired; later
        // counts on a latch already at zero have no effect.
        this.closed.countDown();
    }

    private void showPanel(WizardMainPanel panel) {
        // This is set first because the title and navigation refreshes below both read
        // currentPanel.
        this.currentPanel = panel;
        this.cardLayout.show(this.cardPanel, panel.getName());
        // fineTuneUI runs before the navigation refresh, and that refresh enables Next again, so a
        // page cannot keep Next disabled by disabling it in fineTuneUI.
        panel.fineTuneUI();
        this.titlePanel.refresh();
        this.navigationPanel.refresh();
    }

    private void next() {
        final WizardMainPanel panel = this.currentPanel;
        if (panel.shouldValidationBeDoneBeforeProceeding()) {
            List<WizardValidationMessage> messages = panel.validateBeforeProceeding();
            // A null or empty list lets the user go on; otherwise only the first message's
            // description is shown and the wizard stays on the page.
            if (messages != null && !messages.isEmpty()) {
                JOptionPane.showMessageDialog(this, messages.get(0).getDescription(), getTitle(), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        if (!panel.okToGoNext()) {
            return;
        }
        // Next on the last page closes the wizard as finished and does not ask for a following
        // page.
        if (panel.isThisTheLastPanel()) {
            exitWindow(false);
            return;
        }
        final WizardMainPanel nextPanel = panel.getNextPanel();
        // A null next page leaves the wizard on the current page.
        if (nextPanel == null) {
            return;
        }
        showPanel(nextPanel);
        // showPanel has just enabled Next, so both buttons are disabled after it; the work then
        // runs off the event dispatch thread, and nothing here enables the buttons again when the
        // work succeeds.
        if (nextPanel.isThisProgressPanel()) {
            this.navigationPanel.enableNextButton(false);
            this.navigationPanel.enablePreviousButton(false);
            new Thread("wizard progress") {
                public void run() {
                    try {
                        nextPanel.performProgressAction();
                    } catch (RuntimeException e) {
                        JOptionPane.showMessageDialog(Wizard.this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                Wizard.this.navigationPanel.enableNextButton(true);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    private void previous() {
        // Back asks the current page for its previous page; null keeps the current page shown.
        WizardMainPanel panel = this.currentPanel.getPreviousPanel();
        if (panel != null) {
            showPanel(panel);
        }
    }

    private void cancel() {
        // Registered listeners take over the closing: when any are present, the window stays open
        // unless one of them closes it.
        if (this.cancelListeners.isEmpty()) {
            exitWindow(true);
        }
        for (int i = 0; i < this.cancelListeners.size(); i++) {
            ((WizardCancelButtonListener) this.cancelListeners.elementAt(i)).cancelButtonPressed();
        }
    }

    /**
     * For example, "&Next" shows as "Next" with the mnemonic 'N'; every '&' is removed from the
     * text, and a '&' at the very end gives no mnemonic.
     */
    private static void setText(JButton button, String text) {
        int mark = text.indexOf('&');
        button.setText(text.replace("&", ""));
        if (mark >= 0 && mark + 1 < text.length()) {
            button.setMnemonic(text.charAt(mark + 1));
        }
    }

    /** The title and description above the pages, with the current page's title. */
    public class TitlePanel extends JPanel {
        private final JLabel title = new JLabel();
        private final JLabel description;

        TitlePanel(String description) {
            super(new BorderLayout());
            this.description = new JLabel(description);
            setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            add(this.title, BorderLayout.NORTH);
            add(this.description, BorderLayout.CENTER);
        }

        public void refresh() {
            // Before any page is shown, the label falls back to the frame's own title.
            this.title.setText(Wizard.this.currentPanel == null ? getTitle() : Wizard.this.currentPanel.getHTMLTitleForPanel());
        }
    }

    /** Back, Next and Cancel. */
    public class NavigationPanel extends JPanel {
        private final JButton previousButton = new JButton();
        private final JButton nextButton = new JButton();
        private final JButton cancelButton = new JButton();

        NavigationPanel() {
            super(new FlowLayout(FlowLayout.RIGHT));
            add(this.previousButton);
            add(this.nextButton);
            add(this.cancelButton);
            this.previousButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    previous();
                }
            });
            this.nextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    next();
                }
            });
            this.cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
        }

        /** The button texts and states for the page shown. */
        public void refresh() {
            WizardMainPanel panel = Wizard.this.currentPanel;
            // Back is enabled only when the page allows it and has a previous page; Next is always
            // enabled at the end of the refresh.
            enablePreviousButton(panel.okToGoPrevious() && panel.getPreviousPanel() != null);
            // The button texts are read again from the subclass on every page change.
            setText(this.nextButton, getNextButtonString());
            setText(this.previousButton, getPreviousButtonString());
            setText(this.cancelButton, getCancelButtonString());
            enableNextButton(true);
        }

        public void enableNextButton(boolean enable) {
            this.nextButton.setEnabled(enable);
        }

        public void enablePreviousButton(boolean enable) {
            this.previousButton.setEnabled(enable);
        }

        public JButton getNextButton() {
            return this.nextButton;
        }

        public JButton getPreviousButton() {
            return this.previousButton;
        }

        public JButton getCancelButton() {
            return this.cancelButton;
        }
    }
}
