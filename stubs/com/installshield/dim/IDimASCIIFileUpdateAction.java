// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: an edit of a text file.
package com.installshield.dim;

public interface IDimASCIIFileUpdateAction {
}
