/*
 * Asks what to do about an existing file, offering four buttons, and returns the choice as a code.
 * The constructor gets a dialog from the component factory, then creates the components, lays them
 * out and wires the listeners, in that order, because the later steps use the buttons. A click
 * stores the button's code in the static result and disposes the dialog. showAndGetResult shows
 * the dialog and then reads that field.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FileExistsDialog implements ActionListener {
	private String titleText;

	private DialogButton yesAllButton, noAllButton, noButton, yesButton;

	private WrappingLabel fileNameLabel;

	private WindowControl dialog;

	private String fileName;

	// 1 = yes to all, 2 = no to all, 3 = no, 4 = yes
	public static int result = 0;

	private MirebexImageLabel iconLabel;

	private Panel buttonPanel;

	private String yesLabel = IAResourceBundle
			.getValue("FileAlreadyExists.yes"); //$NON-NLS-1$

	private String yesAllLabel = IAResourceBundle
			.getValue("FileAlreadyExists.yesAll"); //$NON-NLS-1$

	private String noLabel = IAResourceBundle.getValue("FileAlreadyExists.no"); //$NON-NLS-1$

	private String noAllLabel = IAResourceBundle
			.getValue("FileAlreadyExists.noAll"); //$NON-NLS-1$

	/**
	 * The same four labels are handed to every button along with its own label.
	 */
	private String[] buttonLabels = {yesLabel, yesAllLabel, noLabel, noAllLabel};

	public FileExistsDialog(Frame parent, String fileName) {
		super();

		this.fileName = fileName;

		titleText = IAResourceBundle.getValue("FileAlreadyExists.title"); //$NON-NLS-1$

		dialog = MirebexSwingComponentFactory.createDialog(parent, titleText);

		dialog.setSize(375, 170);
		dialog.setResizable(false);
		
		createComponents();

		layoutComponents();

		addListeners();

		// After pack, the width is raised to at least 375 and the height is forced to 170. A
		// packed 340x200 ends as 375x170, and a packed 420x150 ends as 420x170.
		dialog.pack();
		Dimension newSize = dialog.getSize();
		if(newSize.width < 375)
			newSize.width = 375;
		newSize.height = 170;
		dialog.setSize(newSize.width, newSize.height);
	}

	private void createComponents() {
		fileNameLabel = new WrappingLabel(fileName);

		yesAllButton = MirebexSwingComponentFactory.createButtonWithItems(yesAllLabel,
				buttonLabels);
		noAllButton = MirebexSwingComponentFactory.createButtonWithItems(noAllLabel,
				buttonLabels);
		noButton = MirebexSwingComponentFactory.createButtonWithItems(noLabel, buttonLabels);
		yesButton = MirebexSwingComponentFactory.createButtonWithItems(yesLabel,
				buttonLabels);

		// Reports 32x32 as its preferred size while either dimension of its actual size is below
		// 1. After that it reports its actual size.
		iconLabel = new MirebexImageLabel() {

			public Dimension getPreferredSize() {

				Dimension	size = getSize();

				if (size.width < 1 || size.height < 1) {

					size = new Dimension(32, 32);
				}
				return size;
			}
		};

		iconLabel.setImage(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("com/zerog/util/images/Info.gif")));
	}

	private void addListeners() {
		yesAllButton.addActionListener(this);
		noAllButton.addActionListener(this);
		noButton.addActionListener(this);
		yesButton.addActionListener(this);
		// Moves focus to the Yes button as soon as the window opens.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent event) {
				getYesButton(FileExistsDialog.this).requestFocus();
			}
		});
	}

	private void layoutComponents() {
		GridBagContainer panel = MirebexSwingComponentFactory.createGridBagPanel();

		// The icon column gets no extra space. The file-name column has weight 1.0 in both
		// directions and absorbs all resizing.
		panel.add(iconLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(
				22, 15, 5, 5), GridBagConstraints.NORTHEAST, 0.0, 0.0);

		panel.add(fileNameLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
				new Insets(15, 5, 5, 5), GridBagConstraints.NORTH, 1.0, 1.0);

		buttonPanel = new Panel();
		// One row of four equal cells with 5-pixel gaps, ordered No, No to all, Yes to all, Yes
		// from left to right.
		buttonPanel.setLayout(new GridLayout(1, 4, 5, 5));
		buttonPanel.add((Component) noButton);
		buttonPanel.add((Component) noAllButton);
		buttonPanel.add((Component) yesAllButton);
		buttonPanel.add((Component) yesButton);

		// Spans both columns below the icon and the file name, centered at its preferred width.
		panel.add(buttonPanel, 0, 1, 2, 1, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0.0, 0.0);

		dialog.setContent(panel);
	}

	public static DialogButton getYesButton(FileExistsDialog dialog) {
		return dialog.yesButton;
	}

	/**
	 * An event from any other source leaves result unchanged but still disposes the dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == yesAllButton) {
			result = 1;
		} else if (source == noAllButton) {
			result = 2;
		} else if (source == noButton) {
			result = 3;
		} else if (source == yesButton) {
			result = 4;
		}
		dialog.dispose();
	}

	/**
	 * result is static and never reset. It holds the code of the most recent press across all
	 * instances, and 0 before any press.
	 */
	public int showAndGetResult() {
		dialog.show();
		return result;
	}
}
