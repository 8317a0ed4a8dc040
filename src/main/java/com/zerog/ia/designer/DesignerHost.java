package com.zerog.ia.designer;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import java.util.Vector;

/**
 * The designer's main window as the task customizers see it: the clipboards for install pieces and
 * rules that cut, copy and paste share between the tasks, and the rule expression that goes with
 * the rules on the clipboard.
 */
public interface DesignerHost {

    // The project open in the designer (null when none is).
    public Installer getInstaller();

    // The piece on the clipboard, as a copy of its own to paste (null when empty).
    public InstallPiece getClipboard();

    // The piece on the clipboard, without making a copy.
    public InstallPiece peekAtClipboard();

    /**
     * Makes the piece the clipboard's content, in place of whatever it held.
     */
    public void putClipboard(InstallPiece piece);

    // The rules on the clipboard, as copies of their own to paste (null when empty).
    public Vector getRulesClipboard();

    /**
     * The rules on the clipboard as they are, without making copies.
     */
    public Vector peekAtRulesClipboard();

    public void putRuleClipboard(Vector rules);

    public String getRuleId();

    public void setRuleId(String ruleId);

    public boolean isOneRuleSelected();

    public void setOneRuleSelected(boolean oneRuleSelected);

    public String getRuleExpression();

    public void setRuleExpression(String ruleExpression);

    // Tells the user that only pastedCount of the rules on the clipboard could be attached.
    public void showRuleWarnDialog(int pastedCount);
}
