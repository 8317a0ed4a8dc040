// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the operating systems of a platform.
package com.installshield.dim;

public enum PlatformOSType {
    WINDOWS, LINUX, SOLARIS, AIX, HPUX, OS400, MACOS
}
