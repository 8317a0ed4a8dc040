/*
 * Pairs an editable path field with two buttons placed below it in a one-row grid. Choose opens a
 * JFileChooser that is limited to files or to directories and starts at the current path. Restore
 * puts back the path given at construction. Both buttons end by posting an action event on the
 * field, so listeners added through addPathActionListener hear every change the buttons make as
 * well as the Enter key typed in the field. The other methods style the field or hand out the
 * parts to the panel's group.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A path field with a Choose button that opens a file (or directory) chooser, the chosen path going
 * into the field, and a Restore Default button that puts the first path back. Path action listeners
 * hear when the path is entered, chosen or restored.
 */
public class MirebexFileChooser extends JPanel {

    /**
     * Holds the path itself; getPath and setPath read and write its text directly.
     */
    private MirebexTextField pathField;
    private MirebexButton chooseButton;
    private MirebexButton restoreButton;
    private String defaultPath;
    private boolean directoriesOnly;

    public MirebexFileChooser() {
        this("", false);
    }

    public MirebexFileChooser(String path, boolean directoriesOnly) {
        super(new BorderLayout(5, 0));
        this.directoriesOnly = directoriesOnly;
        // A null default becomes the empty string, so Restore never passes null and the field
        // starts empty.
        this.defaultPath = path == null ? "" : path;
        this.pathField = new MirebexTextField(this.defaultPath);
        // The button text comes from the resource bundle, under the folder key or the file key
        // depending on directoriesOnly.
        this.chooseButton = new MirebexButton(IAResourceBundle.getValue(directoriesOnly ? "ChooseFolder.chooseStr" : "ChooseFile.chooseStr"));
        this.chooseButton.applyMnemonic();
        this.chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MirebexFileChooser.this.choose();
            }
        });
        this.restoreButton = new MirebexButton(IAResourceBundle.getValue(directoriesOnly ? "ChooseFolder.restoreStr" : "ChooseFile.restoreStr"));
        this.restoreButton.applyMnemonic();
        this.restoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MirebexFileChooser.this.setPath(MirebexFileChooser.this.defaultPath);
                // setText alone fires no action event; posting one lets path listeners hear the
                // restore, as they would hear Enter in the field.
                MirebexFileChooser.this.pathField.postActionEvent();
            }
        });
        JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
        buttons.setOpaque(false);
        buttons.add(this.chooseButton);
        buttons.add(this.restoreButton);
        this.setOpaque(false);
        this.add(this.pathField, BorderLayout.CENTER);
        this.add(buttons, BorderLayout.SOUTH);
    }

    private void choose() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(this.directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        String path = this.getPath();
        // An empty field leaves the chooser at its own starting directory; a path such as
        // "/opt/app" preselects that entry.
        if (path.length() > 0) {
            chooser.setSelectedFile(new File(path));
        }
        // Cancelling or closing the dialog leaves the field unchanged and notifies no listener.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            this.setPath(chooser.getSelectedFile().getAbsolutePath());
            this.pathField.postActionEvent();
        }
    }

    public void addPathActionListener(ActionListener listener) {
        this.pathField.addActionListener(listener);
    }

    public void setPath(String path) {
        // Null clears the field instead of reaching setText.
        this.pathField.setText(path == null ? "" : path);
    }

    public String getPath() {
        return this.pathField.getText();
    }

    public void setPathFieldFont(Font font) {
        this.pathField.setFont(font);
    }

    public Font getPathFieldFont() {
        return this.pathField.getFont();
    }

    public void setPathFieldForeground(Color color) {
        this.pathField.setForeground(color);
    }

    public Color getPathFieldForeground() {
        return this.pathField.getForeground();
    }

    public void setPathFieldBackground(Color color) {
        this.pathField.setBackground(color);
    }

    public Color getPathFieldBackground() {
        return this.pathField.getBackground();
    }

    public MirebexButton getPrimaryButton() {
        return this.chooseButton;
    }

    public MirebexButton getSecondaryButton() {
        return this.restoreButton;
    }

    // the text field that holds the path (the target of the group's label, the registered input)
    public MirebexTextField getMessageArea() {
        return this.pathField;
    }

    public void setLabelFont(Font font) {
        this.pathField.setFont(font);
        this.chooseButton.setFont(font);
        this.restoreButton.setFont(font);
    }

    // FileChooserGroup hands the controls' font color to setLabelBackground and their background
    // color to setLabelForeground: each is applied as what it is
    public void setLabelBackground(Color fontColor) {
        this.pathField.setForeground(fontColor);
    }

    public void setLabelForeground(Color backgroundColor) {
        this.pathField.setBackground(backgroundColor);
    }
}
