/*
 * Installs one piece and then its visual children, logging progress and results to the shared
 * IAStatusLog. install() checks the piece's install rules, fires a StartEvent, shows a progress
 * label and runs the subclass's installSelf(). If installSelf() throws, the failure is logged for
 * the piece and for its eligible Action children, then rethrown, so no EndEvent fires and no child
 * runs. On success an EndEvent fires and each Installable child either runs as a console action
 * outside GUI mode or has its own install() called.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.hosts.ConsolesDisplayableInInstallPhase;
import com.zerog.util.IAResourceBundle;

import java.util.Enumeration;

import unnamed.StartEvent;
import unnamed.InstallerModeController;
import unnamed.TextUtil;

public abstract class InstallablePiece extends InstallPiece implements Installable {
    @Override
    public abstract String getVisualNameSelf();

    public void install() throws Exception {
        // When the rules evaluate false the piece and all of its children are skipped and no event
        // fires.
        if (evalInstallRules(null)) {
            processEvent(new StartEvent(this));
            Enumeration e;
            try {
                IAStatusLog.getInstance().startProgressStatusMessage(this.getPieceDisplayName(this));
                IAStatus status = installSelf();
                // A null status from installSelf means nothing is logged for this piece.
                if (status != null) {
                    IAStatusLog.getInstance().addStatus(status);

                }
            } catch (Exception x) {
                IAStatus status = new IAStatus(getLogDescription());
                // Only children that are Actions and whose own rules pass get a failure entry
                // naming this parent.
                if ((e = getVisualChildren()) != null) {
                    status.appendStatus(x.toString(), 97, IAResourceBundle.getValue("Installlog.InstallablePiece.ActionsNotInstalled"));
                    IAStatusLog.getInstance().addStatus(status);
                    InstallPiece currentPiece;
                    while (e.hasMoreElements()) {
                        currentPiece = (InstallPiece) e.nextElement();
                        if (currentPiece instanceof Action && currentPiece.evalInstallRules(null)) {
                            IAStatus childStatus = new IAStatus(currentPiece, "Install Parent '" + this.getVisualNameSelf() + "' failed!", 97);
                            IAStatusLog.getInstance().addStatus(childStatus);
                        }
                    }
                } else {
                    status.appendStatus(97);
                    IAStatusLog.getInstance().addStatus(status);
                }
                // Rethrowing skips the EndEvent and the child loop below, and the caller sees the
                // original exception.
                throw x;
            }
            processEvent(new EndEvent(this));
            if ((e = getVisualChildren()) != null) {
                while (e.hasMoreElements()) {
                    InstallPiece child = (InstallPiece) e.nextElement();
                    if (child != null && child instanceof Installable) {
                        try {
                            // Console-capable children that pass checkRulesSelf go to
                            // ConsoleBasedAAMgr only outside GUI mode; in GUI mode they install
                            // like any other child.
                            if (((child instanceof ConsolesDisplayableInInstallPhase) && ((InstallPiece) child).checkRulesSelf(null)) && !InstallerModeController.isGuiMode()) {
                                InstallConsoleAction consoleAction = (InstallConsoleAction) child;
                                InstallConsole console = consoleAction.getInstallConsole();
                                ConsoleBasedAAMgr.getInstance(installer).runConsoleActionAtInstallPhase(console);
                            } else {
                                ((Installable) child).install();
                            }
                        } catch (Exception x) {
                            // A failing child is reported on standard error and the loop moves on,
                            // so one bad child neither stops its siblings nor reaches the caller.
                            System.err.println("Action: exception while executing: " + child);
                            x.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public abstract IAStatus installSelf() throws Exception;

    public String getLogDescription() {
        return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.action.description"), 26) + getVisualNameSelf();
    }

    /**
     * Picks the progress label in order: the FileAction destination name, then the Action log
     * description cut at its first colon, then the visual name, each with a leading space.
     */
    private String getPieceDisplayName(InstallablePiece ipp) {
        String actionDescription = "";
        String destinationName = "";
        if (ipp instanceof Action) {
            actionDescription = trimAtColon(((Action) ipp).getLogDescription());
        }
        try {
            // Any piece that is not a FileAction, Action or not, fails a cast here and keeps the
            // empty destination name.
            destinationName = ((FileAction) ((Action) ipp)).getDestinationName();
        } catch (ClassCastException notFileAction) {
            // not a file action: no destination name
        }
        if (destinationName != null && !destinationName.trim().equals("")) {
            return " " + destinationName;
        } else if (actionDescription != null && !actionDescription.trim().equals("")) {
            return " " + actionDescription;
        } else {
            return " " + ipp.getVisualNameSelf();
        }
    }

    private String trimAtColon(String text) {
        String result = "";
        // A colon at index 0 fails the test, so the whole text is kept; "Copy File: a.txt" has its
        // colon at 9 and becomes "Copy File".
        if (text.indexOf(":") > 0) {
            result = text.substring(0, text.indexOf(":"));
        } else {
            result = text;
        }
        return result;
    }
}
