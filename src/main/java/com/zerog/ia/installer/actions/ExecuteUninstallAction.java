/*
 * Uninstalls the resources of one type. The uninstaller calls startUninstallAction with a
 * category; the action picks each constituent type whose name equals resourceType and processes
 * it. For each match, it orders the recorded entries, hands them one at a time to the type's
 * service, and updates the uninstaller's item text and percentage. A failed path that still exists
 * and is not left to post-processing is added to the uninstaller's results and marks the uninstall
 * incomplete. A service that is a PostProcessedDirectory gets a DeferredAction queued after its
 * entries. installSelf does no uninstall work itself.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.uninstall.Category;
import com.zerog.ia.installer.uninstall.PostProcessedDirectory;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableManager;

import java.io.File;
import java.util.Vector;

import unnamed.DebugLog;
import unnamed.DeferredAction;
import unnamed.ResourceDescriptor;
import unnamed.SortComparator;
import unnamed.UninstallActionType;

import com.zerog.util.ZGUtil;

/*
 * Child of an uninstall category: uninstalls every recorded resource of one resource type
 * ("file", "directory", ...) through that type's uninstall service.
 */
public class ExecuteUninstallAction extends Action {

    static {
        ClassInfoManager.register(ExecuteUninstallAction.class, "Execute Uninstall Action", null);
    }

    private String resourceType;

    public static String[] getSerializableProperties() {
        return new String[]{"resourceType"};
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getVisualNameSelf() {
        return "Uninstall: " + this.resourceType;
    }

    // The work is done by startUninstallAction, which the uninstaller calls with the type's category.
    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }

    public void startUninstallAction(Category category) {
        // Several constituents may carry the same name, and each match is processed in the
        // category's sorted order; a null type name never matches.
        UninstallActionType[] types = category.getSortedConstituentArray();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getTypeName() != null && types[i].getTypeName().equals(this.resourceType)) {
                uninstallType(category, types[i]);
            }
        }
    }

    private void uninstallType(Category category, UninstallActionType type) {
        Uninstaller uninstaller = Uninstaller.getInstance();
        UninstallService service = type.service;
        // The service gets the uninstaller's installer before any of its entries is processed.
        service.setInstaller(uninstaller.getInstaller());
        String[] entries = sortedEntries(type);
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            String path = service.getUninstallFilePath(entry);
            // Paths that are always deleted in post-processing are skipped completely: they get no
            // display text, no progress update and no uninstall call.
            if (path != null && uninstaller.isPathDeleteAlwaysHandledByPostProcess(path)) {
                DebugLog.detail("Uninstall of " + path + " is left to the post-processing");
                continue;
            }
            String displayName = service.getUninstallDisplayName(entry);
            uninstaller.setItemDisplayText(displayName == null ? "" : displayName);
            // Uses the index before the entry is done, with integer division; 4 entries show 0,
            // 25, 50 and 75. With no entries the loop never runs, so no division by zero occurs.
            uninstaller.setItemPercentDone(i * 100 / entries.length);
            String[] failed;
            try {
                failed = service.uninstall(entry);
            } catch (Exception e) {
                DebugLog.error("Uninstall of " + entry + " failed", e);
                // An exception counts as one failure for the whole entry, reported by its file
                // path when the service gives one, otherwise by the entry string.
                failed = new String[]{path != null ? path : entry};
            }
            // A null result means nothing failed for this entry.
            for (int j = 0; failed != null && j < failed.length; j++) {
                reportFailure(uninstaller, category, failed[j]);
            }
        }
        // Queued after all entries of the type have been tried, once per call for a post-processed
        // service.
        if (service instanceof PostProcessedDirectory) {
            uninstaller.deferredActions.addElement(new DeferredAction(type));
        }
    }

    private void reportFailure(Uninstaller uninstaller, Category category, String path) {
        // Nothing is reported for a null path, a file that is already gone, or a path that
        // post-processing has claimed.
        if (path == null || !new File(path).exists()
                || uninstaller.hasPathBeenRegisteredForHandlingByPostProcess(path)) {
            return;
        }
        // A null prefix becomes "", so the result line then starts with a space.
        String prefix = category.unableMessagePrefix != null ? category.unableMessagePrefix : "";
        uninstaller.results.addElement(prefix + " " + path);
        uninstaller.resultFiles.addElement(path);
        // A single reported failure is enough to set the success variable to the incomplete state.
        VariableManager.getInstance().setVariable(Uninstaller.UNINSTALL_SUCCESS_VARIABLE_NAME,
                Uninstaller.UNINSTALL_SUCCESS_VARIABLE_STATE_INCOMPLETE);
    }

    // sort type 2: the service's own order; 1: reverse of the recorded (install) order; 0: as recorded
    private String[] sortedEntries(UninstallActionType type) {
        // One entry per recorded resource, kept in recorded order.
        Vector resources = type.getResources();
        String[] entries = new String[resources.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = UninstallActionType.makeEntry((ResourceDescriptor) resources.elementAt(i));
        }
        int sortType = type.service.getUninstallSortType();
        // A sort type of 2 with no comparator, or any value other than 1 or 2, leaves the recorded
        // order.
        if (sortType == 2) {
            SortComparator comparator = type.service.createSortComparisonObject();
            if (comparator != null) {
                ZGUtil.xsort(entries, 0, entries.length - 1, comparator);
            }
        } else if (sortType == 1) {
            // In-place reversal that swaps from both ends toward the middle; with 5 entries it
            // swaps (0,4) and (1,3) and leaves index 2 in place.
            for (int i = 0, j = entries.length - 1; i < j; i++, j--) {
                String tmp = entries[i];
                entries[i] = entries[j];
                entries[j] = tmp;
            }
        }
        return entries;
    }
}
