/*
 * Checks what SlideshowPageDataLoader puts into a page's Location. The inputs are the template
 * data, given as key and value pairs, and an optional pageIsEditable flag. Each page is loaded in
 * its own request, and the test reads the Location that comes back.
 */
package com.velvetia.slideshows.pagedataloaders;

import static com.velvetia.slideshows.pagedataloaders.SlideshowPageDataLoader.LOAD_SINGLE_SLIDESHOW_BY_ID_KEY;
import static com.velvetia.slideshows.pagedataloaders.SlideshowPageDataLoader.LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY;
import static com.velvetia.slideshows.pagedataloaders.SlideshowPageDataLoader.SINGLE_SLIDESHOW_LOCATION_KEY;
import static org.junit.Assert.*;

import com.velvetia.slideshows.SlideshowsTestCase;
import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.data.SlideStatus;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.templates.TripartateTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SlideshowPageDataLoaderTest extends SlideshowsTestCase {
	/** Loads a page whose template data are the given keys and values. */
	protected Location load(Boolean pageIsEditable, String... keysAndValues) throws Exception {
		Map<String, String> data = new HashMap<>();
		// Arguments are read in key and value pairs, so an odd count throws an
		// ArrayIndexOutOfBoundsException. For example, ("a", "1", "b") fails when it reaches index
		// 3.
		for(int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return host.request(l -> {
			// A null flag leaves "pageIsEditable" unset, which is tested as a third case besides
			// true and false.
			if(pageIsEditable != null) {
				l.put("pageIsEditable", pageIsEditable);
			}
			host.get(SlideshowPageDataLoader.class).loadData(null, l, new TripartateTemplate(data), "index");
			return l;
		});
	}

	@Test
	public void loadsTheShowByNameWithItsShowableSlides() throws Exception {
		Integer id = store("home", "shown", "hidden", "unset").getId();
		host.request(l -> {
			List<Slide> slides = em().find(SlideShow.class, id).getSlides();
			// The second slide is hidden and the third has no status. Two showable slides, neither
			// of them "hidden", means a slide with no status still counts as shown.
			slides.get(1).setSlideStatus(SlideStatus.HIDE);
			slides.get(2).setSlideStatus(null);
			return null;
		});
		Location location = load(null, LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY, "home");
		// Each template data value must also appear in the Location under "template_data_"
		// followed by its key.
		assertEquals("home", location.get("template_data_" + LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY));
		List<Slide> showable = ((SlideShow)location.get(SINGLE_SLIDESHOW_LOCATION_KEY)).getShowableSlides();
		assertEquals(2, showable.size());
		assertFalse(showable.get(0).getSlideText().equals("hidden") || showable.get(1).getSlideText().equals("hidden"));
	}

	@Test
	public void theIdWinsOverTheName() throws Exception {
		String id = store("a").getId().toString();
		store("b");
		// When both keys are given, the slideshow named by the id is loaded, while both values are
		// still copied into the Location.
		Location location = load(null, LOAD_SINGLE_SLIDESHOW_BY_ID_KEY, id, LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY, "b");
		assertEquals("a", ((SlideShow)location.get(SINGLE_SLIDESHOW_LOCATION_KEY)).getSlideshowName());
		assertEquals(id, location.get("template_data_" + LOAD_SINGLE_SLIDESHOW_BY_ID_KEY));
		assertEquals("b", location.get("template_data_" + LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY));
	}

	@Test
	public void aNonNumericIdPutsNothing() throws Exception {
		// A size of 1 counts only the pageIsEditable entry put above. With a non-numeric id and no
		// stored slideshows, the loader must add nothing, not even a template_data_ copy.
		assertEquals(1, load(true, LOAD_SINGLE_SLIDESHOW_BY_ID_KEY, "x").size());
	}

	@Test
	public void slideshowNamesAreOfferedOnlyOnAnEditablePage() throws Exception {
		store("home");
		assertEquals("[home]", load(true).get("availableSlideshowNames").toString());
		// The list of names is offered only when pageIsEditable is true; false and unset both
		// leave it out.
		assertFalse(load(false).containsKey("availableSlideshowNames"));
		assertFalse(load(null).containsKey("availableSlideshowNames"));
	}
}
