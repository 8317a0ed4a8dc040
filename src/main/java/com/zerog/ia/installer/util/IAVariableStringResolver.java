/*
 * Resolves $-delimited variable names: four built-in names come back unchanged, and every other
 * name is looked up in an optional VariableRepository.
 */
package com.zerog.ia.installer.util;

import unnamed.VariableRepository;

public class IAVariableStringResolver extends VariableStringResolver {
    public static final String CMD_LINE_ARGUMENTS = "CMD_LINE_ARGUMENTS";
    public static final String SYS_CLASSPATH = "SYS_CLASSPATH";
    public static final String ENV_CLASSPATH = "ENV_CLASSPATH";
    public static final String VM_CLASSPATH = "VM_CLASSPATH";
    public static final String DELIM_STR = "$";
    public VariableRepository variableRepository = null;

    @Override
    public String getVariableEndPattern() {
        return "$";
    }

    @Override
    public String getVariableStartPattern() {
        return "$";
    }

    public void setVariableRepository(VariableRepository variableRepository) {
        this.variableRepository = variableRepository;
    }

    public VariableRepository getVariableRepository() {
        return this.variableRepository;
    }

    /**
     * knownVariable needs at least one slot. "$SYS_CLASSPATH$" returns that same text with the
     * flag false. Any other name sets the flag true and returns the repository's value, or null
     * when no repository is set.
     */
    public String getValueOfVariable(String varName, boolean[] knownVariable) {
        String ret = null;
        knownVariable[0] = false;
        if (varName.equals("$CMD_LINE_ARGUMENTS$")) {
            ret = "$CMD_LINE_ARGUMENTS$";
        } else if (varName.equals("$SYS_CLASSPATH$")) {
            ret = "$SYS_CLASSPATH$";
        } else if (varName.equals("$ENV_CLASSPATH$")) {
            ret = "$ENV_CLASSPATH$";
        } else if (varName.equals("$VM_CLASSPATH$")) {
            ret = "$VM_CLASSPATH$";
        } else {
            knownVariable[0] = true;
            if (this.getVariableRepository() != null) {
                ret = this.getVariableRepository().getValueOfVariable(varName);
            }
        }
        return ret;
    }
}
