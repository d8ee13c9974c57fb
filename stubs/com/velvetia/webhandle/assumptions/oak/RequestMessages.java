package com.velvetia.webhandle.assumptions.oak;

/** Stand-in for the host web framework: the messages of one request. */
public class RequestMessages {
}
