package com.zerog.ia.installer.hosts;

/*
 * Marks a console action whose console is shown while the files are installed (outside GUI mode
 * its parent hands it to the console action manager instead of installing it).
 */
public interface ConsolesDisplayableInInstallPhase {
}
