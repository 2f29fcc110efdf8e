package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A skin definition a Page may refer to by skinDefinitionId; name is the skin rendered.
 */
public class Skin implements Serializable
{

    private static final long serialVersionUID = 4820913311782036512L;
    private Long skinId; // PK
    private String name;

    public Skin() {
    }

    public String toString() {
        return new ToStringBuilder(this).append("skinId", getSkinId()).append("name", getName()).toString();
    }

    public Long getSkinId() {
        return skinId;
    }

    public void setSkinId(Long skinId) {
        this.skinId = skinId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
