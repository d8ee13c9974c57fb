/*
 * Checks SlideShowHandle's list, form and post methods and its nested slide creation against the
 * database and a temporary static folder. Template names are built from the prefix
 * "slideshow/slideshow/", and slide templates from "slideshow/slide/". Tests that change data fill
 * SlidesService's cache first and then expect it to be empty, which shows that the emitted event
 * cleared it.
 */
package com.velvetia.slideshows.handles;

import static org.junit.Assert.*;

import com.velvetia.slideshows.SlideshowsTestCase;
import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.services.SlidesService;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.dob.tables.TableDataModel;
import com.velvetia.webhandle.output.Show;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class SlideShowHandleTest extends SlideshowsTestCase {
	protected SlideShowHandle handle() {
		return host.get(SlideShowHandle.class);
	}

	@Test
	public void listShowsEveryStoredSlideshow() throws Exception {
		store("a");
		store("b");
		Location location = new Location();
		// list writes into the Location passed to it rather than l. Its table has one row per
		// stored slideshow, which is two here.
		assertEquals("slideshow/slideshow/list", host.request(l -> handle().list(location)));
		assertEquals(2, ((TableDataModel)location.get("table")).getRows().size());
	}

	@Test
	public void createFormHasPropertyNamesAndNoSlidesTable() throws Exception {
		Location location = new Location();
		// With no slideshow in focus, the create form gets propertyNames, including slideshowName,
		// but no slidesTable.
		assertEquals("slideshow/slideshow/create", host.request(l -> handle().createForm(null, location)));
		assertTrue(((List<?>)location.get("propertyNames")).contains("slideshowName"));
		assertFalse(location.containsKey("slidesTable"));
	}

	@Test
	public void createPostStoresAndRedirectsToTheNewShow() throws Exception {
		SlidesService service = cached();
		SlideShow show = new SlideShow();
		show.setSlideshowName("home");
		Show shown = host.request(l -> (Show)handle().createPost(null, show, l, null));
		assertEquals("/slideshow/" + show.getId(), shown.getUrl());
		assertTrue(service.getShowsById().isEmpty());
		// The names are read inside a request because the lookup reads the database; the slideshow
		// just created must be listed as "home".
		assertEquals("[home]", host.request(l -> service.getSlideshowNames()).toString());
	}

	@Test
	public void editFormListsTheSlidesWithANestedCreateLink() throws Exception {
		SlideShow show = store("home", "one", "two");
		assertEquals("slideshow/slide/tileData", host.request(l -> {
			// The edit form gets a slidesTable with one row per slide and a slideText column, but
			// no imageUrl or sortOrder column. Its create link is nested under the slideshow as
			// "/slideshow/<id>/create-slide". The tile templates use the slide prefix, so the
			// value returned here is expected to be "slideshow/slide/tileData".
			assertEquals("slideshow/slideshow/edit", handle().editForm(null, em().find(SlideShow.class, show.getId()), l));
			TableDataModel table = (TableDataModel)l.get("slidesTable");
			assertEquals(2, table.getRows().size());
			assertTrue(table.getColumns().contains("slideText"));
			assertFalse(table.getColumns().contains("imageUrl") || table.getColumns().contains("sortOrder"));
			assertEquals("/slideshow/" + show.getId() + "/create-slide", table.getCreateNewURL());
			assertEquals("slideshow/slide/tile", l.get("tileTemplate"));
			return l.get("tileDataTemplate");
		}));
	}

	@Test
	public void editPostRenamesAndClearsTheCache() throws Exception {
		Integer id = store("home").getId();
		SlidesService service = cached();
		Show shown = host.request(l -> {
			// The rename is made on the managed entity within the same request as editPost, which
			// then redirects to the list at "/slideshow".
			SlideShow show = em().find(SlideShow.class, id);
			show.setSlideshowName("renamed");
			return (Show)handle().editPost(null, null, show, l, null);
		});
		assertEquals("/slideshow", shown.getUrl());
		assertTrue(service.getShowsById().isEmpty());
		assertEquals("renamed", find(id).getSlideshowName());
	}

	@Test
	public void deletePostRemovesTheShowAndItsSlides() throws Exception {
		Integer id = store("home", "one").getId();
		SlidesService service = cached();
		Show shown = host.request(l -> (Show)handle().deletePost(null, null, em().find(SlideShow.class, id), l, null));
		assertEquals("/slideshow", shown.getUrl());
		assertTrue(service.getShowsById().isEmpty());
		assertNull(find(id));
		// The count runs across every Slide row, so 0 shows that deleting a slideshow also removed
		// its slide.
		assertEquals(0L, (long)host.request(l -> em().createQuery("select count(s) from Slide s", Long.class).getSingleResult()));
	}

	@Test
	public void createSlideFormPutsTheSlideshowId() throws Exception {
		Location location = new Location();
		// This runs outside any request because it only fills the Location; the id is stored as
		// the Integer 7.
		assertEquals("slideshow/slide/create", handle().createSlideForm(location, 7));
		assertEquals(7, location.get("slideshowId"));
	}

	@Test
	public void createSlideStoresTheImageAndBothSides() throws Exception {
		Integer id = store("home").getId();
		SlidesService service = cached();
		File image = image("photo.png");
		// The slide must end up linked from both sides: it is in the slideshow's list and its
		// slideShow points back. The uploaded bytes 1, 2, 3 must be written under the static
		// folder at the image URL's path, for example "/img/<digits>.png".
		Show shown = host.request(l -> (Show)handle().createSlide(l, em().find(SlideShow.class, id), new Slide(), host.upload(image)));
		assertEquals("/slideshow/" + id, shown.getUrl());
		assertTrue(service.getShowsById().isEmpty());
		Slide slide = find(id).getSlides().get(0);
		assertEquals(id, slide.getSlideShow().getId());
		assertTrue(slide.getImageUrl(), slide.getImageUrl().matches("/img/\\d+\\.png"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder.getRoot(), slide.getImageUrl()).toPath()));
	}

	@Test
	public void createSlideWithoutAFileWritesNoImage() throws Exception {
		Integer id = store("home").getId();
		File empty = folder.newFile("empty.png");
		// A null file and a zero-length file must both leave the image URL null and must not
		// create an "img" folder.
		host.request(l -> handle().createSlide(l, em().find(SlideShow.class, id), new Slide(), null));
		host.request(l -> handle().createSlide(l, em().find(SlideShow.class, id), new Slide(), host.upload(empty)));
		for(Slide slide: find(id).getSlides()) {
			assertNull(slide.getImageUrl());
		}
		assertFalse(new File(folder.getRoot(), "img").exists());
	}
}
