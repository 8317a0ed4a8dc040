package com.zerog.ia.installer;

/**
 * Does the build-time work of one kind of install piece (com.zerog.ia.builder.NAMEBuilder for
 * the piece class NAME).
 */
public interface Builder {
    /**
     * Called at build time with a piece of the class this builder serves.
     */
    void build(BuildServices services, InstallPiece piece);
}
