package com.velvetia.page.editor.interfaces;

import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.templates.TemplateInstance;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the host web framework: puts what a page's template needs into its Location. */
public interface PageDataLoader {
	void loadData(HttpServletRequest request, Location location, TemplateInstance template, String page);
}
