/*
 * Gives each tag a generated id when it is constructed and a display name that toString returns,
 * so a list of tags shows their names.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

public class Tag extends AbstractScriptObject {
    /**
     * Shared by all tags and changed only inside the synchronized nextTagId.
     */
    private static long lastId = 0L;
    private String tagId;
    private String tagName = "";

    public static String[] getSerializableProperties() {
        return new String[]{"tagId", "tagName"};
    }

    public Tag() {
        this.tagId = nextTagId();
    }

    /**
     * this() runs first, so a named tag still gets a fresh id.
     */
    public Tag(String tagName) {
        this();
        this.tagName = tagName;
    }

    /**
     * Bases the id on the current time in milliseconds but never repeats or goes back; two tags
     * made at millisecond 1000 get TAG1000 and TAG1001.
     */
    private static synchronized String nextTagId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return "TAG" + id;
    }

    public String getTagId() {
        return this.tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String toString() {
        return this.tagName;
    }
}
