/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.facesone.context;

import java.beans.FeatureDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * A key/value store of one conversation: it lives in the HTTP session, under a token the JSF view carries in its
 * (saved) attributes, so it survives the post-backs of a page and passes on to the page navigated to in the same
 * request; a new page request starts a new one. A post-back goes on with a copy of the store its view was rendered
 * with, so that the page navigated to leaves that view's store as it was (browser Back, a second tab). Its keys are
 * top-level EL variables (ELResolverImpl).
 * The stubs jar registers ELResolverImpl and PhaseListenerImpl in its META-INF/faces-config.xml.
 */
public class DataContext {
	private static final String TOKEN = DataContext.class.getName() + ".TOKEN";
	private static final String STORES = DataContext.class.getName() + ".STORES";
	/** Conversations kept per HTTP session; the least recently used is dropped beyond this. */
	private static final int MAX_STORES = 20;

	public static Object get(String key) {
		Map<String, Object> store = store(false);
		return store == null ? null : store.get(key);
	}

	public static void put(String key, Object value) {
		store(true).put(key, value);
	}

	static boolean containsKey(String key) {
		Map<String, Object> store = store(false);
		return store != null && store.containsKey(key);
	}

	private static Map<String, Object> store(boolean create) {
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc == null) {
			if (create) {
				throw new IllegalStateException("No JSF request on this thread");
			}
			return null;
		}
		String token = token(fc, create);
		if (token == null) {
			return null;
		}
		Map<String, Map<String, Object>> stores = stores(fc, create);
		if (stores == null) {
			return null;
		}
		synchronized (stores) {
			Map<String, Object> store = stores.get(token);
			if (store == null && create) {
				store = Collections.synchronizedMap(new HashMap<String, Object>());
				stores.put(token, store);
			}
			return store;
		}
	}

	private static String token(FacesContext fc, boolean create) {
		Map<String, Object> request = fc.getExternalContext().getRequestMap();
		String token = (String) request.get(TOKEN);
		if (token == null && create) {
			token = UUID.randomUUID().toString();
			request.put(TOKEN, token);
		}
		return token;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> stores(FacesContext fc, boolean create) {
		Map<String, Object> session = fc.getExternalContext().getSessionMap();
		synchronized (DataContext.class) {
			Map<String, Map<String, Object>> stores = (Map<String, Map<String, Object>>) session.get(STORES);
			if (stores == null && create) {
				stores = new LinkedHashMap<String, Map<String, Object>>(16, 0.75f, true) {
					private static final long serialVersionUID = 1L;

					protected boolean removeEldestEntry(Map.Entry<String, Map<String, Object>> eldest) {
						return size() > MAX_STORES;
					}
				};
				session.put(STORES, stores);
			}
			return stores;
		}
	}

	/** Takes a copy of the store of a restored view into the request, and gives the rendered view the request's token. */
	public static class PhaseListenerImpl implements PhaseListener {
		private static final long serialVersionUID = 1L;

		public PhaseId getPhaseId() {
			return PhaseId.ANY_PHASE;
		}

		public void afterPhase(PhaseEvent event) {
			if (event.getPhaseId() == PhaseId.RESTORE_VIEW) {
				FacesContext fc = event.getFacesContext();
				UIViewRoot root = fc.getViewRoot();
				Map<String, Object> request = fc.getExternalContext().getRequestMap();
				Map<String, Map<String, Object>> stores = stores(fc, false);
				if (root != null && stores != null && request.get(TOKEN) == null) {
					synchronized (stores) {
						Map<String, Object> saved = stores.get(root.getAttributes().get(TOKEN));
						if (saved != null) {
							store(true).putAll(saved);
						}
					}
				}
			}
		}

		public void beforePhase(PhaseEvent event) {
			if (event.getPhaseId() == PhaseId.RENDER_RESPONSE) {
				FacesContext fc = event.getFacesContext();
				String token = token(fc, false);
				if (token != null && fc.getViewRoot() != null) {
					fc.getViewRoot().getAttributes().put(TOKEN, token);
				}
			}
		}
	}

	/** Resolves top-level EL names that are keys of the DataContext. */
	public static class ELResolverImpl extends ELResolver {
		public Object getValue(ELContext context, Object base, Object property) {
			if (base == null && property instanceof String && containsKey((String) property)) {
				context.setPropertyResolved(true);
				return get((String) property);
			}
			return null;
		}

		public Class<?> getType(ELContext context, Object base, Object property) {
			if (base == null && property instanceof String && containsKey((String) property)) {
				context.setPropertyResolved(true);
				Object value = get((String) property);
				return value == null ? Object.class : value.getClass();
			}
			return null;
		}

		public void setValue(ELContext context, Object base, Object property, Object value) {
			if (base == null && property instanceof String && containsKey((String) property)) {
				context.setPropertyResolved(true);
				put((String) property, value);
			}
		}

		public boolean isReadOnly(ELContext context, Object base, Object property) {
			if (base == null && property instanceof String && containsKey((String) property)) {
				context.setPropertyResolved(true);
			}
			return false;
		}

		public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
			return null;
		}

		public Class<?> getCommonPropertyType(ELContext context, Object base) {
			return base == null ? String.class : null;
		}
	}
}
