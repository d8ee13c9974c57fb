/*
 * Builds the slideshows module by hand and runs calls against it the way a web host would. The
 * constructor first creates one instance of each class in MODULE, then fills every @Resource field
 * from the type-keyed parts map, then registers each instance on a single shared EventBus.
 * request() runs a call inside a transaction on the single shared EntityManager and clears that
 * EntityManager's persistence context afterwards. upload() turns a file on disk into a multipart
 * FileItem. main uses these in order: it creates a slideshow, adds one slide per argument, then
 * loads the slideshow as a page would and prints it.
 */
package com.velvetia.slideshows.example;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.handles.ImageUploaderBase;
import com.velvetia.slideshows.handles.SlideHandle;
import com.velvetia.slideshows.handles.SlideShowHandle;
import com.velvetia.slideshows.pagedataloaders.SlideshowPageDataLoader;
import com.velvetia.slideshows.services.SlidesService;
import com.velvetia.webhandle.InvocationContext;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.eventbus.EventBus;
import com.velvetia.webhandle.files.FileSystemResourceSink;
import com.velvetia.webhandle.templates.TripartateTemplate;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Does the web host's part, as a stand-in for the host web framework: creates the module's classes,
 * hands them their resources, runs each request in its own transaction and hands uploads in.
 */
public class SlideshowsExample {
	protected static final List<Class<?>> MODULE = Arrays.asList(SlidesService.class, ImageUploaderBase.class,
			SlideHandle.class, SlideShowHandle.class, SlideshowPageDataLoader.class);

	/**
	 * One request, run with its Location.
	 */
	public interface Request<R> {
		/**
		 * The Location passed in is a new one built from the app's Location for each request, so
		 * values put into it during one request are not there in the next.
		 */
		R run(Location location) throws Exception;
	}

	/**
	 * One EntityManager serves every part and every request. Because request() clears it after
	 * each call, entities returned by one request are detached in the next.
	 */
	protected EntityManager entityManager = Persistence.createEntityManagerFactory("slideshows").createEntityManager();
	protected EventBus eventBus = new EventBus();
	protected Location webApp = new Location();
	/**
	 * Keys are exact classes, so a lookup by a supertype or an interface finds nothing. The map
	 * holds the EntityManager, the EventBus and one instance of each MODULE class.
	 */
	protected Map<Class<?>, Object> parts = new HashMap<>();

	public SlideshowsExample(File staticFolder) throws ReflectiveOperationException {
		webApp.put("staticResources", new FileSystemResourceSink(staticFolder));
		parts.put(EntityManager.class, entityManager);
		parts.put(EventBus.class, eventBus);
		// Every part is created before any field is filled, so a @Resource field can receive a
		// part that appears later in MODULE. Each class needs an accessible no-argument
		// constructor, or a ReflectiveOperationException is thrown here.
		for(Class<?> c: MODULE) {
			parts.put(c, c.getDeclaredConstructor().newInstance());
		}
		for(Class<?> c: MODULE) {
			Object part = parts.get(c);
			// This walks up the superclass chain, so inherited fields such as CRUDHandle's
			// entityManager and applicationEventBus are filled too.
			for(Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
				for(Field f: k.getDeclaredFields()) {
					if(f.isAnnotationPresent(Resource.class)) {
						f.setAccessible(true);
						// A field whose exact type is not a key in parts is set to null; no error
						// is raised.
						f.set(part, parts.get(f.getType()));
					}
				}
			}
			// Every part shares the same bus, so an event emitted by one part reaches listener
			// methods on any other. The tests rely on this when a handle's change clears
			// SlidesService's cache.
			eventBus.register(part);
		}
	}

	public <P> P get(Class<P> type) {
		// Returns null when the type is not a key, because casting null gives null.
		return type.cast(parts.get(type));
	}

	/**
	 * Runs one request in its own transaction; the next request starts with a cleared persistence context.
	 */
	public <R> R request(Request<R> call) throws Exception {
		// Because the EntityManager is shared, a request() nested inside another would call
		// begin() on a transaction that is already active, which JPA rejects with an
		// IllegalStateException.
		EntityTransaction tx = entityManager.getTransaction();
		tx.begin();
		try {
			R result = call.run(new Location(webApp));
			tx.commit();
			return result;
		} finally {
			// The transaction is still active here only when run threw before commit; its changes
			// are rolled back and the exception propagates.
			if(tx.isActive()) {
				tx.rollback();
			}
			// Clearing detaches everything, so each request rereads from the database. This is why
			// main refinds the slideshow by id instead of reusing home.
			entityManager.clear();
		}
	}

	/**
	 * The file as the upload "slideImage" of a request.
	 */
	public FileItem upload(File file) throws IOException {
		// The content type is guessed from the file's extension and is null when the extension is
		// not recognised. Passing false marks the item as a file rather than a form field.
		FileItem item = new DiskFileItemFactory().createItem("slideImage", URLConnection.guessContentTypeFromName(file.getName()), false, file.getName());
		try(OutputStream out = item.getOutputStream()) {
			Files.copy(file.toPath(), out);
		}
		return item;
	}

	/**
	 * Creates the slideshow "home" with a slide for each image file named, then shows it as a page naming it would.
	 */
	public static void main(String[] args) throws Exception {
		File folder = new File("target/static");
		SlideshowsExample host = new SlideshowsExample(folder);
		SlideShowHandle handle = host.get(SlideShowHandle.class);
		SlideShow home = new SlideShow();
		home.setSlideshowName("home");
		host.request(l -> handle.createPost(new InvocationContext(), home, l, new RequestMessages()));
		for(String name: args) {
			Slide slide = new Slide();
			slide.setSlideText(name);
			FileItem image = host.upload(new File(name));
			// home is detached at this point, so the slideshow is loaded again inside this
			// request. Each slide is stored in its own transaction.
			host.request(l -> handle.createSlide(l, host.entityManager.find(SlideShow.class, home.getId()), slide, image));
		}
		Map<String, String> data = Collections.singletonMap(SlideshowPageDataLoader.LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY, "home");
		SlideShow shown = host.request(l -> {
			// The request is null because this host has no servlet request. The loaded slideshow
			// is read back from the Location under SINGLE_SLIDESHOW_LOCATION_KEY.
			host.get(SlideshowPageDataLoader.class).loadData(null, l, new TripartateTemplate(data), "index");
			return (SlideShow)l.get(SlideshowPageDataLoader.SINGLE_SLIDESHOW_LOCATION_KEY);
		});
		System.out.println("Slideshow " + shown.getSlideshowName() + ":");
		for(Slide s: shown.getShowableSlides()) {
			System.out.println(s.getSlideText() + " " + s.getImageUrl());
		}
		System.out.println("Images in " + folder.getAbsolutePath());
	}
}
