package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.foundation.web.faces.webflow.ApplicationContextLocator;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * This factory class is used to create an implementation of
 * {@link IPageBuilder}
 */
public class PageBuilderFactory {

	private static final PageBuilderFactory pageBuilderFactory = new PageBuilderFactory();

	private static final String RUNTIME_MODE_PAGE_BUILDER = "runtimeModePageBuilder";
	/**
	 * page builder type of JAVA API
	 */
	private static final String PAGE_BUILDER_TYPE_JAVA_API = "JAVA_API";
	/**
	 * page builder type of XML
	 */
	private static final String PAGE_BUILDER_TYPE_XML = "XML";
	
	private PageBuilderFactory() {

	}

	public static PageBuilderFactory getCurrentInstance() {
		return pageBuilderFactory;
	}

	/**
	 * create {@link IPageBuilder} with type and page name
	 * 
	 * @param type
	 * @param pageName
	 * @return
	 */
	public IPageBuilder getPageBuilder(String type, String pageName) {
		// A blank page name returns null before any bean lookup, so callers must handle a null
		// result as well as the exception.
		if (StringUtils.isBlank(pageName)) {
			return null;
		}

		ApplicationContext ac = ApplicationContextLocator
				.getCurrentInstance().getApplicationContext();
		IPageBuilder pageBuilder = null;
		// The type is matched ignoring case. JAVA_API uses the page name itself as the bean name.
		// Any other type, including null, falls back to the runtime mode builder.
		if (PAGE_BUILDER_TYPE_JAVA_API.equalsIgnoreCase(type)) {
			pageBuilder = (IPageBuilder) ac.getBean(pageName);
		} else if (PAGE_BUILDER_TYPE_XML.equalsIgnoreCase(type)) {
			// not supported yet
		} else {
			pageBuilder = (IPageBuilder) ac
					.getBean(RUNTIME_MODE_PAGE_BUILDER);
		}

		// The XML branch leaves the builder null, so that type always ends here.
		if (pageBuilder == null) {
			throw new PageBuildingException("Can't find pageBuilder");
		}

		return pageBuilder;
	}
}
