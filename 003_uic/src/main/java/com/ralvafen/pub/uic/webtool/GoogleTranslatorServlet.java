package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Routes a posted batch of translations (parameters "language" and "translateString") to
 * GoogleTranslatorController.save, outside JSF; the thread's Hibernate session, which no JSF phase
 * listener closes here, is closed afterwards.
 */
public class GoogleTranslatorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			new GoogleTranslatorController().save(request, response);
		} finally {
			HibernateSession3.closeSession();
		}
	}
}
