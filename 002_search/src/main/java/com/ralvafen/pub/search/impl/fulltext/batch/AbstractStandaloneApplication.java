/*
 * Prepares and releases the per-thread context that standalone runs need outside a container.
 * initCurThread hands the config.file.path system property to ServerInfo and then binds a user to
 * the current thread, but only if none is bound yet. clearCurThread releases the thread's
 * resources once the work is done. Both wrap any failure in a RuntimeException, so callers need
 * not declare checked exceptions.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import com.ralvafen.foundation.common.config.Env;
import com.ralvafen.foundation.common.context.AppUser;
import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.foundation.module.configframework.ServerInfo;
import com.ralvafen.foundation.module.db.resource.ResourceDestroyManager;
import com.ralvafen.foundation.module.security.auth.AuthUtils;
import com.ralvafen.pub.framework.AppContext;

public class AbstractStandaloneApplication {
	public static void initCurThread(){
		try{
			
			//设置数据库的配置文件的位置。
			String ebaoHome = System.getProperty("config.file.path");
			
			ServerInfo.setEbaoHomeConfig(ebaoHome);
			
			//为这个线程绑定一个用户
			if(!AppUserContext.isUserInited()){
				bindAppUser();
			}
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	public static void clearCurThread(){
		try{
			
			//释放当前线程占用的资源
			ResourceDestroyManager.destroyResource();
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	public static void setCurrentUser(AppUser user){
		AppContext.setThreadLocal(user);
	}

	/**
	 * 设置用户信息到AppUser。
	 */
	private static void bindAppUser() {
		String unitTestUser = getUserName4UnitTest();
		AppUser user = null;
		// An empty or null UNIT_TEST_USER gives a locally built user with id 0, name dummy, dept 0
		// and organ and head 1; any other value is resolved by name through AuthUtils.
		if (("").equalsIgnoreCase(unitTestUser) || unitTestUser == null) {
			user = new com.ralvafen.foundation.common.context.AppUser();			
			user.setUserId(0l);			
			user.setUserName("dummy");
			user.setDeptId("0");
			user.setOrganId("1");
			user.setHeadId("1");
			AppUserContext.setCurrentUser(user);
		} else {
			user = AuthUtils.createAppUser(unitTestUser);
			AppUserContext.setCurrentUser(user);
		}
	}

	protected static String getUserName4UnitTest() {
		return Env.getValue("UNIT_TEST_USER");
	}
}
