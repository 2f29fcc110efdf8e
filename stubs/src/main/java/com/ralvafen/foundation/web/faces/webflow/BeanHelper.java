/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.webflow;

import javax.el.ELContext;
import javax.faces.context.FacesContext;

import org.springframework.context.ApplicationContext;

/** Looks beans up by name: through JSF's EL (managed beans, scoped attributes, Spring) or in Spring alone. */
public class BeanHelper {
	/** @return the bean EL knows by that name, else the Spring bean, else null */
	public static Object getBean(String name) {
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null) {
			ELContext elContext = fc.getELContext();
			// the look-up may run inside another EL evaluation, whose state is kept
			boolean resolved = elContext.isPropertyResolved();
			try {
				elContext.setPropertyResolved(false);
				Object bean = fc.getApplication().getELResolver().getValue(elContext, null, name);
				if (elContext.isPropertyResolved() && bean != null) {
					return bean;
				}
			} finally {
				elContext.setPropertyResolved(resolved);
			}
		}
		return getSpringBean(name);
	}

	/** @return the bean of the Spring root context, or null when it has none of that name */
	public static Object getSpringBean(String name) {
		ApplicationContext ac = ApplicationContextLocator.getCurrentInstance().getApplicationContext();
		if (ac == null || !ac.containsBean(name)) {
			return null;
		}
		return ac.getBean(name);
	}
}
