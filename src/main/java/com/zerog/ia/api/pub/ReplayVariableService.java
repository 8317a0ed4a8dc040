package com.zerog.ia.api.pub;

/**
 * The service custom code asks for (getService(ReplayVariableService.class)) to name the variables
 * that a response file made with -r holds, under the title of the panel or console that set them,
 * and to leave a variable out of that file (2), write it blank (3) or write it encrypted (4).
 */
public interface ReplayVariableService {
    /**
     * className is the panel or console the variable is listed under.
     */
    boolean isRegistered(String varName, String className);

    /**
     * The array form puts every name under the same class.
     */
    void register(String[] varNames, String className);

    void register(String varName, String className);

    void unregister(String varName, String className);

    void addVariableException(String name, int type);

    void removeVariableException(String name);
}
