// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the database settings (not supported).
package com.installshield.dim;

public interface IDimDatabaseServers {
    public Object[] getSQLScriptSets();
}
