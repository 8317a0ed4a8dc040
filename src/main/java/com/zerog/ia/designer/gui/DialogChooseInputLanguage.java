/*
 * Builds a dialog that asks whether to type text in the designer's language or the project's
 * language, and reports the choice through useDesignerLang. The constructor fills in localized
 * texts with both languages' names, then picks one of two builders based on the designer locale,
 * wires the OK button and lays everything out. That order matters: layoutComponents reads the
 * radio buttons, hint labels and hint flags that the builders set. OK only disposes the dialog,
 * and the selection is not reset here.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.TitledBorder;

import unnamed.FontSettings;
import unnamed.MultiLineLabel;
import unnamed.MirebexRadioButton;
import unnamed.MirebexButton;
import unnamed.MirebexDialog;
import unnamed.GridPanel;
import unnamed.MirebexLabel;
import unnamed.LocaleInfo;

public class DialogChooseInputLanguage extends MirebexDialog implements ActionListener {
    public MirebexRadioButton designerLangButton;
    public MirebexRadioButton projectLangButton;
    public MirebexLabel designerLangHint;
    public boolean hasDesignerLangHint=false;
    public MirebexLabel projectLangHint;
    public boolean hasProjectLangHint=false;
    public MultiLineLabel messageLabel;
    public LocaleInfo designerInfo;
    public LocaleInfo projectInfo;
    public GridBagConstraints layoutConstraints=new GridBagConstraints();
    public MirebexButton okButton;

    private static int dialogWidth=600;


    /**
     * Japanese, German and English designer locales get the plain layout, and French gets the one
     * with a project hint. Locale.equals also compares country and variant, so only a bare
     * language locale such as one equal to Locale.FRENCH matches here.
     */
    public DialogChooseInputLanguage(Frame owner,LocaleInfo designerLang,LocaleInfo projectLang) {
        super(owner,true);
        setResizable(false);
        getContentPane().setLayout(new GridBagLayout());

        designerInfo =designerLang;
        projectInfo =projectLang;

        // set title
        setTitle(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.title"));

        // init button, message
        initButtonAndMessage();

        // init layout
        if(designerInfo.getLocale().equals(Locale.JAPANESE) ||
                designerInfo.getLocale().equals(Locale.GERMAN) ||
                designerInfo.getLocale().equals(Locale.ENGLISH)){
            initPlainLayout();
        }else if(designerInfo.getLocale().equals(Locale.FRENCH)){
            initDesignerHintLayout();
        }

        addListeners();

        layoutComponents();
    }

    /**
     * Same as initPlainLayout but also adds the useProject2 label under the project button.
     * Because of that extra row, the dialog is 275 pixels tall instead of 250.
     */
    private void initDesignerHintLayout() {
        setSize(dialogWidth,275);

        IAStatement designerStmt=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useDesigner"));
        designerStmt.setVariable("#DESIGNERLANG#", designerInfo.getLocalizedName());
        designerLangButton=new MirebexRadioButton(designerStmt.output());
        IAStatement hintStmt = new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useDesigner2"));
        hintStmt.setVariable("#DESIGNERLANG#", designerInfo.getLocalizedName());
        designerLangHint = new MirebexLabel(hintStmt.output());
        hasDesignerLangHint =true;

        IAStatement projectStmt=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useProject"));
        projectStmt.setVariable("#DESIGNERLANG#", designerInfo.getLocalizedName());
        projectStmt.setVariable("#PROJECTLANG#", projectInfo.getLocalizedName());
        projectLangButton=new MirebexRadioButton(projectStmt.output());
        projectLangHint=new MirebexLabel(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useProject2"));
        hasProjectLangHint =true;

    }

    /**
     * Runs before either layout builder. The message template has both language names filled in.
     * The OK label goes through MnemonicString, which supplies the text and the mnemonic character
     * set on the button.
     */
    private void initButtonAndMessage() {
        MnemonicString ms = new MnemonicString(IAResourceBundle.getValue("Designer.Customizer.ok"));
        okButton = new MirebexButton(ms.toString());
        okButton.setMnemonic(ms.getMnemonicChar());

        IAStatement statement=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.message"));
        statement.setVariable("#PROJECTLANG#",projectInfo.getLocalizedName());
        statement.setVariable("#DESIGNERLANG#",designerInfo.getLocalizedName());
        messageLabel=new MultiLineLabel(statement.output());
    }

    /**
     * Fills the useDesigner and useProject templates with the localized language names and adds a
     * hint under the designer button only. hasProjectLangHint stays false, so layoutComponents
     * adds no project hint row.
     */
    private void initPlainLayout() {
        setSize(dialogWidth,250);
        IAStatement designerStmt=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useDesigner"));
        designerStmt.setVariable("#DESIGNERLANG#",designerInfo.getLocalizedName());
        designerLangButton=new MirebexRadioButton(designerStmt.output());

        //add hint
        IAStatement hintStmt=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useDesigner2"));
        hintStmt.setVariable("#DESIGNERLANG#",designerInfo.getLocalizedName());
        designerLangHint=new MirebexLabel(hintStmt.output());
        hasDesignerLangHint =true;

        IAStatement projectStmt=new IAStatement(IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.useProject"));
        projectStmt.setVariable("#DESIGNERLANG#",designerInfo.getLocalizedName());
        projectStmt.setVariable("#PROJECTLANG#",projectInfo.getLocalizedName());
        projectLangButton=new MirebexRadioButton(projectStmt.output());
    }

    private void addListeners() {
        okButton.addActionListener(this);
    }

    /**
     * Puts the message, the radio buttons and any hints in one column of a titled panel, one row
     * each. rowCount moves down only for rows that exist.
     */
    private void layoutComponents() {
        // 1st. ButtonGroup
        ButtonGroup bg = new ButtonGroup();
        // The ButtonGroup keeps exactly one option selected. Since the project button starts
        // selected, useDesignerLang returns false unless the user picks the designer option.
        bg.add(designerLangButton);
        bg.add(projectLangButton);
        // preselect project language
        projectLangButton.setSelected(true);

        // 2nd. set radio button container panel
        GridPanel panel = new GridPanel();
        panel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), IAResourceBundle.getValue("Designer.DialogChooseInputLanguage.solveLocaleConflict"), TitledBorder.LEFT, TitledBorder.TOP,FontSettings.buttonFont));
        int rowCount=0;
        panel.add(messageLabel, 0, rowCount ,
                0,1,GridBagConstraints.NONE,
                new Insets(5,5,5,5),
                GridBagConstraints.WEST,1.0,0);

        rowCount++;
        // When a hint follows, the bottom inset is 0 so the hint sits right under the button it
        // explains.
        panel.add(designerLangButton, 0, rowCount,
                0,1,GridBagConstraints.NONE,
                new Insets(5,5,hasDesignerLangHint ?0:5,5),
                GridBagConstraints.WEST,0,0);

        rowCount++;
        // hints are indented to line up with the radio button's text
        if(hasDesignerLangHint) {
            // The left inset is the panel's 5 plus the button's left margin plus 14. For example,
            // a margin of 2 gives an inset of 21.
            panel.add(designerLangHint, 0, rowCount,
                    0, 1, GridBagConstraints.NONE,
                    new Insets(0, 5 + designerLangButton.getMargin().left+14, 5, 5),
                    GridBagConstraints.WEST, 0, 0);
            rowCount++;
        }

        // This reuses hasDesignerLangHint for its bottom inset, so the project button also has no
        // bottom gap whenever a designer hint exists.
        panel.add(projectLangButton, 0, rowCount,
                0,1,GridBagConstraints.NONE,
                new Insets(5,5, hasDesignerLangHint ?0:5, 5),
                GridBagConstraints.WEST,0,0);

        if(hasProjectLangHint) {
            rowCount++;
            panel.add(projectLangHint, 0, rowCount, 0, 1, GridBagConstraints.NONE,
                    new Insets(0, 5 + projectLangButton.getMargin().left+14, 5, 5), GridBagConstraints.WEST, 0, 0);
        }

        // 3rd set the whole panel
        add(panel, 0, 0,
                0,1,GridBagConstraints.BOTH,
                new Insets(5,5,5,5),
                GridBagConstraints.NORTHWEST,1.0,1.0);

        add(okButton,0,1,0,1,GridBagConstraints.NONE,new Insets(5,5,5,5),GridBagConstraints.SOUTHEAST,1.0,0.0);
    }

    /**
     * Adds a component to the content pane's GridBagLayout using the given values. One shared
     * layoutConstraints object is reused for every call. This works because GridBagLayout stores
     * its own copy of the constraints on each add. A width of 0 equals
     * GridBagConstraints.REMAINDER, so the component fills the rest of its row.
     */
    public void add(Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double wx, double wy) {
        layoutConstraints.gridx=x;
        layoutConstraints.gridy=y;
        layoutConstraints.gridwidth=w;
        layoutConstraints.gridheight=h;
        layoutConstraints.fill=fill;
        layoutConstraints.insets=insets;
        layoutConstraints.anchor=anchor;
        layoutConstraints.weightx=wx;
        layoutConstraints.weighty=wy;
        getContentPane().add(c,layoutConstraints);
    }

    /**
     * Reads the button's current state, so it gives the user's choice even after OK has disposed
     * the dialog.
     */
    public boolean useDesignerLang(){
        return designerLangButton.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the OK button is registered, but the source check keeps other events from closing
        // the dialog.
        if(e.getSource()==okButton){
            dispose();
        }
    }
}
