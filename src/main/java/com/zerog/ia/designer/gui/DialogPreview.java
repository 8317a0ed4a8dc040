/*
 * Shows text read-only in a resizable dialog with a single button. Its size starts at 425 by 400
 * and is kept within the screen size minus 50 pixels in each direction, both when the window is
 * sized and when its size is reported. The button hides and disposes the dialog when its action
 * command, trimmed, equals the localized OK label.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.MirebexGridBagUtil;
import unnamed.MirebexTextArea;
import unnamed.MirebexButton;
import unnamed.MirebexDialog;

public class DialogPreview extends MirebexDialog implements ActionListener {

  private MirebexButton okButton;   
      

  /**
   * The text is shown as passed. The title is fixed here, and the four-argument constructor
   * replaces it.
   */
  public DialogPreview(Frame par, String txt, boolean modal) {
    super(par, modal);

    setTitle("Preview Text");

    setResizable(true);

    getContentPane().setLayout(new GridBagLayout());

    setSize(425,400);

    okButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.ok"), new String[]{IAResourceBundle.getValue("Designer.Customizer.cancel")});
    okButton.addActionListener(this);


    // 15 rows by 60 columns in a 12-point Courier font, so the preview text keeps its column
    // alignment.
    MirebexTextArea previewArea = new MirebexTextArea(txt, 15, 60);
    previewArea.setEditable(false);
    previewArea.setFont(new Font("Courier", Font.PLAIN, 12));

    // The text area gets weight 1 in both directions, so it takes all extra space when the window
    // grows. The button row has no weight.
    add(previewArea, 0, 0, 1, 1, 1, new Insets(10, 10, 0, 10),
        GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
    add(okButton, 0, 1, 1, 1, 0, new Insets(10, 10, 10, 10),
        GridBagConstraints.EAST, GridBagConstraints.BOTH, 0);

   
  }

  public DialogPreview(Frame par, String title, String txt, boolean modal) {
    this(par, txt, modal);

    setTitle(title);
    
  
  }

  /**
   * In AWT, setSize and setBounds reach this method. For example, on a 1920 by 1080 screen a
   * request for 2000 by 400 becomes 1870 by 400. Position is never changed.
   */
  @Override
  public void reshape(int x, int y, int w, int h) {  
    Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
    int maxWidth = ss.width - 50;
    int maxHeight = ss.height - 50;

    if (w > maxWidth) w = maxWidth;
    if (h > maxHeight) h = maxHeight;

    super.reshape(x, y, w, h);
  }

  @Override
  public Dimension getSize() {
    Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
    int maxWidth = ss.width - 50;
    int maxHeight = ss.height - 50;

    Dimension size = super.getSize();

    if (size.width > maxWidth) size.width = maxWidth;
    if (size.height > maxHeight) size.height = maxHeight;

    return size;
  }

  public void actionPerformed(ActionEvent ae) {
    // Events whose trimmed command differs from the localized OK label are ignored, and the dialog
    // stays open.
    if (ae.getActionCommand().trim().equals(IAResourceBundle.getValue("Designer.Customizer.ok"))) {
      setVisible(false);
      dispose();
    }
  }

  /**
   * Forwards to MirebexGridBagUtil with the arguments in this method's order. Note that weightx
   * comes before the insets and weighty comes last.
   */
  public void add(Component comp, int x, int y, int w, int h, int weightx, Insets in, int anchor, int fill, int weighty) {
    MirebexGridBagUtil.addToGrid(getContentPane(), comp, x, y, w, h, weightx, in, anchor, fill, weighty);
  }
}
