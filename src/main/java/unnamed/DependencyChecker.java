package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;

import java.util.Enumeration;

/*
 * Evaluates the dependencies of an installer's components against the product registry: a component
 * that a product already installed is not installed again and the installer refers to the one found;
 * a dependency that fails puts its message into its state variable.
 */
public class DependencyChecker {
    private static DependencyChecker instance;
    private Installer installer;

    private DependencyChecker(Installer installer) {
        this.installer = installer;
    }

    /**
     * Only one checker is kept. Asking for a different installer replaces it, and the previous
     * installer's checker is dropped.
     */
    public static synchronized DependencyChecker getInstance(Installer installer) {
        if (instance == null || instance.installer != installer) {
            instance = new DependencyChecker(installer);
        }
        return instance;
    }

    public void checkDependencies() {
        Enumeration components = this.installer.getInstallComponents();
        while (components != null && components.hasMoreElements()) {
            InstallComponent component = (InstallComponent) components.nextElement();
            ComponentDependency dependency = component.getDependency();
            // Components that do not check dependencies, or that have none, are skipped.
            if (!component.getChecksDependency() || dependency == null) {
                continue;
            }
            // A dependency without a parent is tied to the component holding it before it is
            // evaluated.
            if (dependency.getParentComponent() == null) {
                dependency.setParentComponent(component);
            }
            // Clearing first drops the result of an earlier check, so a repeated check starts
            // fresh.
            dependency.clear();
            dependency.evaluate();
            // A dependency that is neither failed nor satisfied sets no variable and registers
            // nothing.
            if (dependency.failed()) {
                VariableFacade.getInstance().setVariable(dependency.getDependencyFailedMessageVariableName(), dependency.getDependencyFailedMessage());
            } else if (dependency.satisfied()) {
                dependency.register();
            }
        }
    }
}
