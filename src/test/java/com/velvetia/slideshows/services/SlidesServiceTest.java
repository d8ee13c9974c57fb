/*
 * Checks SlidesService's lookup caches, which are kept by slideshow id and by name, and the events
 * that empty them. Because request() clears the persistence context, getting back the same
 * instance from two requests can only come from the cache, while a different instance shows the
 * database was read again.
 */
package com.velvetia.slideshows.services;

import static org.junit.Assert.*;

import com.velvetia.slideshows.SlideshowsTestCase;
import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.webhandle.apps.oak.crud.ObjectSort;
import com.velvetia.webhandle.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SlidesServiceTest extends SlideshowsTestCase {
	protected SlidesService service() {
		return host.get(SlidesService.class);
	}

	@Test
	public void lookUpsAreCachedUntilAChange() throws Exception {
		Integer id = store("home", "one").getId();
		SlideShow byName = host.request(l -> service().getSlideShow("home"));
		SlideShow byId = host.request(l -> service().getSlideShow(id));
		// Both lookups return the same object even though the persistence context was cleared
		// between the requests.
		assertSame(byName, host.request(l -> service().getSlideShow("home")));
		assertSame(byId, host.request(l -> service().getSlideShow(id)));
		assertEquals("one", byId.getSlides().get(0).getSlideText());
		// The event is emitted straight onto the bus, outside any request, and must empty both
		// caches.
		host.get(EventBus.class).emit("/object/update", byName);
		assertNotSame(byName, host.request(l -> service().getSlideShow("home")));
		assertNotSame(byId, host.request(l -> service().getSlideShow(id)));
	}

	@Test
	public void withCachingOffEachLookUpReadsTheDatabase() throws Exception {
		Integer id = store("home", "one").getId();
		service().setCaching(false);
		assertNotSame(host.request(l -> service().getSlideShow("home")), host.request(l -> service().getSlideShow("home")));
		assertNotSame(host.request(l -> service().getSlideShow(id)), host.request(l -> service().getSlideShow(id)));
	}

	@Test
	public void anUnknownIdIsCachedAsNullAndAnUnknownNameIsNot() throws Exception {
		assertNull(host.request(l -> service().getSlideShow("nope")));
		// An unknown name leaves no cache entry, while an unknown id is cached with a null value.
		assertFalse(service().getShowsByName().containsKey("nope"));
		assertNull(host.request(l -> service().getSlideShow(-1)));
		assertTrue(service().getShowsById().containsKey(-1));
	}

	/** Sends the event to a filled cache and tells whether it was cleared. */
	protected boolean clears(String event, Object focus) {
		// cached() fills the id cache by looking up id -1, so an empty cache after the event means
		// the event cleared it.
		SlidesService service = cached();
		host.get(EventBus.class).emit(event, focus);
		return service.getShowsById().isEmpty();
	}

	@Test
	public void onlySlidesAndSlideshowsClearTheCache() {
		// Creating a slide or deleting a slideshow clears the cache, and so does a sort of slides.
		// A sort of slideshows, an empty sort, and an update whose object is not a slide or
		// slideshow all leave the cache in place.
		assertTrue(clears("/object/create", new Slide()));
		assertTrue(clears("/object/delete", new SlideShow()));
		assertTrue(clears("/object/sort", new ObjectSort(Arrays.asList(new Slide()))));
		assertFalse(clears("/object/sort", new ObjectSort(Arrays.asList(new SlideShow()))));
		assertFalse(clears("/object/sort", new ObjectSort(Collections.emptyList())));
		assertFalse(clears("/object/update", "a page"));
	}
}
