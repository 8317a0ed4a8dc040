/*
 * Adds no members; it gives Preflightable a distinct subtype that implementations can declare.
 */
package com.zerog.ia.installer.util;

import unnamed.Preflightable;

public interface PreflightableConsole extends Preflightable {
}
