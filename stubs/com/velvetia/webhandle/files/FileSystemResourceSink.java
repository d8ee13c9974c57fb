package com.velvetia.webhandle.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for the host web framework: a sink over a folder. */
public class FileSystemResourceSink implements StreamableResourceSink {
	protected File folder;

	public FileSystemResourceSink(File folder) {
		this.folder = folder;
	}

	public void write(String path, byte[] data) throws IOException {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}
}
