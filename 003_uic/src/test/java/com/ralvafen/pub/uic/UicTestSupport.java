package com.ralvafen.pub.uic;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;

import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.render.RenderKitFactory;
import javax.sql.DataSource;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Shared by the tests: the program's own Spring context and mappings on an in-memory H2 database with the shipped
 * schema and seed SQL, transactions as the controllers run them, and a mock JSF request for the controllers.
 */
public final class UicTestSupport {
	private UicTestSupport() {
	}

	/**
	 * Starts uic-context.xml on the in-memory database of this name (one per test class), then runs these SQL files
	 * (Spring resource locations) on it. A Hibernate session that another test class left on the thread is closed
	 * first: it would still read that class's database.
	 */
	public static ClassPathXmlApplicationContext startContext(String databaseName, String... sqlFiles) {
		HibernateSession3.closeSession();
		System.setProperty("uic.jdbc.url", "jdbc:h2:mem:" + databaseName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("uic-context.xml");
		for (String sqlFile : sqlFiles) {
			new ResourceDatabasePopulator(context.getResource(sqlFile)).execute((DataSource) context.getBean("dataSource"));
		}
		return context;
	}

	/** Closes the thread's Hibernate session and the context. */
	public static void closeContext(ClassPathXmlApplicationContext context) {
		HibernateSession3.closeSession();
		context.close();
	}

	public static Object inTransaction(CallbackHandler handler) {
		Object result = new TransactionTemplate().doInTransaction(handler);
		HibernateSessionManager3.currentSession().clear();
		return result;
	}

	/**
	 * Makes a new current FacesContext for one request of a mock servlet container, with these request parameters
	 * (name, value, name, value...); its view is viewId.
	 */
	public static FacesContext facesRequest(String viewId, String... parameters) {
		MockServletContext servletContext = new MockServletContext();
		MockHttpSession session = new MockHttpSession();
		session.setServletContext(servletContext);
		MockHttpServletRequest request = new MockHttpServletRequest(session);
		request.setServletContext(servletContext);
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		FactoryFinder.releaseFactories();
		FactoryFinder.setFactory(FactoryFinder.APPLICATION_FACTORY, "org.apache.myfaces.test.mock.MockApplicationFactory");
		FactoryFinder.setFactory(FactoryFinder.FACES_CONTEXT_FACTORY, "org.apache.myfaces.test.mock.MockFacesContextFactory");
		FactoryFinder.setFactory(FactoryFinder.LIFECYCLE_FACTORY, "org.apache.myfaces.test.mock.lifecycle.MockLifecycleFactory");
		FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, "org.apache.myfaces.test.mock.MockRenderKitFactory");
		LifecycleFactory lifecycles = (LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
		FacesContext facesContext = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
				.getFacesContext(servletContext, request, new MockHttpServletResponse(),
						lifecycles.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
		((MockFacesContext) facesContext).setApplication(
				((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
		UIViewRoot root = new UIViewRoot();
		root.setViewId(viewId);
		root.setRenderKitId(RenderKitFactory.HTML_BASIC_RENDER_KIT);
		facesContext.setViewRoot(root);
		return facesContext;
	}

	/** The request scope of the current FacesContext, where the tests put the managed beans a controller looks up. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> requestMap() {
		return FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
	}
}
