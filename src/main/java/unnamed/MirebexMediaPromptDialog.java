/*
 * Prompts for installation media and returns a chosen path. showDialog rebuilds the dialog on
 * every call: controls, then layout, then listeners, then size. It then shows the dialog and
 * afterwards checks the cancelled flag that the button handler may have set. Browse stores a path
 * in result without closing, OK closes, and Cancel sets the flag and closes, so result and
 * cancelled are the state shared between actionPerformed and showDialog.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.IAStatement;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MirebexMediaPromptDialog implements MirebexMediaPrompt, ActionListener {

	private MirebexDialog dialog;
	private MirebexButton browseButton, cancelButton, okButton;
	private MirebexLabel messageLabel, pathField, statusLabel;
	private String[] buttonLabels = {"Browse...", "OK", "Cancel"};
	private MirebexImageLabel iconLabel;
	private String result;
	private boolean cancelled = false;
	private Frame frame;


	public MirebexMediaPromptDialog(Frame frame) {
		this.frame = frame;
	}

	/**
	 * Tries in turn the frame from the constructor, then the installer frame from AAMgr, then a
	 * fresh Frame with a note on stderr, so frame is non-null once this returns.
	 */
	private void ensureFrame() {
		if (frame == null) {
			frame = (Frame) AAMgr.getInstance().getAAFrame();
		}
		if (frame == null) {
			System.err.println("Media Handler was unable to obtain the installer's frame.  Using new Frame");
			frame = new Frame();
		}
	}

	private void buildControls(String message, String status) {
		// The caller's message is substituted for the #NAME# placeholder; the output becomes
		// messageLabel, while pathField only shows the title.
		IAStatement statement = new IAStatement(MirebexMediaPrompt.MESSAGE_TEMPLATE);
		statement.setVariable("#NAME#", message);

		// Must run before createDialog, which takes frame as the parent.
		ensureFrame();
		dialog = MirebexSwingComponentFactory.createDialog(frame, MirebexMediaPrompt.TITLE);
		messageLabel = new MirebexLabel(statement.output());
		pathField = new MirebexLabel(MirebexMediaPrompt.TITLE);
		pathField.setFont(new Font(FontSettings.hebrewBoldFont.getFontName(), Font.BOLD, FontSettings.fontSizeFourteen));
		// A null status means no status row at all; layoutControls tests statusLabel for null to
		// decide.
		if(status == null) {
			statusLabel = null;
		}
		else {
			statusLabel = new MirebexLabel(MirebexMediaPrompt.STATUS_PREFIX+": "+status);
		}
		// All three buttons receive the same label set, which the factory's comments describe as
		// sizing a button to the widest label, so they share a width.
		browseButton = MirebexSwingComponentFactory.createButtonWithItems(MirebexMediaPrompt.BROWSE_LABEL, buttonLabels);
		cancelButton = MirebexSwingComponentFactory.createButtonWithItems(MirebexMediaPrompt.CANCEL_LABEL, buttonLabels);
		okButton = MirebexSwingComponentFactory.createButtonWithItems(MirebexMediaPrompt.OK_LABEL, buttonLabels);
		iconLabel = MirebexSwingComponentFactory.createImageLabel();
		iconLabel.setImage(MirebexGraphicsUtil.loadImage("com/zerog/util/images/Query.gif"));
	}



	private void layoutControls() {
		//Create inner 2-item panel
		GridPanel innerPanel = MirebexSwingComponentFactory.createGridBagPanel();
		innerPanel.add((Component)iconLabel, 0, 0, 1, 1, 0, new Insets(10, 15, 5, 5),	17, 0, 0);
		innerPanel.add(pathField, 1, 0, 1, 1, 2, new Insets(5, 5, 5, 5),	10, 1, 0);

		//Create button panel
		GridPanel buttonPanel = MirebexSwingComponentFactory.createGridBagPanel();
		buttonPanel.add((Component)okButton, 0, 0, 1, 1, 0, new Insets(5, 5, 5, 5),	17, 1, 0);
		buttonPanel.add((Component)cancelButton, 1, 0, 1, 1, 0, new Insets(5, 5, 5, 5),	17, 0, 0);
		buttonPanel.add((Component)browseButton, 2, 0, 1, 1, 0, new Insets(5, 5, 5, 5),	17, 0, 0);

		//Layout main dialog panel
		GridPanel mainPanel = MirebexSwingComponentFactory.createGridBagPanel();
		mainPanel.add((Component)innerPanel, 0, 0, 1, 1, 2, new Insets(0,0,0,0), 11, 1, 0);
		// Rows are numbered on the fly: with a status, status is row 1, message row 2 and buttons
		// row 3; without one, message takes row 1 and buttons row 2.
		int row=1;
		if (statusLabel != null) {
			mainPanel.add(statusLabel, 0, row, 1, 1, 2, new Insets(5, 5, 5, 5),	11, 1, 0);
			row++;
		}
		
		mainPanel.add(messageLabel, 0, row++, 1, 1, 1, new Insets(0, 5, 5, 5), 11, 1, 1);
		mainPanel.add((Component)buttonPanel, 0, row,  1, 1, 2, new Insets(0, 5, 5, 5), 15, 1, 0);

		dialog.setContent(mainPanel);
	}



	private void addListeners() {
		browseButton.addActionListener(this);
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
	}



	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		if (object == cancelButton) {
			cancelled = true;
			dialog.dispose();
		} else if (object == browseButton) {
			// Browse leaves the dialog open, and each press overwrites result with the newly
			// chosen path.
			DirectoryChooser chooser = new DirectoryChooser(new Frame(), false);
			result = chooser.choosePath();
		} else if (object == okButton) {
			dialog.dispose();
		}
	}



	private void initDialog(String message, String status) {
		buildControls(message,status);
		layoutControls();
		addListeners();
		dialog.setSize(375, 275);
	}



	/**
	 * Returns result as last set by Browse, even after Cancel, which first shows an ExitDialog;
	 * cancelled is reset for the next call, while result keeps its value across calls.
	 */
	public String showDialog(String message, String status) throws IllegalStateException {
		// With trace logging on, prints the current call stack to stderr, showing which code
		// requested media.
		if (DebugLog.isTraceEnabled()) {
			Thread.dumpStack();
		}

		initDialog(message,status);
		dialog.show();

		if (cancelled) {
			new ExitDialog().setVisible(true);
			cancelled = false;
		}
		return result;
	}
}
