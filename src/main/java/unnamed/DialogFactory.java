/*
 * Builds and shows installer dialogs. The alert helpers pass their arguments to
 * createStandardDialog with type 0. It first tries an AlertDialog that is disposed on close, and
 * falls back to a ZGStandardDialog if that construction throws. createDialog loads an optional
 * image and, in UI mode 2, tries a native message dialog before the Swing one. showDialogAsync
 * builds such a dialog and queues its display on the event dispatch thread.
 */
package unnamed;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DialogFactory implements DialogSource {

	/**
	 * Read once from the resource bundle when the class is initialized, and shared by both alert
	 * helpers.
	 */
	private final static String alertTitle = IAResourceBundle
			.getValue("Installer.ZGStandardDialog.alert"); //$NON-NLS-1$

	/**
	 * Each call creates a new Frame to own the dialog.
	 */
	public static iStandardDialog showAlert(String msg, String extraMsg) {
		return createStandardDialog(new Frame(), alertTitle, msg, extraMsg,
				0);
	}

	public static iStandardDialog showAlertInFrame(Frame aFrame, String msg,
			String extraMsg) {
		return createStandardDialog(aFrame, alertTitle, msg, extraMsg,
				0);
	}

	public static iStandardDialog showDialog(String title, String msg,
			String extraMsg) {
		return createStandardDialog(new Frame(), title, msg, extraMsg,
				0);
	}

	public static iStandardDialog showDialogInFrame(Frame aFrame, String title,
			String msg, String extraMsg) {
		return createStandardDialog(aFrame, title, msg, extraMsg,
				0);
	}

	public static iStandardDialog createStandardDialog(Frame frame,
			String title, String msg, String extraMsg, int type) {
		// Any Throwable, Errors included, is printed and swallowed, so the caller always gets a
		// dialog back.
		try {
			AlertDialog ad = new AlertDialog(frame,
					title, msg, extraMsg, type);
			ad.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			return ad;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Fall back to the standard alert
		return new ZGStandardDialog(frame, title, msg, extraMsg, type);

	}

	public static MessageDialog createDialog(Frame frame, String title,
			String fileUrl, String message) {

		Image image = null;
		// With a null fileUrl the image stays null and the dialog is built without one.
		if (fileUrl != null)
			image = MirebexGraphicsUtil.loadImage(fileUrl);

		MessageDialog dialog;

		if (InstallerModeController.getUiMode() == 2) {

			// Try to instantiate the native dialog; if that fails for any
			// reason, instantiate the Java dialog instead.
			try {

				dialog = new NativeMessageDialog(frame, image, title, message,
						0);
			} catch (Throwable exc) {

				dialog = new SwingMessageDialog(frame, image, title, message, 0);
			}
		} else {

			dialog = new SwingMessageDialog(frame, image, title, message, 0);
		}

		return dialog;
	}

	public static MessageDialog showIconDialog(Frame frame, String title,
			String message) {
		return showDialogAsync(frame, title,
				"com/zerog/ia/installer/images/iaIcon.png", message); //$NON-NLS-1$
	}

	public static MessageDialog showDialogAsync(Frame frame, String title,
			String fileUrl, String message) {

		MessageDialog dialog;

		dialog = createDialog(frame, title, fileUrl, message);

		try {

			// invokeLater only queues the display, so the method returns before the dialog is
			// visible. If queuing throws, the dialog is returned unshown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					dialog.setVisible(true);
				}
			});
			return dialog;
		} catch (Throwable t) {
			System.err
					.println("DialogFactory: exception attempting to use SwingUtilities: " //$NON-NLS-1$
							+ t);
			return dialog;
		}
	}
}
