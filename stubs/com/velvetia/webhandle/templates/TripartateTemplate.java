package com.velvetia.webhandle.templates;

import java.util.Map;

/** Stand-in for the host web framework: a page template with the data its editor set. */
public class TripartateTemplate implements TemplateInstance {
	protected Map<String, String> templateData;

	public TripartateTemplate(Map<String, String> templateData) {
		this.templateData = templateData;
	}

	public Map<String, String> getTemplateData() {
		return templateData;
	}
}
