package com.velvetia.webhandle;

/** Stand-in for the host web framework: the web app's Location, reached from a request's. */
public class WebAppLocation {
	protected Location location;

	public WebAppLocation(Location location) {
		this.location = location.webApp;
	}

	public Object getServiceByName(String name) {
		return location.get(name);
	}
}
