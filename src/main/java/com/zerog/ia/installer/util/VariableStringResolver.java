/*
 * Locates a variable reference in a string between start and end patterns that concrete subclasses
 * supply.
 */
package com.zerog.ia.installer.util;

import unnamed.VariableFinder;

public abstract class VariableStringResolver implements VariableFinder
{
    @Override
    public int[] find(final java.lang.String s, final int n) {
        // Returns the start offset and the end-exclusive offset. For example, "a$X$b" with $
        // patterns searched from 0 gives {1, 4}; the result is null without a complete pair.
        final int index = s.indexOf(this.getVariableStartPattern(), n);
        final int index2 = s.indexOf(this.getVariableEndPattern(), index + this.getVariableStartPattern().length());
        int[] array;
        if (index == -1 || index2 == -1) {
            array = null;
        }
        else {
            array = new int[] { index, index2 + this.getVariableEndPattern().length() };
        }
        return array;
    }

    public abstract java.lang.String getVariableStartPattern();

    public abstract java.lang.String getVariableEndPattern();
}
