/*
 * Resolves build-time variables written between two "@" marks by asking the variable repository
 * set through setVariableRepository for their values.
 */
package com.zerog.ia.installer.util;

import unnamed.VariableRepository;

/*
 * Finds build-time variables (@NAME@) and takes their values from a variable repository.
 */
public class IABuildVariableStringResolver extends VariableStringResolver {
    public static final String DELIM_STR = "@";
    private VariableRepository variableRepository = null;

    public String getVariableStartPattern() {
        return DELIM_STR;
    }

    public String getVariableEndPattern() {
        return DELIM_STR;
    }

    public void setVariableRepository(VariableRepository variableRepository) {
        this.variableRepository = variableRepository;
    }

    public VariableRepository getVariableRepository() {
        return this.variableRepository;
    }

    /**
     * Marks every name as known before the lookup. With no repository set, or when the repository
     * has no value, the result is null.
     */
    public String getValueOfVariable(String varName, boolean[] knownVariable) {
        knownVariable[0] = true;
        if (this.variableRepository == null) {
            return null;
        }
        return this.variableRepository.getValueOfVariable(varName);
    }
}
