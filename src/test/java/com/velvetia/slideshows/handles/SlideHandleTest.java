/*
 * Checks SlideHandle's create, edit, delete and sort posts, and ImageUploaderBase's extension
 * rule. Each handle call runs inside host.request so that it commits. What was stored is then
 * reloaded in a separate request, so the checks read the database rather than objects left in
 * memory.
 */
package com.velvetia.slideshows.handles;

import static org.junit.Assert.*;

import com.velvetia.slideshows.SlideshowsTestCase;
import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.services.SlidesService;
import com.velvetia.webhandle.output.Show;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.Test;

public class SlideHandleTest extends SlideshowsTestCase {
	protected SlideHandle handle() {
		return host.get(SlideHandle.class);
	}

	protected Slide slide(Integer id) throws Exception {
		// Gives null when no slide has that id, which the delete test relies on.
		return host.request(l -> em().find(Slide.class, id));
	}

	@Test
	public void createPostUploadsThenStores() throws Exception {
		Slide slide = new Slide();
		File image = image("photo.gif");
		// The upload is the last argument. The slide receives its id while this request runs, and
		// the test expects a redirect to "/slide/<id>" and an image URL of "/img/<digits>.gif",
		// with the extension taken from "photo.gif".
		Show shown = host.request(l -> (Show)handle().createPost(null, slide, l, null, host.upload(image)));
		assertEquals("/slide/" + slide.getId(), shown.getUrl());
		assertTrue(slide(slide.getId()).getImageUrl().matches("/img/\\d+\\.gif"));
	}

	@Test
	public void editPostReplacesTheImageOnlyWithAFile() throws Exception {
		SlideShow show = store("home", "one");
		Integer id = show.getSlides().get(0).getId();
		File image = image("photo.png");
		// Editing a slide redirects to its slideshow, "/slideshow/<showId>". The second editPost
		// passes null as the file and must leave the stored image URL unchanged.
		Show shown = host.request(l -> (Show)handle().editPost(null, null, em().find(Slide.class, id), l, null, host.upload(image)));
		assertEquals("/slideshow/" + show.getId(), shown.getUrl());
		String url = slide(id).getImageUrl();
		assertTrue(url.matches("/img/\\d+\\.png"));
		host.request(l -> handle().editPost(null, null, em().find(Slide.class, id), l, null, null));
		assertEquals(url, slide(id).getImageUrl());
	}

	@Test
	public void deletePostTakesTheSlideOutOfItsShow() throws Exception {
		SlideShow show = store("home", "one", "two");
		Integer id = show.getSlides().get(0).getId();
		// The test expects the slide row to be gone and its slideshow left with one of its two
		// slides.
		Show shown = host.request(l -> (Show)handle().deletePost(null, null, em().find(Slide.class, id), l, null));
		assertEquals("/slideshow/" + show.getId(), shown.getUrl());
		assertNull(slide(id));
		assertEquals(1, find(show.getId()).getSlides().size());
	}

	@Test
	public void sortPostOrdersTheShowsSlides() throws Exception {
		SlideShow show = store("home", "a", "b", "c");
		List<Slide> slides = show.getSlides();
		// cached() fills the cache first, so an empty cache afterwards shows that the sort event
		// cleared it. The ids are sent in the order c, a, b, so the stored order reads "cab" and
		// the last slide gets sortOrder 2.
		SlidesService service = cached();
		host.request(l -> handle().sortPost(null, Arrays.asList(slides.get(2).getId(), slides.get(0).getId(), slides.get(1).getId())));
		assertTrue(service.getShowsById().isEmpty());
		List<Slide> sorted = find(show.getId()).getSlides();
		assertEquals("cab", sorted.get(0).getSlideText() + sorted.get(1).getSlideText() + sorted.get(2).getSlideText());
		assertEquals(Integer.valueOf(2), sorted.get(2).getSortOrder());
	}

	@Test
	public void getExtensionTakesTheLastAlphanumericSuffix() {
		ImageUploaderBase uploader = host.get(ImageUploaderBase.class);
		DiskFileItemFactory files = new DiskFileItemFactory();
		// Only the last suffix is kept, so "a.tar.gz" gives "gz". A blank name, a suffix
		// containing "-", and a name with no dot all fall back to "jpg".
		assertEquals("gz", uploader.getExtension(files.createItem("slideImage", null, false, "a.tar.gz")));
		assertEquals("jpg", uploader.getExtension(files.createItem("slideImage", null, false, " ")));
		assertEquals("jpg", uploader.getExtension(files.createItem("slideImage", null, false, "photo.jp-g")));
		assertEquals("jpg", uploader.getExtension(files.createItem("slideImage", null, false, "photo")));
	}
}
