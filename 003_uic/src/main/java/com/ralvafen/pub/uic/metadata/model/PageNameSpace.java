/*
 * A serializable bean that pairs a name space's numeric key with its text; it has only accessors
 * and toString.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A page name space; Page.pageNameSpace holds its nameSpaceId.
 */
public class PageNameSpace implements Serializable
{

    private static final long serialVersionUID = 7702183265046612931L;
    private Long nameSpaceId; // PK
    private String nameSpace;

    public PageNameSpace() {
    }

    /**
     * Prints both the key and the text, since the bean has no associations that printing could
     * walk into.
     */
    public String toString() {
        return new ToStringBuilder(this).append("nameSpaceId", getNameSpaceId()).append("nameSpace", getNameSpace()).toString();
    }

    public Long getNameSpaceId() {
        return nameSpaceId;
    }

    public void setNameSpaceId(Long nameSpaceId) {
        this.nameSpaceId = nameSpaceId;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
}
