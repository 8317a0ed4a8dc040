/*
 * Shows license text taken from a MinimalUIAction in a popup dialog with a close button. The
 * constructor only stores the owner frame and the action; initGUI then builds the text component
 * and button, refreshes the text component, lays everything out and adds keyboard handling, in
 * that order. Size and button styling come from the installer's frame configurator, and
 * left-to-right or right-to-left placement comes from the bidi helper.
 */
package com.zerog.ui.gui.swing;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import unnamed.FontSettings;
import unnamed.InstallerModeController;
import unnamed.NavigatorButton;
import unnamed.TextDisplay;
import unnamed.InstallerButton;
import unnamed.LightweightPanel;
import unnamed.PlainPanel;
import unnamed.DebugLog;

public class DisplayLicenseAgreementPopupDialog extends JDialog implements ActionListener, FocusListener
{
    /**
     * Supplied by the action and cast to JScrollPane in several places, so the action must return
     * a component that is a scroll pane.
     */
    public TextDisplay messageTA;
	private BidiUtil bidiutil;
	private MinimalUIAction action;
	private Image backgroundImage = null;
   	private InstallerButton closeBttn;
    /**
     * Looked up once from the resource bundle when the class loads.
     */
    public static String CLOSE_STR = IAResourceBundle.getValue("StepMaster.closeStr");
	public Frame frame;
	public BackgroundImagePanel backgroundImagePanel;

    /**
     * The boolean goes straight to JDialog as its modal flag; no components exist until initGUI
     * runs.
     */
    public DisplayLicenseAgreementPopupDialog(Frame frame, boolean b, MinimalUIAction action) 
    {
        super(frame, b);
        this.frame = frame;
		bidiutil = BidiUtilFactory.getInstance();
		this.action = action;
    }

    public NavigatorButton getCloseButton()
    {
    	return closeBttn;
    }
    
    /**
     * Order matters: createUI sets messageTA and closeBttn, setPanelText may replace messageTA,
     * majorLayout places both, and addListeners then attaches to whichever text component
     * messageTA holds at that point.
     */
    public void initGUI()
    {
    	createUI();
    	setPanelText();
    	majorLayout();
    	addListeners();
    }
    
    public void createUI()
    {
    	messageTA = action.getTextComponent();
        ((JScrollPane) messageTA).getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		try
		{
			// An orientation failure is logged and skipped, so the dialog still builds with the
			// component's existing orientation.
			messageTA.setComponentOrientation(bidiutil.getPreferredOrientation());
		}
		catch (RuntimeException re)
		{
			DebugLog.error("Error while setting component orientation", re);
		}
		// create the close button.
		closeBttn = new InstallerButton(CLOSE_STR);
		// The button first takes the installer's frame configuration, then the shared font color
		// and default font.
		closeBttn.applyFrameConfiguration(true, action.getInstaller().getInstallFrameConfigurator());
		closeBttn.setForeground(FontSettings.getFontColor());
		closeBttn.updateAppearance();
		closeBttn.setFont(FontSettings.getDefaultFont());
    }
    
    private void setPanelText()
    {
		// At run time the action's text component is fetched again; at design time the text is
		// only loaded into the existing component.
		if (!Beans.isDesignTime())
		{
			TextDisplay mta = action.getTextComponent();
			((JScrollPane) mta).getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			if (AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI())
			{
				mta.setBackground(Color.WHITE);
			}
			else
			{
				AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getInstallPanelBackgroundColor();
				mta.setBackground(Color.WHITE);
			}
			// When the action now returns a different component, the old one is dropped and the
			// new one is added at cell 0,0, filling both ways; when it is the same component,
			// nothing is re-added.
			if (mta != messageTA)
			{
				remove((Component)messageTA);
				messageTA = null;
				messageTA = mta;
				try
				{
					messageTA.setComponentOrientation(bidiutil.getPreferredOrientation());
				}
				catch (RuntimeException re)
				{
					DebugLog.error("Error while setting component orientation", re);
				}
				getContentPane().add((Component) messageTA, new GridBagConstraints(0, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,0));
			}
			mta = null;
		}
		else
		{
			loadText();
		}
    }
    
    public void loadText()
    {
		MinimalUIAction a1 = (MinimalUIAction)action;
        // Plain text is used when the action marks it plain or the UI mode value is 1; otherwise
        // the page is loaded from the action's URL. In both paths a missing source falls back to
        // the "no file selected" resource string.
        if (a1.isPlainText() || InstallerModeController.getUiMode() == 1) {// check if it's a plain text file instead of an html formatted one.

            String text = a1.getMessageText();
            text = bidiutil.applyTextOrientation(text);
            if (text != null)
                messageTA.setText(text);
            else
                messageTA.setText(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected"));
        }
        else {
            URL url = a1.getMessageURL();
            if (url != null)
                messageTA.loadPage(url);
            else messageTA.setText(bidiutil.applyTextOrientation(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected")));
        }
    }
    
    public void majorLayout()
    {
        InstallFrameConfigurator ifc = action.getInstaller().getInstallFrameConfigurator();
        // The dialog is 20 pixels narrower than the install frame and just as tall, so a 600 by
        // 450 frame gives a 580 by 450 dialog centred on the owner.
        int height = ifc.getInstallFrameHeight();
		setSize(ifc.getInstallFrameWidth() - 20, height);
		setLocationRelativeTo(frame);
		getRootPane().setBorder(null);

        GridBagLayout layout = new GridBagLayout();
		getContentPane().setLayout(layout);

        // The background image panel is used only when the configurator asks for one and the GUI
        // mode value is not 1; otherwise a white PlainPanel holds the same parts. In both cases
        // the text goes in row 0 and the close button in row 1.
        if (ifc.getUseBackgroundImage() && InstallerModeController.getGuiUiMode() != 1) {
	        // Background image panel
            backgroundImagePanel = new BackgroundImagePanel();
            backgroundImagePanel.setBackground(Color.WHITE);
    		messageTA.setBackground(Color.WHITE);
            backgroundImagePanel.add((Component) messageTA, new GridBagConstraints(0, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,0));
            addCloseButton(backgroundImagePanel);
            getContentPane().add(backgroundImagePanel, new GridBagConstraints(0, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,0));
        } else {
                // No background image -- use white backdrop
                PlainPanel background = new PlainPanel();
                background.setBackground(Color.WHITE);
                background.add((Component)messageTA, new GridBagConstraints(0, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,0));
                addCloseButton(background);
                getContentPane().add(background, new GridBagConstraints(0, 0, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,0));
        }

		setComponentOrientation(bidiutil.getPreferredOrientation());
	}
    
    private void addCloseButton(Container background)
	{
	    // The button is anchored east for left-to-right text and west otherwise, with a 15 pixel
	    // right inset on macOS and 5 elsewhere.
	    bidiutil = BidiUtilFactory.getInstance();
	    if(bidiutil.getPreferredOrientation().isLeftToRight())
	    {		    
	        background.add(closeBttn,new GridBagConstraints(0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(2, 5, 2, ZGUtil.MACOSX?15:5), 0, 0));		    
	    }
	    else
	    {
	        background.add(closeBttn,new GridBagConstraints(0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2, 5, 2, ZGUtil.MACOSX?15:5), 0, 0));
	    }
	}
    
    private void addListeners() 
    {
		// On release of Tab, focus moves from the text component to the next focusable component.
		messageTA.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.VK_TAB)
				{
					messageTA.transferFocus();
				}
			}
		});
    }

    /**
     * Checks if the scroll bar is at the end
     *
     * @return true if the scroll bar is at the end.
     */
    private boolean isScrollbarAtTheEnd() {
		// True when the value equals the maximum minus the visible amount, meaning the view's
		// bottom edge has reached the end; for example, a maximum of 1000 and a visible amount of
		// 200 gives 800.
		return getScrollbar().getValue() == (getScrollbar().getMaximum() - getScrollbar().getVisibleAmount());
	}

	public void itemStateChanged(ItemEvent event)
	{
		if (Beans.isDesignTime()) return;
		Component eventSource = (Component) event.getSource();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Component eventSource = (Component) e.getSource();
	}
	
	/**
	 * The title comes from the action, not from the dialog's own title.
	 */
	public String getTitleProxy()
	{
		return action.getTitle();
	}
	
	private JScrollBar getScrollbar()
	{
		JScrollBar scrollbar = null;
        // Only a JScrollPane gives a vertical scroll bar; for any other component the result is
        // null.
        if (messageTA instanceof JScrollPane)
			scrollbar = ((JScrollPane) messageTA).getVerticalScrollBar();
		return scrollbar;
	}
	
	public void focusGained(FocusEvent e)
	{
		/* Don't need to do anything */
	}

	public void focusLost(FocusEvent e)
	{
		/* Don't need to do anything */
	}
	
	/**
	 * Every size query returns the shared install panel width and height, so layout managers
	 * cannot grow or shrink this panel.
	 */
	public class BackgroundImagePanel extends LightweightPanel
	{
		public Image image = null;

		private boolean imageEnabled = false;
		
		public Dimension getSize()
		{
			return new Dimension(FontSettings.installPanelWidth, FontSettings.installPanelHeight);
		}

		public Dimension getPreferredSize()
		{
			return getSize();
		}

		public Dimension getMinimumSize()
		{
			return getSize();
		}

		public Dimension getMaximumSize()
		{
			return getSize();
		}

		public void paint(Graphics g)
		{
			// When an image is set, it is stretched over the whole panel before normal painting,
			// so child components are drawn on top of it.
			if (g != null && image != null)
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);

			super.paint(g);
		}

		public void paintComponent(Graphics g)
		{
			if (g != null && image != null)
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);

			super.paintComponent(g);
		}
	}

}
