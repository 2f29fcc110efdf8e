/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.facesone.component.layout;

import java.io.IOException;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

/**
 * Facelets handler of a component whose content is a template: after the component is created or found, the
 * template getTemplate names is included as its children (between beforeInclude and afterInclude), followed by
 * the tag's own body.
 */
public abstract class TemplateHandler extends ComponentHandler {
	public TemplateHandler(ComponentConfig config) {
		super(config);
	}

	/** @return the path of the template, e.g. "/WEB-INF/x.xhtml" (from the web root) or relative to this page */
	protected abstract String getTemplate(FaceletContext ctx, UIComponent c);

	protected void beforeInclude(FaceletContext ctx, UIComponent c) {
	}

	protected void afterInclude(FaceletContext ctx, UIComponent c) {
	}

	protected void applyNextHandler(FaceletContext ctx, UIComponent c)
			throws IOException, FacesException, ELException {
		beforeInclude(ctx, c);
		try {
			ctx.includeFacelet(c, getTemplate(ctx, c));
		} finally {
			afterInclude(ctx, c);
		}
		super.applyNextHandler(ctx, c);
	}
}
