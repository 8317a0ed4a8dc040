package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.ClassInfoManager;

/*
 * A category of the uninstall phase in the script: its visual children (mostly
 * ExecuteUninstallActions) are run in order by the uninstaller when its rules pass.
 */
public class UninstallCategory extends Action implements UninstallHost {

    static {
        ClassInfoManager.register(UninstallCategory.class, "Uninstall Category", null);
    }

    /**
     * The default name is also the designer label, since getVisualNameSelf returns the name alone.
     */
    private String categoryName = "Uninstall Category";

    public static String[] getSerializableProperties() {
        return new String[]{"categoryName"};
    }

    /**
     * Returns false for every instance, so the category is not offered as an action of its own.
     */
    public static boolean canBeDisplayed() {
        return false;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getVisualNameSelf() {
        // The name alone is the label, with no description prefix as other actions have.
        return this.categoryName;
    }

    // The category itself does no work: the uninstaller runs its visual children.
    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }

    // A piece added to the category is one of its visual children as well as an install child.
    public void addInstallChildAndItsVisualChildren(InstallPiece piece) {
        // The check keeps a piece from becoming a visual child twice when it is added again. The
        // install child, though, is added on every call.
        if (!isVisualChildPresent(piece)) {
            addVisualChild(piece);
        }
        addInstallChild(piece);
    }
}
