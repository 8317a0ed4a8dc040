package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Modal dialog that shows the full stack trace of a throwable in a read-only text area. Only the
 * OK button closes it, by click or by Enter.
 */
public class ExceptionDetailsDialog extends Dialog implements ActionListener, KeyListener
{
    // INSTANCE VARIABLES
    private String details = "";

    private ImageComponent iconPanel;
    private Label titleLabel;
    private Button okButton;

    private TextArea detailsArea;

    /**
     * Set once in the constructor: 0 on Windows, 1 on Mac, 2 elsewhere. buildComponents reads it
     * to choose the title's font style.
     */
    private int osType;

    // CONSTRUCTORS  
    public ExceptionDetailsDialog(Frame frame, Throwable university)
    {
        super(frame, "Details...", true/*modal*/);
        // The trace text must exist before buildComponents, because the text area is created from
        // details.
        this.details = stackTraceText(university);

        // determine which OS we are running on, MAC=1, WIN=0, other=2
        String os = System.getProperty("os.name").toLowerCase();
        // "mac" is tested before "win", so an OS name containing both is classed as Mac.
        if (os.indexOf("mac") != -1)
        {
            osType = 1;
        }
        else if (os.indexOf("win") != -1)
        {
            osType = 0;
        }
        else
        {
            osType = 2;
        }

        /***** MAKE THE GUI ******/
        buildComponents();
        // Layout and listeners both use the fields that buildComponents assigns, so these three
        // calls must stay in this order.
        layoutComponents();
        addListeners();
    }

    public ExceptionDetailsDialog(Throwable university)
    {
        // With no owner given, a new Frame is created to act as the dialog's parent.
        this(new Frame(), university);
    }

    // GUI BUILDING METHODS 
    private void buildComponents()
    {
        /*----------------------------------- title ---------*/
        titleLabel = new Label("Application Exception Details");
        // The title is bold only on Windows (osType 0) and plain on other systems.
        titleLabel.setFont(
                new Font(FontSettings.hebrewBoldFont.getFontName(), osType == 0 ? Font.BOLD : Font.PLAIN,
                        FontSettings.fontSize));
        iconPanel = new ImageComponent();
        iconPanel.setImage(Toolkit.getDefaultToolkit().getImage(
                getClass().getClassLoader().getSystemResource("com/zerog/util/images/Warn.gif")));

        /*----------------------------------- details ---------*/
        detailsArea = new TextArea(details);
        detailsArea.setFont(FontSettings.fallbackFont);
        detailsArea.setEditable(false);
        detailsArea.setBackground(Color.white);
        detailsArea.setForeground(Color.black);
        
        /*----------------------------------- ok button ---------*/
        okButton = new Button("   OK   ");

        /*----------------------------------- misc ------------*/
        setBackground(SystemColor.control);
    }

    private void layoutComponents()
    {
        int hGap = 15;
        int vGap = 15;
        GridBagPanel mainPanel = new GridBagPanel();
        Insets region = null;
        region = new Insets(vGap, hGap, 0, 0);
        // Row 0 holds the icon (column 0) and the title (column 1). The trace spans columns 0-2
        // and rows 1-5. OK sits at column 2, row 7, anchored bottom right.
        mainPanel.addComponent(iconPanel, 0, 0, 1, 1, 0,
                               region, GridBagConstraints.NORTHWEST, 0.0, 0.0);
        region = new Insets(vGap, hGap, 0, hGap);
        mainPanel.addComponent(titleLabel, 1, 0, 1, 1, 0,
                               region, GridBagConstraints.NORTHWEST, 0.0, 0.0);
        region = new Insets(vGap, hGap, vGap, hGap);
        // Only the text area has nonzero weights, so all extra space from resizing goes to it.
        mainPanel.addComponent(detailsArea, 0, 1, 3, 5, GridBagConstraints.BOTH,
                               region, GridBagConstraints.NORTHWEST, 1.0, 1.0);

        region = new Insets(0, hGap, vGap, hGap);
        mainPanel.addComponent(okButton, 2, 7, 1, 1, 0,
                               region, GridBagConstraints.SOUTHEAST, 0.0, 0.0);

        // Focus is requested again in show() and windowOpened, because a request made before the
        // dialog is showing may have no effect.
        okButton.requestFocus();
        add(mainPanel);
        this.pack();
        // pack() lays out the components, then the size is fixed at 600x350 whatever pack
        // computed.
        this.setSize(600, 350);
    }

    /****************** utility methods ********************/
    private String stackTraceText(Throwable unive)
    {
        // Captures the same text printStackTrace writes to standard error, as a String. A null
        // throwable throws NullPointerException.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        unive.printStackTrace(pw);
        return sw.toString();
    }

    private void centerOnScreen()
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        Dimension dialogSize = this.getSize(); // the size of this dialog
        // Centres horizontally and places the dialog one third of the way down. For example, a
        // 1920x1080 screen and a 600x350 dialog give (660, 243).
        this.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 3);
    }

    private void addListeners()
    {
        okButton.addActionListener(this);
        detailsArea.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent keyEvent)
            {
                // Tab moves focus out of the text area, so the keyboard can reach the OK button.
                if (keyEvent.getKeyCode() == KeyEvent.VK_TAB)
                    ExceptionDetailsDialog.this.detailsArea.transferFocus();
            }
        });

        // Only windowOpened acts. windowClosing is empty, so closing the window leaves the dialog
        // in place and only OK disposes it.
        this.addWindowListener(new WindowListener()
        {
            public void windowActivated(WindowEvent windowEvent)
            {
            }
            
            public void windowClosed(WindowEvent windowEvent)
            {
            }
            
            public void windowDeactivated(WindowEvent windowEvent)
            {
            }
            
            public void windowDeiconified(WindowEvent windowEvent)
            {
            }
            
            public void windowIconified(WindowEvent windowEvent)
            {
            }
            
            public void windowOpened(WindowEvent windowEvent)
            {
                ExceptionDetailsDialog.this.okButton.requestFocus();
            }
            
            public void windowClosing(WindowEvent windowEvent)
            {
            }
        });

        // The dialog itself handles Enter on the OK button, in keyReleased below.
        okButton.addKeyListener(this);
    }

    // OVERRIDDEN METHODS
    public void show()
    {
        // Centring reads the current size, which the constructor already fixed at 600x350.
        centerOnScreen();
        okButton.requestFocus();
        super.show();
    }

    // ACTION HANDLERS 
    public void actionPerformed(ActionEvent ae)
    {
        // Any action disposes the dialog, which lets the modal show() return.
        this.dispose();
    }
    
    public void keyPressed(KeyEvent ke)
    {
    }
    
    public void keyTyped(KeyEvent ke)
    {
    }
    
    // Pressing Enter on an enabled, visible button activates it
    public void keyReleased(KeyEvent ke)
    {
        Component c = (Component) ke.getSource();
        
        // Enter produces an action only when the source is an enabled, visible Button. Other keys
        // and other sources are ignored.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && c instanceof Button && c.isEnabled() && c.isVisible())
            actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
    }

    
    // ACCESSORS
    public static TextArea getDetailsArea(ExceptionDetailsDialog justExecuted)
    {
        // The instance is passed in explicitly. A null argument throws NullPointerException.
        return justExecuted.detailsArea;
    }

    public static Button getOkButton(ExceptionDetailsDialog justExecuted)
    {
        return justExecuted.okButton;
    }

    // GridBagPanel is a Container that uses a GridBagLayout to arrange 
    // the components that are added to it. 
    class GridBagPanel extends Container
    {

        private GridBagLayout layout;
        public GridBagConstraints constraints;

        public GridBagPanel()
        {
            constraints = new GridBagConstraints();
            layout = new GridBagLayout();
            setLayout(layout);
        }

        /**
         * Add a component to the GridBagPanel. The same constraints object is reused for every component.
         * @param component The component to be added to the GridBagPanel.
         * @param col The column AND gridx where the component is added.
         * @param row The row AND gridy where the component is added.
         * @param width The number of columns the component occupies (gridwidth).
         * @param height The number of rows the component occupies (gridheight).
         * @param stretch The fill value of the cell.
         * @param spec This specifies the padding around the component.
         * @param align The anchor of the component within its cell.
         */
        public void addComponent(Component component, int col, int row, int width, int height, int stretch, Insets spec, int align, double weightx, double weighty)
        {

            // One constraints object is reused for every component. This works because
            // GridBagLayout.setConstraints stores a copy, so later changes don't reach components
            // added earlier.
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = width;
            constraints.gridheight = height;
            
            //Decide how the component fills its cell
            constraints.fill = stretch;

            //If the cell is larger than the component, then decide where to place the component
            constraints.insets = spec;
            constraints.anchor = align;
            constraints.weightx = weightx;
            constraints.weighty = weighty;

            // Constraints are registered before add, so the component is laid out with them from
            // the start.
            layout.setConstraints(component, constraints);
            add(component);
        }
    } // end of inner class GridBagPanel
}
