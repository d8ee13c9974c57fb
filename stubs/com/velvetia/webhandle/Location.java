package com.velvetia.webhandle;

import java.util.HashMap;

/** Stand-in for the host web framework: the named values of the web app or of one request. */
public class Location extends HashMap<String, Object> {
	protected Location webApp;

	public Location() {
		webApp = this;
	}

	/**
	 * Starts a request's Location from the web app's, where its services are found.
	 */
	public Location(Location webApp) {
		this.webApp = webApp;
	}
}
