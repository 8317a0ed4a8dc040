/*
 * Adds nothing to ExpandToDiskZip; all behaviour is inherited unchanged.
 */
package com.zerog.util.expanders;

import unnamed.Expander;

public class ExpandToDiskEar extends ExpandToDiskZip implements Expander
{

}
