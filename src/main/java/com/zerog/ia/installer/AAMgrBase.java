package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.JumpLabel;
import com.zerog.ia.installer.util.iJumpAction;

import java.util.Vector;

import unnamed.DebugLog;
import unnamed.InstallerModeController;

/**
 * What the GUI (AAMgr) and the console/silent (ConsoleBasedAAMgr) action managers share: the
 * pre-install and post-install sequences and the walk through them. A sequence may hold action
 * groups; the walk goes into a group whose rules pass and skips the others. When the pre-install
 * sequence is done, runInstall() is called; when the post-install sequence is done, exitInstaller().
 */
public abstract class AAMgrBase
{
    protected Vector preInstallV;
    protected Vector postInstallV;
    /**
     * Either preInstallV or postInstallV; endOfSequence tells which by identity.
     */
    protected Vector currentPieceList;
    protected InstallPiece currentPiece;

    public abstract Installer getInstaller();

    public abstract void startPreInstall();

    public abstract void exitInstaller();

    /**
     * Runs the pre-install sequence from its first piece.
     */
    public void runPreInstall()
    {
        startPreInstall();
        selectPreInstallSequence();
        // A missing or empty pre-install sequence goes straight to the install.
        if (this.currentPieceList == null || this.currentPieceList.size() == 0)
        {
            this.currentPiece = null;
            runInstall();
        }
        else
        {
            displayPiece((InstallPiece) this.currentPieceList.elementAt(0));
        }
    }

    public void selectPreInstallSequence()
    {
        this.currentPieceList = this.preInstallV;
    }

    /**
     * Called when the pre-install sequence is done.
     */
    public void runInstall()
    {
        startInstall();
    }

    public void startInstall()
    {
        prepareForInstall();
    }

    public void prepareForInstall()
    {
        // In uninstall mode, the start of the uninstall is logged before the installer rules are
        // checked.
        if (InstallerModeController.isUninstallMode())
        {
            prepareUninstall();
        }
        getInstaller().checkInstallerRules();
    }

    public void prepareUninstall()
    {
        IAStatusLog.getInstance().setUninstallWasStarted(true);
    }

    /**
     * Shows or runs a piece; by default it is run as an install piece.
     */
    public void displayPiece(InstallPiece piece)
    {
        runInstallPiece(piece);
    }

    /**
     * Runs a piece (an action whose rules pass is executed), then goes on to the next one.
     */
    public void runInstallPiece(InstallPiece piece)
    {
        // False means the walk has already moved on (an action group or jump action); going on
        // here would run the next piece twice.
        if (!prepareInstallPiece(piece))
        {
            return;
        }
        // An action whose rules fail is skipped, but the walk still goes on.
        if (this.currentPiece instanceof Action && this.currentPiece.checkRulesSelf(null))
        {
            executeAction((Action) this.currentPiece);
        }
        // In this base class displayPiece leads back here, so each piece run in a row adds to the
        // call stack.
        runNextInstallPiece();
    }

    /**
     * Makes the piece the current one. An action group is not a piece to run: the walk goes on
     * into its first child (rules passing) or past it, and false is returned.
     */
    public boolean setCurrentPiece(InstallPiece piece)
    {
        if (piece == null)
        {
            return false;
        }
        // Set even for a group, so that a skipped group is left by looking for the piece after it.
        this.currentPiece = piece;
        if (piece instanceof ActionGroup)
        {
            Vector children = piece.getVisualChildrenVector();
            if (children != null && children.size() > 0 && piece.checkRulesSelf(null))
            {
                displayPiece((InstallPiece) children.elementAt(0));
            }
            else
            {
                runNextInstallPiece();
            }
            return false;
        }
        return true;
    }

    /**
     * Like setCurrentPiece; besides, a jump action is run here (it jumps, or goes on to the next
     * piece, by itself), so false is returned for it too.
     */
    public boolean prepareInstallPiece(InstallPiece piece)
    {
        if (!setCurrentPiece(piece))
        {
            return false;
        }
        // Only a piece that is both a jump action and an Action is run here.
        if (piece instanceof iJumpAction && piece instanceof Action)
        {
            if (piece.checkRulesSelf(null))
            {
                executeAction((Action) piece);
            }
            else
            {
                runNextInstallPiece();
            }
            return false;
        }
        return true;
    }

    public void executeAction(Action action)
    {
        try
        {
            IAStatus status = action.installSelf();
            // A null status is not logged.
            if (status != null)
            {
                IAStatusLog.getInstance().addStatus(status);
            }
        }
        catch (Exception e)
        {
            DebugLog.error("Exception while running the action " + action.getVisualNameSelf() + ": " + e);
            // An exception does not stop the walk: it is logged as a status (code 97) and the next
            // piece runs.
            IAStatusLog.getInstance().addStatus(new IAStatus(action, e.toString(), 97));
            e.printStackTrace();
        }
    }

    /**
     * Runs the piece after the current one, or ends the sequence.
     */
    public void runNextInstallPiece()
    {
        InstallPiece next = getNextPiece(this.currentPiece);
        if (next != null)
        {
            displayPiece(next);
        }
        else
        {
            endOfSequence();
        }
    }

    public boolean advanceToNextPanel(InstallPiece piece)
    {
        this.currentPiece = piece;
        runNextInstallPiece();
        return true;
    }

    protected void handleLastDialogPiece(InstallPiece piece)
    {
        this.currentPiece = piece;
        endOfSequence();
    }

    private void endOfSequence()
    {
        // Only the end of the pre-install sequence leads to the install; any other sequence, or
        // none, exits.
        if (this.currentPieceList != null && this.currentPieceList == this.preInstallV)
        {
            runInstall();
        }
        else
        {
            exitInstaller();
        }
    }

    public boolean runPreviousInstallPiece()
    {
        return goBackToPreviousPiece(this.currentPiece);
    }

    /**
     * Goes back to the nearest previous panel whose rules pass, or follows the "previous" label of
     * a jump action on the way.
     */
    public boolean goBackToPreviousPiece(InstallPiece piece)
    {
        InstallPiece ip = piece;
        // Groups are entered only when their rules pass. A jump action with failing rules or an
        // invalid previous label is passed over, as are actions that are not panels. Returns false
        // when no panel is left.
        while ((ip = getPreviousInstallPiece(this.currentPieceList, ip)) != null)
        {
            if (ip instanceof iJumpAction)
            {
                if (ip.checkRulesSelf(null))
                {
                    JumpLabel label = ((iJumpAction) ip).getPreviousJumpLabel();
                    if (isJumpLabelValid(label))
                    {
                        jumpToLabel(label);
                        return true;
                    }
                }
            }
            else if (ip instanceof InstallPanelAction && ip.checkRulesSelf(null))
            {
                displayPiece(ip);
                return true;
            }
        }
        return false;
    }

    public InstallPiece getNextPiece(InstallPiece piece)
    {
        return findNextPiece(this.currentPieceList, piece);
    }

    /**
     * The piece run after the given one in the sequence: the next sibling, entering action groups
     * whose rules pass; after the last child of a group, the piece after the group.
     */
    protected InstallPiece findNextPiece(Vector pieces, InstallPiece piece)
    {
        if (pieces == null || piece == null)
        {
            return null;
        }
        InstallPiece p = piece;
        // Climbs out of groups. For [A, G[B, C], D]: after A comes B (G's rules passing) or D;
        // after B comes C; after C comes D.
        while (true)
        {
            Vector siblings = siblingsOf(pieces, p);
            if (siblings == null)
            {
                return null;
            }
            int i = indexOfPiece(siblings, p);
            if (i + 1 < siblings.size())
            {
                return enterForward(pieces, (InstallPiece) siblings.elementAt(i + 1));
            }
            if (siblings == pieces)
            {
                // After the last top-level piece there is nothing more: the sequence ends.
                return null;
            }
            p = p.getVisualParent();
        }
    }

    private InstallPiece enterForward(Vector pieces, InstallPiece piece)
    {
        if (piece instanceof ActionGroup)
        {
            Vector children = piece.getVisualChildrenVector();
            if (children != null && children.size() > 0 && piece.checkRulesSelf(null))
            {
                return enterForward(pieces, (InstallPiece) children.elementAt(0));
            }
            // An empty group, or one whose rules fail, is passed over to the piece after it.
            return findNextPiece(pieces, piece);
        }
        return piece;
    }

    public InstallPiece getPreviousInstallPiece(Vector pieces, InstallPiece piece)
    {
        return findPreviousPiece(pieces, piece, true);
    }

    /**
     * The piece before the given one: the previous sibling, or the last piece of a group before
     * it (only of groups whose rules pass when checkGroupRules); before the first child of a group,
     * the piece before the group.
     */
    protected InstallPiece findPreviousPiece(Vector pieces, InstallPiece piece, boolean checkGroupRules)
    {
        if (pieces == null || piece == null)
        {
            return null;
        }
        InstallPiece p = piece;
        while (true)
        {
            Vector siblings = siblingsOf(pieces, p);
            if (siblings == null)
            {
                return null;
            }
            int i = indexOfPiece(siblings, p);
            if (i > 0)
            {
                return enterBackward(pieces, (InstallPiece) siblings.elementAt(i - 1), checkGroupRules);
            }
            if (siblings == pieces)
            {
                return null;
            }
            p = p.getVisualParent();
        }
    }

    private InstallPiece enterBackward(Vector pieces, InstallPiece piece, boolean checkGroupRules)
    {
        if (piece instanceof ActionGroup)
        {
            Vector children = piece.getVisualChildrenVector();
            // With checkGroupRules false, groups are entered whatever their rules.
            if (children != null && children.size() > 0 && (!checkGroupRules || piece.checkRulesSelf(null)))
            {
                return enterBackward(pieces, (InstallPiece) children.lastElement(), checkGroupRules);
            }
            return findPreviousPiece(pieces, piece, checkGroupRules);
        }
        return piece;
    }

    // The vector that holds the piece: the sequence itself, or the children of its action group.
    private Vector siblingsOf(Vector pieces, InstallPiece piece)
    {
        // Matched by identity. A piece neither in the sequence nor in one of its action groups
        // gives null, so the walk finds no neighbour.
        if (indexOfPiece(pieces, piece) >= 0)
        {
            return pieces;
        }
        InstallPiece parent = piece.getVisualParent();
        if (parent instanceof ActionGroup && containsPiece(pieces, parent))
        {
            return parent.getVisualChildrenVector();
        }
        return null;
    }

    private static int indexOfPiece(Vector pieces, Object piece)
    {
        for (int i = 0; i < pieces.size(); i++)
        {
            // Identity, not equals(): equal but distinct pieces are not mistaken for one another.
            if (pieces.elementAt(i) == piece)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the piece is in the sequence, directly or inside one of its action groups.
     */
    public boolean containsPiece(Vector pieces, InstallPiece piece)
    {
        if (pieces == null || piece == null)
        {
            return false;
        }
        for (int i = 0; i < pieces.size(); i++)
        {
            Object p = pieces.elementAt(i);
            if (p == piece)
            {
                return true;
            }
            // Nested groups are searched at any depth.
            if (p instanceof ActionGroup && containsPiece(((ActionGroup) p).getVisualChildrenVector(), piece))
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasJumpLabel(JumpLabel label)
    {
        return containsPiece(this.currentPieceList, label);
    }

    public boolean isJumpLabelValid(JumpLabel label)
    {
        // Valid only when the label is in the current sequence; jumpToLabel itself also looks in
        // the other sequence.
        return label != null && !label.isInInvalidState() && hasJumpLabel(label);
    }

    /**
     * Goes on with the piece after the label, in whichever sequence holds it.
     */
    public void jumpToLabel(JumpLabel label)
    {
        if (label == null)
        {
            runNextInstallPiece();
            return;
        }
        if (!containsPiece(this.currentPieceList, label))
        {
            // The walk switches to the sequence holding the label, so its end then leads to
            // install or exit as for that sequence.
            if (containsPiece(this.preInstallV, label))
            {
                this.currentPieceList = this.preInstallV;
            }
            else if (containsPiece(this.postInstallV, label))
            {
                this.currentPieceList = this.postInstallV;
            }
            else
            {
                DebugLog.error("Jump label not found in the install sequences: " + label.getLabel());
                runNextInstallPiece();
                return;
            }
        }
        // The label itself is not run; the walk goes on with the piece after it.
        this.currentPiece = label;
        runNextInstallPiece();
    }
}
