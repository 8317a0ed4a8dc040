// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a device driver (not supported).
package com.installshield.dim;

public interface IDimDeviceDriver {
}
