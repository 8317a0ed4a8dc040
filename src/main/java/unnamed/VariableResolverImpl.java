/*
 * Passes each call straight to the shared VariableFacade instance, so substitution and variable
 * reads and writes all act on one set of installer variables.
 */
package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * The installer variables as custom code sees them.
 */
public class VariableResolverImpl {

    public String substitute(String text) {
        return VariableFacade.getInstance().substitute(text);
    }

    public Object getVariable(String name) {
        return VariableFacade.getInstance().getVariable(name);
    }

    public Object setVariable(String name, Object value) {
        return VariableFacade.getInstance().setVariable(name, value);
    }
}
