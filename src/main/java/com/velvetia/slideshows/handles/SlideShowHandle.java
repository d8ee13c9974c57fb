/*
 * Provides CRUD for slideshows under /slideshow for the page-editors role, plus a nested flow for
 * adding slides to one show. The GET create-slide route exposes the show id and renders the slide
 * create form. The POST route uploads the image, links slide and show in both directions, emits
 * create and update events, and redirects to the show. When a show is displayed, addAssociatedData
 * asks SlideHandle for a slide table whose create link points back at this nested route.
 */
package com.velvetia.slideshows.handles;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.services.SlidesService;
import com.velvetia.webhandle.Inject;
import com.velvetia.webhandle.InvocationContext;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.NotNull;
import com.velvetia.webhandle.apps.oak.crud.CRUDHandle;
import com.velvetia.webhandle.assumptions.oak.dob.tables.TableDataModel;
import com.velvetia.webhandle.composites.db.Db;
import com.velvetia.webhandle.output.Show;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.io.IOException;

import javax.annotation.Resource;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.commons.fileupload.FileItem;

@Resource(
	type = SlideShowHandle.class
)
@RolesAllowed(
	value = {"page-editors"}
)
@Path("/slideshow")
public class SlideShowHandle extends CRUDHandle<SlideShow> {
	
	@Resource
	protected SlidesService slidesService;
	
	// Used to build the slides table and to reuse the slide tile templates on a slideshow page.
	@Resource
	protected SlideHandle slideHandle;
	
	@Resource
	protected ImageUploaderBase imageUploaderBase;
	
	public String getTemplatePrefix() {
		return "slideshow/slideshow/";
	}
	
	
	
	@Path("/{id:\\d+}/create-slide")
	@GET
	@Template
	@Wrap("app_page")
	public Object createSlideForm(Location location, Integer id) {
		// Stored under slideshowId, the same name the POST route's path variable uses.
		location.put("slideshowId", id);
		// Renders the same create form that SlideHandle's templates use, found by its full
		// template path.
		return "slideshow/slide/create";
	}
	
	@Path("/{slideshowId:\\d+}/create-slide")
	@POST
	@Template
	@Wrap("app_page")
	public Object createSlide(Location location, @Db("slideshowId") SlideShow slideShow, @NotNull @Inject Slide slide, FileItem slideImage) throws IOException {
		// The upload runs first so the slide carries its image URL before the events below are
		// emitted.
		imageUploaderBase.handleSlideUpload(location, slide, slideImage);

		slideShow.getSlides().add(slide);
		// Both sides are set so the show's slide list and the slide's back-reference agree.
		slide.setSlideShow(slideShow);
		
		// SlidesService listens on these topics and clears its cache, so without a bus cached
		// shows would stay stale after this change.
		if(applicationEventBus != null) {
			applicationEventBus.emit("/object/create", slide);
			applicationEventBus.emit("/object/update", slideShow);
		}
		// For show id 7 this redirects to getUrlPrefix() followed by "/7".
		return new Show(getUrlPrefix() + "/" + slideShow.getId());
	}
	
	@Override
	protected void addAssociatedData(InvocationContext context, SlideShow focus, Location location) {
		super.addAssociatedData(context, focus, location);
		
		// The base call may run with no focus, so the slide table is added only when a show is
		// present.
		if(focus != null) {
			TableDataModel model = slideHandle.createDataTable(focus.getSlides());
			// For show 7 the link becomes "/slideshow/7/create-slide", the nested route above,
			// instead of SlideHandle's own /create.
			model.setCreateNewURL("/slideshow/" + focus.getId() + "/create-slide");
			location.put("slidesTable", model);
			location.put("tileTemplate", slideHandle.getTileTemplate());
			location.put("tileDataTemplate", slideHandle.getTileDataTemplate());
		}
	}
}
