/*
 * Read-only Hibernate lookups of Skin rows: all skins sorted by name, one skin by id, and one skin
 * by name.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.ISkinDAO;
import com.ralvafen.pub.uic.metadata.model.Skin;

import java.util.List;

import org.hibernate.Query;

public class SkinDAO extends BaseDAO implements ISkinDAO {

	public List<Skin> getAllSkin() {
		String hql = "from Skin as s order by s.name asc";
		Query query = getSession().createQuery(hql);
		return query.list();
	}
	
	public Skin findSkinById(Long skinId) {
		String hql = "from Skin as s where s.skinId = :skinId";
		Query query = getSession().createQuery(hql);
		// skinId must not be null. The result is null when no skin matches.
		query.setLong("skinId", skinId.longValue());
		return (Skin)query.uniqueResult();
	}

	public Skin findSkinByName(String name) {
		String hql = "from Skin as s where s.name = :name";
		Query query = getSession().createQuery(hql);
		query.setString("name", name);
		List<Skin> list = query.list();
		// When several skins share a name, the first one returned is used.
		if(list != null && ! list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
}
