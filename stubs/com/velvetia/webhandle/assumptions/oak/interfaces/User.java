package com.velvetia.webhandle.assumptions.oak.interfaces;

/** Stand-in for the host web framework: the signed-in user. */
public interface User {
}
