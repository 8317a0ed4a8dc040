package unnamed;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.InstanceDetector;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.Vector;

/**
 * Instance management of an installer whose product is already installed: the console prompts
 * (install a new instance or modify an installed one), and the variables a choice sets
 * (IA_INSTANCE_MANAGEMENT_OPTION NEW / MODIFY, IA_INSTANCE_MODIFY_PATH, IA_INSTALL_INSTANCE_NUM,
 * and USER_INSTALL_DIR for a modified instance). ManageInstancesCustomizer is the GUI form.
 */
public class InstanceSupport {

    // The uninstaller modifies the instance at IA_INSTANCE_MODIFY_PATH: number it like the installer did.
    public static void prepareModify(Installer installer) {
        // The path of the instance being modified.
        String path = VariableManager.getInstance().substitute("$IA_INSTANCE_MODIFY_PATH$");
        Vector names = InstanceDetector.getInstance().getAlreadyInstalledInstanceNamesVector(installer);
        // The instance number is the path's place in the installed list, counting from 1; a path
        // not in the list gets 1. For example, the second name in the list gives 2.
        int index = names.indexOf(path);
        setBuiltIn("IA_INSTALL_INSTANCE_NUM", String.valueOf(index >= 0 ? index + 1 : 1));
        // The path is printed only in UI mode 3.
        if (InstallerModeController.getUiMode() == 3) {
            ZGSys.out.println("Modifying the instance installed in " + path);
            ZGSys.out.println();
        }
    }

    // No new instance can be installed: the user modifies one of the installed ones, or quits (false).
    public static boolean promptForInstance(Installer installer, Vector nameList, boolean limitReached) {
        // The choices are listed in this order: one per installed instance, then a new instance
        // when the limit is not reached, then exit. For example, with two instances and no limit,
        // 0 and 1 modify, 2 installs a new instance and 3 exits.
        Vector choices = new Vector();
        for (int i = 0; i < nameList.size(); i++) {
            choices.addElement("Modify the instance installed in " + nameList.elementAt(i));
        }
        if (!limitReached) {
            choices.addElement("Install a new instance");
        }
        choices.addElement("Exit the installer");
        ZGSys.out.println("The product is already installed, and no other instance of it can be installed.");
        int which = prompt(choices);
        // A Back answer comes from prompt as 0, which selects the first choice.
        if (which < nameList.size()) {
            chooseModify((String) nameList.elementAt(which));
            return true;
        }
        if (!limitReached && which == nameList.size()) {
            chooseNew(nameList.size());
            return true;
        }
        // The exit choice.
        return false;
    }

    // More instances may be installed: a new one, or modify an installed one.
    public static boolean promptAddInstance(Installer installer, Vector nameList) {
        Vector choices = new Vector();
        // The new instance comes first, so index 0 (and a Back answer) installs a new one. Index i
        // modifies instance i-1.
        choices.addElement("Install a new instance");
        for (int i = 0; i < nameList.size(); i++) {
            choices.addElement("Modify the instance installed in " + nameList.elementAt(i));
        }
        ZGSys.out.println("The product is already installed in " + nameList.size() + " location(s).");
        int which = prompt(choices);
        if (which == 0) {
            chooseNew(nameList.size());
        } else {
            chooseModify((String) nameList.elementAt(which - 1));
        }
        // There is no exit choice here, so this method always returns true.
        return true;
    }

    // A new instance: numbered after the installed ones.
    public static void chooseNew(int installedCount) {
        setBuiltIn("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        // A new instance modifies nothing, so the modify path is emptied.
        setBuiltIn("IA_INSTANCE_MODIFY_PATH", "");
        // For example, with two installed instances the new one is number 3.
        setBuiltIn("IA_INSTALL_INSTANCE_NUM", String.valueOf(installedCount + 1));
    }

    // The installed instance at path: installed over, in its own directory.
    public static void chooseModify(String path) {
        setBuiltIn("IA_INSTANCE_MANAGEMENT_OPTION", "MODIFY");
        setBuiltIn("IA_INSTANCE_MODIFY_PATH", path);
        // USER_INSTALL_DIR is set directly, without unlocking.
        VariableManager.getInstance().setVariable("USER_INSTALL_DIR", path);
    }

    private static int prompt(Vector choices) {
        try {
            // Back is turned off for the prompt and turned on again whatever happens. A Back
            // answer that still arrives counts as the first choice.
            ZGSys.setBackAllowed(false);
            return MirebexConsoleUtils.getInstance().createChoiceListAndGetValue(
                    IAResourceBundle.getValue("PromptUserConsole.multipleChoicePrompt"), choices, 0);
        } catch (PreviousRequestException e) {
            return 0;
        } finally {
            ZGSys.setBackAllowed(true);
        }
    }

    // The instance variables are locked; unlock one for this value only.
    private static void setBuiltIn(String name, String value) {
        // After the set, the variable is always left disabled, whatever its state was before.
        Object var = VariableManager.getInstance().getVariable(name);
        setEnabled(var, true);
        VariableManager.getInstance().setVariable(name, value);
        setEnabled(var, false);
    }

    private static void setEnabled(Object var, boolean enabled) {
        // Only these three variable types are switched. A variable of any other type is set
        // without being unlocked.
        if (var instanceof InstanceManagementOptionVariable) {
            ((InstanceManagementOptionVariable) var).setEnabled(enabled);
        } else if (var instanceof InstanceModifyPathVariable) {
            ((InstanceModifyPathVariable) var).setEnabled(enabled);
        } else if (var instanceof InstanceNumberVariable) {
            ((InstanceNumberVariable) var).setEnabled(enabled);
        }
    }
}
