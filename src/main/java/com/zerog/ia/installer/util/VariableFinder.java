/*
 * Scans a string for the earliest variable reference that any of the given resolvers can find from
 * a start offset. It records the position and the winning resolver. Call findNextVariable first;
 * getVariablePosition and getVariableResolver then report that search's result.
 */
package com.zerog.ia.installer.util;

import java.util.Vector;

import unnamed.VariableResolver;

public class VariableFinder
{
    /**
     * Each element is cast to VariableResolver in findNextVariable, so the vector must hold only
     * resolvers.
     */
    private Vector variables;
    private int variableStart;
    private int variableEnd;
    private VariableResolver variableResolver;
    
    public VariableFinder(final Vector variables) {
        this.variables = variables;
    }
    
    /**
     * Each resolver's find returns {start, end} or null. Between equal starts, the smaller end
     * wins. On a full tie, the later resolver wins because the test uses <=. For example, matches
     * [5,9] then [5,7] keep the second. The fields are reset first, so a failed search clears the
     * previous result.
     */
    public boolean findNextVariable(final String s, final int n) {
        this.variableStart = Integer.MAX_VALUE;
        this.variableEnd = Integer.MIN_VALUE;
        this.variableResolver = null;
        int[] array = null;
        for (final VariableResolver variableResolver : (Vector<VariableResolver>)this.variables) {
            final int[] find = variableResolver.find(s, n);
            // keep the resolver whose match starts earliest
            if (find != null && find[0] <= this.variableStart && (find[0] != this.variableStart || find[1] <= this.variableEnd)) {
                this.variableStart = find[0];
                this.variableEnd = find[1];
                this.variableResolver = variableResolver;
            }
        }
        return this.variableResolver != null;
    }
    
    /**
     * Builds a new array on each call. It returns null when the last search found nothing.
     */
    public int[] getVariablePosition() {
        return (this.variableResolver != null) ? new int[] { this.variableStart, this.variableEnd } : null;
    }
    
    public VariableResolver getVariableResolver() {
        return this.variableResolver;
    }
}
