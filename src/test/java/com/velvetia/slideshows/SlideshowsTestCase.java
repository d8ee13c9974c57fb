package com.velvetia.slideshows;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.example.SlideshowsExample;
import com.velvetia.slideshows.services.SlidesService;

import java.io.File;
import java.nio.file.Files;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each test against the module as the example wires it, with a temporary static folder.
 */
public abstract class SlideshowsTestCase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected SlideshowsExample host;

	@Before
	public void startHost() throws Exception {
		host = new SlideshowsExample(folder.getRoot());
	}

	protected EntityManager em() {
		return host.get(EntityManager.class);
	}

	/** Fills the cache, so a test can see an event clear it. */
	protected SlidesService cached() {
		SlidesService service = host.get(SlidesService.class);
		service.getSlideShow(-1);
		return service;
	}

	/**
	 * Stores a slideshow with a slide for each text, in that order.
	 */
	protected SlideShow store(String name, String... texts) throws Exception {
		SlideShow show = new SlideShow();
		show.setSlideshowName(name);
		for(String text: texts) {
			Slide s = new Slide();
			s.setSlideText(text);
			s.setSlideShow(show);
			s.setSortOrder(show.getSlides().size());
			show.getSlides().add(s);
		}
		return host.request(l -> {
			em().persist(show);
			return show;
		});
	}

	/**
	 * An image file holding the bytes 1, 2, 3.
	 */
	protected File image(String name) throws Exception {
		File image = folder.newFile(name);
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		return image;
	}

	/**
	 * Loads a slideshow and its slides in a request of its own.
	 */
	protected SlideShow find(Integer id) throws Exception {
		return host.request(l -> {
			SlideShow show = em().find(SlideShow.class, id);
			if(show != null) {
				show.getSlides().size();
			}
			return show;
		});
	}
}
