package com.zerog.ia.installer.actions;

/** An action that installs a launcher through a Make Executable action of its own. */
public interface UpdateServiceClient {

    /**
     * Returns the action's own Make Executable action, through which it installs its launcher.
     */
    MakeExecutable getMakeExecutableAction();
}
