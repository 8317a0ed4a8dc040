/*
 * Declares what a standard dialog with default, cancel and details buttons must offer. Callers set
 * button labels and visibility, the alert level and an image, register action and window
 * listeners, and later ask which button was pressed last.
 */
package com.zerog.ui.gui;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import unnamed.DialogComponent;

/** Interface for standard dialogs with default, cancel and details buttons.
 */

public interface iStandardDialog extends DialogComponent {
	/**
	 * Integer button codes: 0 means no button, and 1 to 3 are default, cancel and details.
	 */
	public static final int DEFAULT_BUTTON = 1;
	public static final int CANCEL_BUTTON = 2;
	public static final int DETAILS_BUTTON = 3;
	public static final int NO_BUTTON_PRESSED = 0;

	/**
	 * String names for the same four button choices.
	 */
	public static final String DEFAULT = "DEFAULT";
	public static final String CANCEL = "CANCEL";
	public static final String DETAILS = "DETAILS";
	public static final String NO_BUTTON = "NO_BUTTON";
	/**
	 * Alert levels 0 to 3, the int kind of value that setAlertLevel takes.
	 */
	public static final int WARNING = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int QUERY = 3;



	 public void setModal(boolean isModal);

     public void setDetailsButtonVisible(boolean isVisible);

     public void setCancelButtonVisible(boolean isVisible);

     public void setDefaultButtonLabel(String defaultButtonLabel);

     public void setCancelButtonLabel(String cancelButtonLabel);

     public void setDetailsButtonLabel(String detailsButtonLabel);

     public void setAlertLevel (int level);

     public void setImage (Image image);

     public void addActionListener (ActionListener listener);

     public void removeActionListener (ActionListener listener);

     public int getLastButtonPressed();

	public void addWindowListener(WindowListener windowListener);

	public void dispose();
}
