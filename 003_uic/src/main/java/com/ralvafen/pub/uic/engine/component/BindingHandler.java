package com.ralvafen.pub.uic.engine.component;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;

import javax.el.ELException;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Handler of the tag <code>&lt;uic:binding var="value" path="policy.holderName"&gt;</code>: inside the tag's
 * body the EL variable <code>var</code> stands for the expression <code>#{path}</code>. The page object model
 * holds the bound names as text (e.g. {@link com.ralvafen.pub.uic.engine.ObjField#getFieldName()}), so the
 * templates of the runtime engine bind their inputs and lists through this tag. A blank path leaves the
 * variable as it is.
 */
public class BindingHandler extends TagHandler {

	private final TagAttribute var;
	private final TagAttribute path;

	public BindingHandler(TagConfig config) {
		super(config);
		this.var = getRequiredAttribute("var");
		this.path = getRequiredAttribute("path");
	}

	public void apply(FaceletContext ctx, UIComponent parent) throws IOException, FacesException, ELException {
		String name = var.getValue(ctx);
		String boundPath = path.getValue(ctx);
		VariableMapper mapper = ctx.getVariableMapper();
		ValueExpression saved = mapper.resolveVariable(name);
		if (StringUtils.isNotBlank(boundPath)) {
			mapper.setVariable(name, ctx.getExpressionFactory().createValueExpression(ctx,
					"#{" + boundPath.trim() + "}", Object.class));
		}
		try {
			nextHandler.apply(ctx, parent);
		} finally {
			mapper.setVariable(name, saved);
		}
	}
}
