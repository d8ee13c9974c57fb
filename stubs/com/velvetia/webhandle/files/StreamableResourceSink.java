package com.velvetia.webhandle.files;

import java.io.IOException;

/** Stand-in for the host web framework: a place resources are written to by path. */
public interface StreamableResourceSink {
	void write(String path, byte[] data) throws IOException;
}
