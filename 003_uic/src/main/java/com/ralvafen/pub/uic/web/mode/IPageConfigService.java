package com.ralvafen.pub.uic.web.mode;

import com.ralvafen.pub.uic.engine.ObjPage;

public interface IPageConfigService {

	public abstract void refreshCache(String region);
	
	/**
	 * 刷新指定ObjPage对象到缓存中
	 * @param oPage
	 */
	public void refreshCache(ObjPage oPage);
	
	/**
	 * 从缓存中获取页面配置对象
	 * @param pageName
	 * @param namespace
	 * @return
	 */
	public ObjPage buildFromCache(String pageName,String namespace);

	/**
	 * Callers compare this case-insensitively with "Production" and "Debugging".
	 */
	public abstract String getRunMode();
	
	public abstract boolean isDebugging();
}
