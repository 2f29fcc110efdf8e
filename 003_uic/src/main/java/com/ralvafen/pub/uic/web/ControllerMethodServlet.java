package com.ralvafen.pub.uic.web;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Calls the AJAX endpoints of the designer, the methods m(HttpServletRequest, HttpServletResponse) of the class
 * named by the init parameter "controller": the last part of the path names the method, so
 * /ajax/dataModelTree/buildFieldsTree calls DataModelTreeController.buildFieldsTree. Each request gets a new
 * controller; the thread's Hibernate session is closed when the method returns, as at the end of a JSF request.
 */
public class ControllerMethodServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private Class<?> controllerClass;

	public void init() throws ServletException {
		try {
			controllerClass = Class.forName(getInitParameter("controller"));
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		String path = request.getPathInfo();
		Method method;
		try {
			method = controllerClass.getMethod(path == null ? "" : path.substring(path.lastIndexOf('/') + 1),
					HttpServletRequest.class, HttpServletResponse.class);
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		// PageLayoutController.savePageLayout reads the text of its parameters as the servlet default encoding gives
		// it and decodes it again itself (GoogleTranslatorController.save sets UTF-8 before it reads them).
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding("ISO-8859-1");
		}
		response.setContentType("text/plain;charset=UTF-8");
		try {
			method.invoke(controllerClass.newInstance(), request, response);
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getCause());
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			HibernateSession3.closeSession();
		}
	}
}
