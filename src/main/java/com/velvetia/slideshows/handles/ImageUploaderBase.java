package com.velvetia.slideshows.handles;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;
import com.velvetia.webhandle.files.StreamableResourceSink;

import java.io.IOException;

import javax.annotation.Resource;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringUtils;

/**
 * This class can be declared as a resource on your implementation of the slide handling classes
 * in order to handle uploading images and storing them where they can be found.
 */
@Resource(type = ImageUploaderBase.class)
public class ImageUploaderBase {
	protected String staticResourcesSinkName = "staticResources";
	protected String imagesDirectoryPrefix = "img/";
	
	/**
	 * Stores the upload only when a non-empty file came with the request, so saving without a new
	 * file keeps the slide's existing imageUrl.
	 */
	protected void handleSlideUpload(Location location, Slide focus, FileItem slideImage) throws IOException {
		if(slideImage != null && slideImage.getSize() > 0) {
			// The file name is the current time in milliseconds, for example "img/<millis>.png".
			String photoUrl = imagesDirectoryPrefix + System.currentTimeMillis() + "." + getExtension(slideImage);
			StreamableResourceSink sink = findSink(location, staticResourcesSinkName);

			sink.write(photoUrl, slideImage.get());
			// The leading "/" makes the stored URL relative to the site root, because the sink
			// path itself has none.
			focus.setImageUrl("/" + photoUrl);
		}
	}
	
	/**
	 * Takes the text after the last dot, so "a.tar.gz" gives "gz". A blank name, a name with no dot,
	 * or a suffix with other characters such as "jp-g", falls back to "jpg".
	 */
	protected String getExtension(FileItem item) {
		String name = item.getName();
		if(StringUtils.isBlank(name)) { return "jpg"; }
		int i = name.lastIndexOf('.');
		name = name.substring(i + 1);
		if(i < 0 || !StringUtils.isAlphanumeric(name)) { return "jpg"; }
		return name;
	}
	
	protected StreamableResourceSink findSink(Location location, String sinkName) {
		return (StreamableResourceSink)new WebAppLocation(location).getServiceByName(sinkName);
	}

	/**
	 * @return the staticResourcesSinkName
	 */
	public String getStaticResourcesSinkName() {
		return staticResourcesSinkName;
	}

	/**
	 * @param staticResourcesSinkName the staticResourcesSinkName to set
	 */
	public void setStaticResourcesSinkName(String staticResourcesSinkName) {
		this.staticResourcesSinkName = staticResourcesSinkName;
	}

	/**
	 * @return the imagesDirectoryPrefix
	 */
	public String getImagesDirectoryPrefix() {
		return imagesDirectoryPrefix;
	}

	/**
	 * @param imagesDirectoryPrefix the imagesDirectoryPrefix to set
	 */
	public void setImagesDirectoryPrefix(String imagesDirectoryPrefix) {
		this.imagesDirectoryPrefix = imagesDirectoryPrefix;
	}
}
