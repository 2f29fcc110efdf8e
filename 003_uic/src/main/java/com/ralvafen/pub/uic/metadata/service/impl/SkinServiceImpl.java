/*
 * Skin lookups that list all skins or find one by id or by name. Each call goes straight to a
 * SkinDAO created in the constructor, with no checks of its own.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.ISkinDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.SkinDAO;
import com.ralvafen.pub.uic.metadata.model.Skin;
import com.ralvafen.pub.uic.metadata.service.ISkinService;

import java.util.List;

public class SkinServiceImpl implements ISkinService {
  private ISkinDAO skinDAO ;

  public SkinServiceImpl(){
    skinDAO = new SkinDAO();
  }
  @Override
  public List<Skin> getAllSkin() {
    return skinDAO.getAllSkin();
  }

  @Override
  public Skin findSkinById(Long skinId) {
    return skinDAO.findSkinById(skinId);
  }

  @Override
  public Skin findSkinByName(String name) {
    return skinDAO.findSkinByName(name);
  }

}
