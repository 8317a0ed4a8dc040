/*
 * Groups uninstall action types by sequence number: a Category keeps only types whose sequenceNum
 * lies in its fixed inclusive range, stores them in the order added, and hands out a sorted copy
 * along with the display name and "unable" message prefix for that group.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.util.ZGUtil;

import java.util.Vector;

import unnamed.UninstallActionType;

public class Category {

    private int lowerBound;

    private int upperBound;

    public String name;

    public String unableMessagePrefix;

    private Vector constituents;

    public Category(int low, int high, String categoryName, String unablePrefix) {
        lowerBound = low;
        upperBound = high;
        name = categoryName;
        constituents = new Vector();
        unableMessagePrefix = unablePrefix;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * Out-of-range types are dropped without notice, so a caller can offer every type to every
     * category.
     */
    public void add(UninstallActionType actionType) {
        if (isAcceptable(actionType)) {
            constituents.addElement(actionType);
        }
    }

    /**
     * Returns a new array, so sorting never reorders the stored Vector; the sort spans indexes 0
     * to length minus one and uses a fresh UninstallActionType as the comparison object.
     */
    public UninstallActionType[] getSortedConstituentArray() {
        if (constituents != null) {
            UninstallActionType[] actionTypes = new UninstallActionType[constituents.size()];
            constituents.copyInto(actionTypes);
            ZGUtil.xsort(actionTypes, 0, actionTypes.length - 1, new UninstallActionType());
            return actionTypes;
        } else {
            return new UninstallActionType[0];
        }
    }

    // lower bound and upper bound are both inclusive
    private boolean isAcceptable(UninstallActionType actionType) {
        return (actionType.sequenceNum >= lowerBound) && (actionType.sequenceNum <= upperBound);
    }

    public boolean isEmpty() {
        return constituents.isEmpty();
    }
}
