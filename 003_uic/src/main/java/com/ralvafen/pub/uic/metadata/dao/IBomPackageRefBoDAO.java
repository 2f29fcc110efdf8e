/*
 * Declares reads and writes for BomPackageRefBo records, which are looked up by their own id, by a
 * bo package (by name or by id), by a bo id, or by a package and bo pair. It also has int counts,
 * a boolean usage test, and save, update and delete.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;

import java.util.List;

public interface IBomPackageRefBoDAO {
    public BomPackageRefBo findBomPackageRefBo(Long id);
    /**
     * find all the bo information under one bom package
     * @param packageName
     * @return
     */
    public List<BomPackageRefBo> getBomPackageRefBoList(String packageName);
    
    /**
     * The two-argument form picks one record by package id and bo id; the one-argument overload at
     * the end of the interface takes a single Long instead.
     */
    public BomPackageRefBo getBomPackageRefBo(Long boPackageId,
            Long boId);
    
    public List<BomPackageRefBo> getBomPackageRefBoList(Long boPackageId);
    
    public List<BomPackageRefBo> getBomPackageRefBoListByBo(Long boId);
    
    /**
     * Counts are primitive ints, so a missing reference must give a number rather than null.
     */
    public int getRootNodeInfoCount(Long refBoId);
    
    public void save(BomPackageRefBo transientInstance);

    public void update(BomPackageRefBo transientInstance);

    public void delete(BomPackageRefBo persistentInstance);
    
    public int getBomPackageRefBoCount(Long refId);
    
    public boolean ifUsingNode(Long id);
    
    public List<BomPackageRefBo> findAll();
    
   public BomPackageRefBo getBomPackageRefBo(Long pageId);

}
