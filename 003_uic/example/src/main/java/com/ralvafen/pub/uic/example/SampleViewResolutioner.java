package com.ralvafen.pub.uic.example;

import com.ralvafen.pub.uic.engine.webflow.View;
import com.ralvafen.pub.uic.engine.webflow.ViewResolutioner;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's "viewResolutioner" bean: maps the id of /uic_dynamic/&lt;id&gt; to a configured page, from the
 * entries "&lt;id&gt; = &lt;namespace id&gt;@&lt;page name&gt;@&lt;page version&gt;" of uic-host-context.xml.
 */
public class SampleViewResolutioner implements ViewResolutioner {

	private Map<String, String> views = new HashMap<String, String>();

	public void setViews(Map<String, String> views) {
		this.views = views;
	}

	public View getView(String viewIdentity) {
		String entry = views.get(viewIdentity);
		if (entry == null) {
			throw new IllegalArgumentException("No view named " + viewIdentity);
		}
		String[] parts = entry.split("@");
		View view = new View();
		view.setNamespace(parts[0]);
		view.setPageName(parts[1]);
		view.setPageVersion(parts[2]);
		return view;
	}
}
