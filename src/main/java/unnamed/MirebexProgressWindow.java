/*
 * Progress window: a dialog holding an icon, a message label and a progress bar laid out on one
 * grid panel, driven through the MirebexProgressDisplay methods. The constructor must load
 * components before building the layout, because buildLayout reads icon, messageLabel and
 * progressBar. Component-style calls are forwarded: size, visibility and repaint go to the dialog,
 * everything else to the inner panel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;

public class MirebexProgressWindow implements MirebexProgressDisplay {

	private MirebexDialog dialog;
	private MirebexLabel messageLabel;
	private MirebexProgressBar progressBar;
	private GridPanel panel;
	private String title, message;
	private Image icon;


	/**
	 * title and message must be stored before loadComponents, which reads message to build the
	 * label.
	 */
	public MirebexProgressWindow(Frame parent, String title, String message) {
		dialog = MirebexSwingComponentFactory.createDialog(parent, title);
		this.title = title;
		this.message = message;
		loadComponents();
		buildLayout();
	}


	private void buildLayout() {
		panel = new GridPanel();
		ImagePanel iconLabel = new ImagePanel();
		iconLabel.setImage(icon);

		panel.add(iconLabel, 0, 0, 1, 2, 0, new Insets(5, 5, 5, 5), 17, 0, 0);
		panel.add((Component)messageLabel, 1, 0, 0, 1, 2, new Insets(5, 5, 5, 5), 17, 1, 0);
		panel.add((Component)progressBar, 1, 1, 2, 1, 2, new Insets(5, 5, 5, 5), 17, 1, 0);

		dialog.setContent(panel);
	}


	private void loadComponents() {
		// File.separator is appended after the trailing slash, so the resource path differs with
		// the platform's separator.
		icon = MirebexGraphicsUtil.loadImage("com/zerog/ia/installer/images/" + File.separator + "ball.gif");
		messageLabel = MirebexSwingComponentFactory.createLabel(message);
		progressBar = MirebexProgressBars.create(1);
	}


	public int getProgress() {
		return progressBar.getValue();
	}

	public void setProgress(int progress) {
		progressBar.setProgressValue(progress);
	}

	/**
	 * Only moves forward: with the bar at 40, setValue(30) is ignored and setValue(55) is applied;
	 * setProgress has no such check.
	 */
	public void setValue(int newValue) {
		if (newValue > progressBar.getValue()) {
			progressBar.setValue(newValue);
		}
	}

	public void setProgressText(String message) {
		messageLabel.setText(message);
	}

	public void dispose() {
		dialog.dispose();
	}

	public Component add(Component component) {
		return panel.add(component);
	}

	public void remove(Component component) {
		panel.remove(component);
	}

	public void doLayout() {
		panel.doLayout();
	}

	public Color getBackground() {
		return panel.getBackground();
	}

	public Font getFont() {
		return panel.getFont();
	}

	public Color getForeground() {
		return panel.getForeground();
	}

	public String getName() {
		return panel.getName();
	}

	public Container getParent() {
		return panel.getParent();
	}

	public Dimension getSize() {
		return dialog.getSize();
	}

	public boolean isEnabled() {
		return panel.isEnabled();
	}

	public boolean isShowing() {
		return dialog.isVisible();
	}

	public boolean isVisible() {
		return dialog.isVisible();
	}

	public void repaint() {
		dialog.repaint();
	}

	/**
	 * Does nothing; focus requests are not passed to the dialog or the panel.
	 */
	public void requestFocus() {
	}

	public void setBackground(Color color) {
		panel.setBackground(color);
	}

	public void setCursor(Cursor cursor) {
		panel.setCursor(cursor);
	}

	public void setEnabled(boolean enable) {
		panel.setEnabled(enable);
	}

	public void setFont(Font font) {
		panel.setFont(font);
	}

	public void setForeground(Color color) {
		panel.setForeground(color);
	}

	public void setLocation(int x, int y) {
		panel.setLocation(x, y);
	}

	public void setName(String name) {
		panel.setName(name);
	}

	public void setSize(int width, int height) {
		dialog.setSize(width, height);
	}

	public void setVisible(boolean visible) {
		dialog.setVisible(visible);
	}

	/**
	 * Packs on the calling thread, then shows the dialog from a new thread, so the caller returns
	 * without waiting for show() to finish.
	 */
	public void show() {
		dialog.pack();
		new Thread() {
			public void run() {
				getDialog(MirebexProgressWindow.this).show();
			}
		}.start();
	}

	public void transferFocus() {
		panel.transferFocus();
	}

	public void validate() {
		panel.validate();
	}

	public void setPreferredSize(Dimension size) {
		panel.setPreferredSize(size);
	}

	/**
	 * Static accessor that the anonymous thread in show uses to reach the dialog field.
	 */
	public static MirebexDialog getDialog(MirebexProgressWindow progressDialog) {
		return progressDialog.dialog;
	}
}
