package com.zerog.ia.designer.build;

/**
 * A build configuration whose installers are also packed into a virtual appliance (the build's
 * "-applianceMode"); the customizers are handed the current one as they are the plain configuration.
 */
public class ApplianceBuildConfiguration extends BuildConfiguration {
}
