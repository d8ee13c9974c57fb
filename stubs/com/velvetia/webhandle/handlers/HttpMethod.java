package com.velvetia.webhandle.handlers;

/** Stand-in for the host web framework. */
public enum HttpMethod {
	GET,
	POST;
}
