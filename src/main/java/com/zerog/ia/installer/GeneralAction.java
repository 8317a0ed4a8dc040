package com.zerog.ia.installer;

/**
 * Base of the general-purpose actions (execute, XML edits, dialogs, registry searches...)
 * as opposed to file actions: they install nothing into the file tree themselves.
 */
public abstract class GeneralAction extends Action {
}
