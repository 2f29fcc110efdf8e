package com.ralvafen.pub.uic.engine.component;

import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;
import com.sun.facelets.tag.jsf.ComponentSupport;

import javax.el.ExpressionFactory;
import javax.faces.component.ActionSource2;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.MethodExpressionActionListener;

import org.apache.commons.lang.StringUtils;

/**
 * Handler of the tag <code>&lt;uic:action action="..." actionListener="..."/&gt;</code> inside a command
 * component. A configured button holds its action (an outcome or <code>#{bean.method}</code>) and its action
 * listener (<code>bean.method</code>, e.g. {@link com.ralvafen.pub.uic.engine.Constants#ON_THE_FLY_SERVICE_HANDLER})
 * as text; they become the command's method expressions when the command is created.
 */
public class ActionHandler extends TagHandler {

	private final TagAttribute action;
	private final TagAttribute actionListener;

	public ActionHandler(TagConfig config) {
		super(config);
		this.action = getAttribute("action");
		this.actionListener = getAttribute("actionListener");
	}

	public void apply(FaceletContext ctx, UIComponent parent) {
		if (!(parent instanceof ActionSource2) || !ComponentSupport.isNew(parent)) {
			return;
		}
		ActionSource2 command = (ActionSource2) parent;
		ExpressionFactory factory = ctx.getExpressionFactory();
		String outcome = action == null ? null : action.getValue(ctx);
		if (StringUtils.isNotBlank(outcome)) {
			command.setActionExpression(factory.createMethodExpression(ctx, outcome.trim(), String.class, new Class[0]));
		}
		String listener = actionListener == null ? null : actionListener.getValue(ctx);
		if (StringUtils.isNotBlank(listener)) {
			String expression = JSFHelper.isExpression(listener) ? listener.trim() : "#{" + listener.trim() + "}";
			command.addActionListener(new MethodExpressionActionListener(factory.createMethodExpression(ctx,
					expression, null, new Class[] { ActionEvent.class })));
		}
	}
}
