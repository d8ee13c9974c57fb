/*
 * Serves create, edit and delete of single slides under /slide for the page-editors role, building
 * on the generic CRUDHandle flow. Both POST handlers first pass any uploaded file to
 * ImageUploaderBase, which stores it and sets the slide's imageUrl. They then delegate to the
 * inherited create or edit logic, so the entity is handled with its new URL. After an edit or
 * delete, the redirect goes to the parent slideshow's page rather than a slide page. Deleting also
 * detaches the slide from its parent's slide list before the base deletion runs.
 */
package com.velvetia.slideshows.handles;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.webhandle.Inject;
import com.velvetia.webhandle.InvocationContext;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.NotNull;
import com.velvetia.webhandle.apps.oak.crud.CRUDHandle;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.composites.db.Db;
import com.velvetia.webhandle.handlers.Handle;
import com.velvetia.webhandle.handlers.HttpMethod;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Path;

import org.apache.commons.fileupload.FileItem;

@Resource(
	type = SlideHandle.class
)
@RolesAllowed(
	value = {"page-editors"}
)
@Path("/slide")
public class SlideHandle extends CRUDHandle<Slide> {
	// Supplies the upload step that both POST handlers run before delegating to the base class.
	@Resource
	protected ImageUploaderBase imageUploaderBase;
	
	@Override
	protected void setOrder(Slide entity, int order) {
		// The order the base class passes in is stored as sortOrder, which determinePropertyNames
		// keeps out of the generic property list.
		entity.setSortOrder(order);
	}
	
	public String getTemplatePrefix() {
		return "slideshow/slide/";
	}
	
	@Override
	public String getTileTemplate() {
		return super.getTileTemplate();
	}
	
	@Override
	public String getTileDataTemplate() {
		return super.getTileDataTemplate();
	}
	
	@Override
	protected List<String> determinePropertyNames() {
		List<String> l = super.determinePropertyNames();
		// List.remove returns false when a name is absent, so a missing property causes no error;
		// the image URL is set only through the upload step instead.
		l.remove("imageUrl");
		l.remove("sortOrder");
		return l;
	}
	

	@Handle(value = "/create", method = HttpMethod.POST)
	@Template
	@Wrap("app_page")
	public Object createPost(InvocationContext context, 
			@NotNull @Inject Slide focus, 
			Location location, 
			RequestMessages messages, 
			FileItem slideImage) throws IOException {

		// Uploading before super.createPost means the slide already has its image URL when the
		// base class handles it; with no file or a zero-byte file the URL is left as it was.
		imageUploaderBase.handleSlideUpload(location, focus, slideImage);
		return super.createPost(context, focus, location, messages);
	}
	
	@Handle(value = "/{id:\\d+}", method = HttpMethod.POST)
	@Template
	@Wrap("app_page")
	public Object editPost(InvocationContext context, User user, 
			@Db("id") @Inject Slide focus, 
			Location location, 
			RequestMessages messages,
			FileItem slideImage) throws IOException {

		// On edit, an empty file field leaves the existing imageUrl untouched, so re-saving a
		// slide keeps its old image.
		imageUploaderBase.handleSlideUpload(location, focus, slideImage);
		return super.editPost(context, user, focus, location, messages);
	}

	@Override
	protected String getPostEditURL(InvocationContext context, Slide focus, Location location, RequestMessages messages) {
		// Requires the slide to have a parent slideshow; for a parent with id 7 the redirect is
		// "/slideshow/7".
		return "/slideshow/" + focus.getSlideShow().getId();
	}
	
	@Override
	protected String getPostDeleteURL(InvocationContext context, Slide focus, Location location, RequestMessages messages) {
		return "/slideshow/" + focus.getSlideShow().getId();
	}
	
	@Override
	public void deleteTheObject(InvocationContext context, User user, Slide focus) {
		// Removing the slide from the parent's list first keeps that list from still holding the
		// deleted entity.
		focus.getSlideShow().getSlides().remove(focus);
		super.deleteTheObject(context, user, focus);
	}
}
