// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: file type associations (not supported).
package com.installshield.dim;

public interface IDimFileTypeAssociationSet {
}
