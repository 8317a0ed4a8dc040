package com.zerog.ia.builder;

/**
 * The designer's side of the i5/OS file action (i5OSFiles asks for it at design time only). The
 * build asks nothing of it: the i5/OS runtime (jt400Small.jar) goes into the installer with the
 * actions themselves (zipCustomCodeSelf).
 */
public interface I5BuildService {
}
