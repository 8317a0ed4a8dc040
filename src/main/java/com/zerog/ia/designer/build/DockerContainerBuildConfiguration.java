package com.zerog.ia.designer.build;

/**
 * A build configuration whose installers are also packed into a Docker container image (the build's
 * "-dockerContainerMode"); the customizers are handed the current one as they are the plain configuration.
 */
public class DockerContainerBuildConfiguration extends BuildConfiguration {
}
