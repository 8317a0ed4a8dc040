package com.zerog.ia.installer;

/*
 * A piece whose payload the build may leave out when none of its tags is selected.
 */
public interface TagPayloadOptimizable {
    /**
     * True lets the build drop this piece's payload when none of its tags is selected.
     */
    boolean isThePayloadOptimizableDuringBuildUsingTags();
}
