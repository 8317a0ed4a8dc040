// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: edits of an XML file (not supported).
package com.installshield.dim;

public interface IDimXmlFileUpdateSet {
}
