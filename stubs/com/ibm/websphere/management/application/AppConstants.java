// A stand-in for IBM WebSphere's AppConstants, which no registry serves: the option values of an application's class loading.
package com.ibm.websphere.management.application;

public interface AppConstants {
    String APPDEPL_CLASSLOADINGMODE_PARENTFIRST = "PARENT_FIRST";
    String APPDEPL_CLASSLOADERPOLICY_MULTIPLE = "MULTIPLE";
}
