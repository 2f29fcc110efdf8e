/*
 * Declares read-only lookups of Skin records: all of them, one by Long id, and one by name.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.Skin;

import java.util.List;

/**
 * Service interface of Skin.
 *  
 *
 */
public interface ISkinService {

	public List<Skin> getAllSkin();
	
	public Skin findSkinById(Long id);

	public Skin findSkinByName(String name);
}
