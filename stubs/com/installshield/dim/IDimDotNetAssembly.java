// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a .NET assembly (not supported).
package com.installshield.dim;

public interface IDimDotNetAssembly {
}
