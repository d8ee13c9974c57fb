package com.velvetia.slideshows.pagedataloaders;

import com.velvetia.page.editor.interfaces.PageDataLoader;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.slideshows.services.SlidesService;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.templates.TemplateInstance;
import com.velvetia.webhandle.templates.TripartateTemplate;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

/**
 * This class looks for the keys {@link SlideshowPageDataLoader#LOAD_SINGLE_SLIDESHOW_BY_ID_KEY} and if any
 * data is associated with that key it will load that slideshow and place it at request scope with the key
 * {@link SlideshowPageDataLoader#SINGLE_SLIDESHOW_LOCATION_KEY}.  It also looks for a string
 * representing the slideshow name at {@link SlideshowPageDataLoader#LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY} and
 * loads that slideshow at key {@link SlideshowPageDataLoader#SINGLE_SLIDESHOW_LOCATION_KEY}.
 */
@Resource(type = SlideshowPageDataLoader.class)
public class SlideshowPageDataLoader implements PageDataLoader {
	public static final String LOAD_SINGLE_SLIDESHOW_BY_ID_KEY = "singleSlideShowById";
	public static final String LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY = "singleSlideShowByName";
	public static final String SINGLE_SLIDESHOW_LOCATION_KEY = "singleSlideShow";

	protected String templateDataPrefix = "template_data_";
	
	@Resource
	protected SlidesService slidesService;


	public void loadData(HttpServletRequest request, Location location, TemplateInstance template, String page) {
		try {
			if(template instanceof TripartateTemplate) {
				TripartateTemplate tt = (TripartateTemplate)template;
				Map<String, String> data = tt.getTemplateData();
				// If both keys are present, the id wins and the name is ignored for loading.
				if(data.containsKey(LOAD_SINGLE_SLIDESHOW_BY_ID_KEY)) {
					String slideshowId = data.get(LOAD_SINGLE_SLIDESHOW_BY_ID_KEY);
					// A non-numeric id makes valueOf throw. The catch below then swallows it, so
					// none of the later keys are put.
					SlideShow show = slidesService.getSlideShow(Integer.valueOf(slideshowId));
					location.put(SINGLE_SLIDESHOW_LOCATION_KEY, show);
				} else if(data.containsKey(LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY)) {
					String slideshowName = data.get(LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY);
					SlideShow show = slidesService.getSlideShow(slideshowName);
					location.put(SINGLE_SLIDESHOW_LOCATION_KEY, show);
				}
				
				if(data.containsKey(LOAD_SINGLE_SLIDESHOW_BY_ID_KEY)) {
					String slideshowId = data.get(LOAD_SINGLE_SLIDESHOW_BY_ID_KEY);
					// The raw template values are also exposed under a prefix, for example
					// "template_data_singleSlideShowById".
					location.put(templateDataPrefix + LOAD_SINGLE_SLIDESHOW_BY_ID_KEY, slideshowId);
				}
				
				if(data.containsKey(LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY)) {
					String slideshowName = data.get(LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY);
					location.put(templateDataPrefix + LOAD_SINGLE_SLIDESHOW_BY_NAME_KEY, slideshowName);
				}
				
			}
			
			Boolean pageIsEditable = (Boolean)location.get("pageIsEditable");
			// Only an explicit Boolean.TRUE counts. A missing value, or any other value, means the
			// list of names is not loaded.
			if(pageIsEditable != null && pageIsEditable) {
				location.put("availableSlideshowNames", slidesService.getSlideshowNames());
			}
			
		} catch(Exception e) { e.printStackTrace(); }
	}

}
