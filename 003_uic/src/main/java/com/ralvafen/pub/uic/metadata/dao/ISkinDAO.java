/*
 * Declares read-only Skin lookups by id or by name, and a typed list of all skins.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.Skin;

import java.util.List;

public interface ISkinDAO {
    public Skin findSkinById(Long id);

    public Skin findSkinByName(String name);

    public List<Skin> getAllSkin();
}
