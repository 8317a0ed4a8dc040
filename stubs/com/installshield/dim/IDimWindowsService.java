// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a Windows service (not supported).
package com.installshield.dim;

public interface IDimWindowsService {
}
