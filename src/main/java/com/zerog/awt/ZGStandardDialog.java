/*
 * Shows a modal AWT alert made of an icon, a wrapped headline, a wrapped narrative and a row of
 * buttons, with Cancel and Details hidden until made visible. The constructor creates the
 * components, lays them out, wires listeners and then positions the dialog. That order matters
 * because layout needs the components and positioning needs the packed size. majorLayout rebuilds
 * the whole content after each change to a label, icon or alert level. A click or Enter records
 * the button, forwards an ActionEvent with command DEFAULT, CANCEL or DETAILS to registered
 * listeners and disposes the dialog. While shown, the dialog joins its parent's quit approval when
 * the parent supports it.
 */
package com.zerog.awt;

import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.ImageComponent;
import unnamed.WrappingLabel;
import unnamed.FontDefaults;
import unnamed.QuitApprovalListener;
import unnamed.QuitApprovalSource;

public class ZGStandardDialog
	extends Dialog
	implements ActionListener,
	           KeyListener,
			   iStandardDialog,
			   QuitApprovalListener
{

	private WrappingLabel labelTextWrap;
	private WrappingLabel narrativeTextWrap;

	//Stuff for labeltext constraints and labeltext wrap

	private String labelText = "";
	private String narrativeText = "";

	/**
	 * Alert level for the error icon; setAlertLevel also accepts 0 for warning, 2 for information
	 * and 3 for query.
	 */
	public static final int    ERROR                  = 1;
	private static final String warningIconPath = "com/zerog/util/images/Warn.gif";
	private static final String errorIconPath = "com/zerog/util/images/Error.gif";
	private static final String informationIconPath   = "com/zerog/util/images/Info.gif";
	private static final String queryIconPath  = "com/zerog/util/images/Query.gif";
	private ImageComponent dialogIcon;

	private int totalHeight;
	/**
	 * Wrap width passed to both text labels.
	 */
	private int DIALOG_WIDTH = 330;
	/**
	 * Kept in step by the setModal override; bringToFront raises the dialog only while this is
	 * true.
	 */
	private boolean isModal = true;
	private Frame parentFrame = null;


	private Button defaultButton;
	private Button cancelButton;
	private Button detailsButton;

	private static String defaultDialogTitle;
	private static String defaultButtonText;
	private static String cancelButtonText;
	private static String detailsButtonText;

	/**
	 * Stored apart from the buttons because every majorLayout call resets each button's visibility
	 * from these flags.
	 */
	private boolean cancelVisibility = false;
	private boolean detailsVisibility = false;

	//ActionListener stuff
	private ActionListener actionListener = null;
	/**
	 * 1 for default, 2 for cancel, 3 for details, 0 for any other event source; read back through
	 * getLastButtonPressed.
	 */
	private int whichButton = 0;

	private boolean isCentered = true;

	private int whichPlatform;
	private final static int WIN32 = 0;
	private final static int MACOS = 1;
	private final static int OTHER = 2;

	/**
	 * Each text falls back to English when its key has no value or when the resource bundle class
	 * cannot be loaded at all. The details label gets "..." appended either way.
	 */
	static
	{
		try
		{
			defaultDialogTitle = IAResourceBundle.getValue("Installer.ZGStandardDialog.alert")!=null?IAResourceBundle.getValue("Installer.ZGStandardDialog.alert"):"Alert";
			defaultButtonText = IAResourceBundle.getValue("Installer.Customizer.ok")!=null?IAResourceBundle.getValue("Installer.Customizer.ok"):"Ok";
			cancelButtonText = IAResourceBundle.getValue("Installer.Customizer.cancel")!=null?IAResourceBundle.getValue("Installer.Customizer.cancel"):"Cancel";
			detailsButtonText = IAResourceBundle.getValue("Installer.StandardDialog.details")!=null?IAResourceBundle.getValue("Installer.StandardDialog.details")+"...":"Details...";
		}
		catch (NoClassDefFoundError ncdfe)
		{
			defaultDialogTitle = "Alert";
			defaultButtonText = "Ok";
			cancelButtonText = "Cancel";
			detailsButtonText = "Details...";
		}
	}

	/**
	 * Constructors without a parent pass a new, never-shown Frame, so centerOnScreen centres on
	 * the screen instead. Every short constructor passes alert level 0, the warning icon.
	 */
	public ZGStandardDialog(
		String labelText,
		String narrativeText)
	{
		this(
			new Frame(),
			defaultDialogTitle,
			labelText,
			narrativeText,
			0);
	}


	public ZGStandardDialog(
		Frame parentWindow,
		String labelText,
		String narrativeText)
	{
		this(
			parentWindow,
			defaultDialogTitle,
			labelText,
			narrativeText,
			0);
	}


	public ZGStandardDialog(
		String      dialogTitle,
		String      labelText,
		String      narrativeText)
	{
		this(
			new Frame(),
			dialogTitle,
			labelText,
			narrativeText,
			0);
	}


	public ZGStandardDialog(
		Frame       parentFrame,
		String      dialogTitle,
		String      labelText,
		String      narrativeText)
	{
		this(
			parentFrame,
			dialogTitle,
			labelText,
			narrativeText,
			0);
	}


	/**
	 * Create a standard dialog; the alert level selects the icon: 0 warning, 1 error, 2 information, 3 query
	 */

	public ZGStandardDialog(
		Frame       parentFrame,
		String      dialogTitle,
		String      labelText,
		String      narrativeText,
		int         dialogAlertLevel)
	{
		// The true flag makes the dialog modal from the start, matching the initial value of the
		// isModal field.
		super(parentFrame, dialogTitle, true);

		this.labelText = labelText;
		this.narrativeText = narrativeText;
		this.parentFrame = parentFrame;

		// Matching is by substring of the lowercased name, with "mac" tested first; for example
		// "Windows 10" gives WIN32.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") != -1)
			whichPlatform = MACOS;
		else if (os.indexOf("win") != -1)
			whichPlatform = WIN32;
		else
			whichPlatform = OTHER;

		createUI(dialogAlertLevel);
		majorLayout();
		addListeners();

		centerOnScreen();
		setModal(true);
		setResizable(false);
	}


	public void setModal(boolean isModal)
	{
		this.isModal = isModal;
		super.setModal(isModal);
	}


	/**
	 * A modal dialog refuses the parent's quit request; a non-modal one approves it.
	 */
	public boolean quitApprovalRequested()
	{
		return !isModal();
	}

	/**
	 * Registration with the parent follows visibility, so a hidden dialog no longer takes part in
	 * quit approval.
	 */
	public void setVisible(boolean state)
	{
		if (state)
			addListener();
		else
			removeListener();
		super.setVisible(state);
	}

	public void show()
	{
		addListener();
		super.show();
	}

	public void hide()
	{
		super.hide();
		removeListener();
	}

	private void removeListener()
	{
		if (parentFrame instanceof QuitApprovalSource)
			((QuitApprovalSource)parentFrame).removeZGQuitApprovalListener(this);
	}

	private void addListener()
	{
		if (parentFrame instanceof QuitApprovalSource)
			((QuitApprovalSource)parentFrame).addZGQuitApprovalListener(this);
	}



	/**
	 * The flag is stored as well, because majorLayout reapplies it on every rebuild.
	 */
	public void setDetailsButtonVisible(boolean state)
	{
		detailsButton.setVisible(state);
		detailsVisibility = state;
	}

	public void setCancelButtonVisible(boolean state)
	{
		cancelButton.setVisible(state);
		cancelVisibility = state;
	}

	public void setDefaultButtonLabel(String text)
	{
		defaultButton.setLabel(text);
		majorLayout();
	}

	public void setCancelButtonLabel(String text)
	{
		cancelButton.setLabel(text);
		majorLayout();
	}

	public void setDetailsButtonLabel(String text)
	{
		detailsButton.setLabel(text);
		majorLayout();
	}

	public void setAlertLevel(int level)
	{
		setAlertLevel(level, true);
	}

	/**
	 * relayout is false only from createUI, because the buttons that majorLayout adds do not exist
	 * yet at that point. Icons are looked up through ClassLoader.getSystemResource.
	 */
	private void setAlertLevel(int level, boolean relayout)
	{
		ClassLoader cl = getClass().getClassLoader();

		switch (level)
		{
			case ERROR:
				dialogIcon.setImage(
					Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(errorIconPath)));

				if (relayout)
					majorLayout();
				break;
			case 2:
				dialogIcon.setImage(
					Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(informationIconPath)));
				if (relayout)
					majorLayout();
				break;
			case 3:
				dialogIcon.setImage(
					Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(queryIconPath)));
				if (relayout)
					majorLayout();
				break;
			// There is no break here: an unknown level prints a message and falls through to the
			// warning case.
			default:
				System.err.println("ZGStandardDialog: Unregocnized Alert Level, using WARNING.");
			case 0:
				dialogIcon.setImage(
					Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource(warningIconPath)));
				if (relayout)
					majorLayout();
				break;
		}
	}

	public void setImage(Image dialogImage)
	{
		dialogIcon.setImage(dialogImage);
		majorLayout();
	}



	private void createUI(int level)
	{
		labelTextWrap = new WrappingLabel(labelText);
		labelTextWrap.setWrapWidth(DIALOG_WIDTH);

		narrativeTextWrap = new WrappingLabel(narrativeText);
		narrativeTextWrap.setWrapWidth(DIALOG_WIDTH);

		// Before layout gives the icon a size, getSize reports zero, so 32 by 32 is used instead;
		// after that the current size is kept.
		dialogIcon = new ImageComponent()
		{
			public Dimension getPreferredSize()
			{
				Dimension size = getSize();
				if (size.width < 1 || size.height < 1)
					size = new Dimension(32, 32);
				return size;
			}
		};

		setAlertLevel(level, false);

		defaultButton = new Button(defaultButtonText);
		cancelButton = new Button(cancelButtonText);
		detailsButton = new Button(detailsButtonText);


		labelTextWrap.setFont(FontDefaults.labelFont);
		narrativeTextWrap.setFont(FontDefaults.narrativeFont);

		setBackground(SystemColor.control);
		setForeground(SystemColor.textText);
	}



	private void majorLayout()
	{
		// Dropping the previous panel lets repeated calls replace the layout rather than stack
		// panels.
		removeAll();
		int inset = 15;
		// The icon sits in column 0 across three rows. The headline and narrative fill rows 0 and
		// 1 from column 1 to the row's end, since a gridwidth of 0 is
		// GridBagConstraints.REMAINDER. Details and the button panel share row 2 and take the
		// remaining rows. Only the icon and narrative carry vertical weight, so they absorb extra
		// height.
		ConstraintPanel panel = new ConstraintPanel();
		Insets margins=null;

		// icon
		panel.addComponent(dialogIcon, 0,0,1,3,GridBagConstraints.NONE,new Insets(inset,inset,0,0),GridBagConstraints.NORTHWEST,0,1);

		// headline text
		panel.addComponent(labelTextWrap, 1, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(inset,inset,0,inset),
                           GridBagConstraints.NORTHWEST, 1D, 0D);

		// narrative text
		panel.addComponent(narrativeTextWrap, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(7,inset,inset,inset),
                           GridBagConstraints.NORTHWEST, 1D, 1D);

		// details button
		panel.addComponent(detailsButton, 1, 2, 1, 0, GridBagConstraints.NONE, new Insets(0,inset,inset,0),
                           GridBagConstraints.SOUTHWEST, 1D, 0D);

		detailsButton.setVisible(detailsVisibility);

		// A one-row GridLayout gives Cancel and the default button equal widths, with Cancel on
		// the left.
		Panel buttons = new Panel();
		GridLayout buttonsManager = new GridLayout(1,2);
		buttonsManager.setHgap(10);
		buttons.setLayout(buttonsManager);
		buttons.add(cancelButton);
		cancelButton.setVisible(cancelVisibility);
		buttons.add(defaultButton);
		panel.addComponent(buttons,
			2 /*x*/,
			2 /*y*/,
			2 /*width*/,
			0 /*height*/,
			GridBagConstraints.NONE,
			new Insets(0, 10, inset, inset),
			GridBagConstraints.SOUTHEAST ,
			0.0, /*wx*/
			0.0 /*wy*/);

		add(panel);

		// pack resizes the dialog to the new preferred size, which centerOnScreen then relies on.
		pack();
		repaint();
	}

	private void addListeners()
	{
		defaultButton.addActionListener(this);
		cancelButton.addActionListener(this);
		detailsButton.addActionListener(this);

		// On opening, a new thread raises the dialog while the default button takes focus.
		addWindowListener(new WindowAdapter(){
				public void windowOpened(WindowEvent we)
				{
					try
					{
						new Thread()
						{
							public void run()
							{
								bringToFront();
							}
						}.start();
					}
					catch (Exception e)
					{
					}
					defaultButton.requestFocus();
				}

				public void windowClosing(WindowEvent we)
				{
					setVisible(false);
					dispose();

				}

				// If the dialog is still visible, losing activation starts a thread that raises it
				// again; bringToFront acts only when it is modal. If it is already hidden,
				// deactivation is handled as a close, which disposes it.
				public void windowDeactivated(WindowEvent we)
				{
					if (isVisible())
					{
						new Thread()
						{
							public void run()
							{
								bringToFront();
							}
						}.start();
					}
					else
					{
						windowClosing(we);
					}
				}
		});


		// Only the first focus gain on the dialog itself is passed to the default button; the flag
		// stops later gains from pulling focus back.
		addFocusListener(new FocusAdapter(){

			public boolean focusRequested = false;

			public void focusGained(FocusEvent fe)
			{
				if (!focusRequested)
				{
					focusRequested = true;
					defaultButton.requestFocus();
				}
			}
		});

		// These let Enter, through keyReleased, activate whichever button has focus.
		defaultButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		detailsButton.addKeyListener(this);
	}

	/**
	 * Centres horizontally and sets the top at one third of the free height; a 400 by 200 dialog
	 * on a 1920 by 1080 screen goes to (760, 293).
	 */
	private void centerAbsolute()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getSize();
		setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height)/3);
	}

	/**
	 * Screen centring is used when there is no parent, the parent is hidden, or it sits at a
	 * negative coordinate. The visibility test also ensures getLocationOnScreen can be called.
	 * Otherwise the dialog centres over the frame and sits a third of the way down, clamped so its
	 * right and bottom edges stay 10 pixels inside the screen. A 400 by 200 dialog over an 800 by
	 * 600 frame at (100, 100) goes to (300, 233).
	 */
	public void centerOnScreen()
	{
		if (parentFrame == null || !parentFrame.isVisible() || parentFrame.getLocation().x < 0 || parentFrame.getLocation().y < 0)
		{
			centerAbsolute();
			return;
		}

		Point frameLocation = parentFrame.getLocationOnScreen();
		Dimension frameSize = parentFrame.getSize();
		Dimension dialogSize = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			Math.min(frameLocation.x +
			(frameSize.width - dialogSize.width) / 2,
		 	screenSize.width - dialogSize.width - 10),
		 	Math.min(frameLocation.y +
			 (frameSize.height - dialogSize.height)/3,
			 screenSize.height - dialogSize.height - 10));		 	
	}


	/**
	 * AWTEventMulticaster chains listeners, so adding null or removing an absent listener leaves
	 * the chain as it was.
	 */
	public synchronized void addActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public int getLastButtonPressed()
	{
		return whichButton;
	}

	/**
	 * Listeners are notified before dispose, and the forwarded event's source is the dialog rather
	 * than the button. Every action, including one from keyReleased, ends by disposing the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		String cmd = "NO_BUTTON";

		if (source == defaultButton)
		{
			whichButton = 1;
			cmd = "DEFAULT";
		}
		else if (source == cancelButton)
		{
			whichButton = 2;
			cmd = "CANCEL";
		}
		else if (source == detailsButton)
		{
			whichButton = 3;
			cmd = "DETAILS";
		}
		else
			whichButton = 0;

		if(actionListener !=  null)
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
		dispose();
	}

	public void keyPressed(KeyEvent ke){}

	public void keyTyped(KeyEvent ke){}

	/**
	 * Only Enter on an enabled, visible button counts, and the event is resent with that button as
	 * its source so actionPerformed can tell which one fired.
	 */
	public void keyReleased(KeyEvent ke)
	{
		Component source = (Component)ke.getSource();

		if (ke.getKeyCode() == KeyEvent.VK_ENTER && source instanceof Button && source.isEnabled() && source.isVisible())
			actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ((Button)(source)).getActionCommand()));
	}

	private void bringToFront()
	{
		if (isModal && isVisible())
			this.toFront();
	}

	/**
	 * A container with its own GridBagLayout. addComponent reuses one constraints object, which
	 * works because GridBagLayout.setConstraints stores a copy.
	 */
	class ConstraintPanel extends Container
	{
		private GridBagLayout layout;
		public GridBagConstraints constraints = new GridBagConstraints();

		public ConstraintPanel()
		{
			layout = new GridBagLayout();
			setLayout(layout);
		}

		public void addComponent(	Component component,
							int x,
							int y,
							int width,
							int height,
							int fill,
							Insets insets,
							int anchor,
							double wx,
							double wy)
		{
			constraints.gridx = x;
			constraints.gridy = y;
			constraints.gridwidth = width;
			constraints.gridheight = height;
			constraints.fill = fill;
			constraints.insets = insets;
			constraints.anchor = anchor;
			constraints.weightx = wx;
			constraints.weighty = wy;
			layout.setConstraints(component, constraints);
			add(component);
		}
	}

}
