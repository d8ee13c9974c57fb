package com.velvetia.webhandle;

/** Stand-in for the host web framework: the call being handled. */
public class InvocationContext {
}
