// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the error of a manifest that cannot be read or expanded.
package com.installshield.dim;

public class DimException extends Exception {

    public DimException(String message) {
        super(message);
    }

    public DimException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
