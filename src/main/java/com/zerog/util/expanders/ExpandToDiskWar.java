/*
 * Adds nothing to ExpandToDiskZip; all behaviour is inherited unchanged.
 */
package com.zerog.util.expanders;

import unnamed.Expander;

public class ExpandToDiskWar extends ExpandToDiskZip implements Expander
{

}
