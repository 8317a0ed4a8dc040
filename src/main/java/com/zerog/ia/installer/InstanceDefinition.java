/*
 * Holds one project's instance-management settings as bean properties with fixed defaults. Both
 * switches start off, one instance is allowed, and three int codes keep preset values. No setter
 * checks its argument, so any int or boolean is stored as given.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * How several installed instances of the product are told apart and how many are allowed
 * (instance type 1: a single instance, 2: no new instance over an existing one, 3: at most numInstances).
 */
public class InstanceDefinition extends AbstractScriptObject {
    /**
     * Both switches start false, so a new definition has instance management and the overtop check
     * off until they are set.
     */
    private boolean enableInstanceManagement = false;
    private boolean enableOvertopCheck = false;
    private int overtopBehaviour = 30;
    private int instanceType = 1;
    /**
     * Starts at 1, which matches the single-instance default of instanceType.
     */
    private int numInstances = 1;
    private int instanceDefinitionBy = 10;
    private int versionPartIdentifiesInstance = 20;

    /**
     * Names all seven fields exactly as declared and in the same order; each has a matching is/get
     * and set pair below.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"enableInstanceManagement", "enableOvertopCheck", "overtopBehaviour", "instanceType", "numInstances", "instanceDefinitionBy", "versionPartIdentifiesInstance"};
    }

    public boolean isEnableInstanceManagement() {
        return this.enableInstanceManagement;
    }

    public void setEnableInstanceManagement(boolean enableInstanceManagement) {
        this.enableInstanceManagement = enableInstanceManagement;
    }

    public boolean isEnableOvertopCheck() {
        return this.enableOvertopCheck;
    }

    public void setEnableOvertopCheck(boolean enableOvertopCheck) {
        this.enableOvertopCheck = enableOvertopCheck;
    }

    public int getOvertopBehaviour() {
        return this.overtopBehaviour;
    }

    public void setOvertopBehaviour(int overtopBehaviour) {
        this.overtopBehaviour = overtopBehaviour;
    }

    public int getInstanceType() {
        return this.instanceType;
    }

    /**
     * Stores any int; a value outside the three instance types in the class comment is not
     * rejected here.
     */
    public void setInstanceType(int instanceType) {
        this.instanceType = instanceType;
    }

    public int getNumInstances() {
        return this.numInstances;
    }

    public void setNumInstances(int numInstances) {
        this.numInstances = numInstances;
    }

    public int getInstanceDefinitionBy() {
        return this.instanceDefinitionBy;
    }

    public void setInstanceDefinitionBy(int instanceDefinitionBy) {
        this.instanceDefinitionBy = instanceDefinitionBy;
    }

    public int getVersionPartIdentifiesInstance() {
        return this.versionPartIdentifiesInstance;
    }

    public void setVersionPartIdentifiesInstance(int versionPartIdentifiesInstance) {
        this.versionPartIdentifiesInstance = versionPartIdentifiesInstance;
    }
}
