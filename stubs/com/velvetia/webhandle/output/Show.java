package com.velvetia.webhandle.output;

/** Stand-in for the host web framework: a redirect to url. */
public class Show {
	protected String url;

	public Show(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
