package com.zerog.ia.installer;

/*
 * An entry of a list edited in the designer (e.g. the dependency of a component): the designer shows
 * its visual name and offers to remove it when it can be removed.
 */
public interface DesignerListNode {
    String getVisualName();

    /**
     * False keeps the designer from offering to remove this entry.
     */
    boolean canBeRemoved();
}
