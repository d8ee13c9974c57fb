/*
 * Looks up slideshows by name or by id through two read-through caches backed by the
 * EntityManager. A lookup first checks its map, then queries and stores the result. Event
 * listeners empty both maps whenever a SlideShow or Slide is created, updated or deleted, or when
 * slides are re-sorted. The caching flag only turns off cache reads; loaded results are still
 * stored. The list of slideshow names is never cached.
 */
package com.velvetia.slideshows.services;

import com.velvetia.slideshows.data.Slide;
import com.velvetia.slideshows.data.SlideShow;
import com.velvetia.webhandle.apps.oak.crud.ObjectSort;
import com.velvetia.webhandle.eventbus.EventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

@Resource(type = SlidesService.class)
public class SlidesService {
	@Resource
	protected EntityManager entityManager;
	/**
	 * When false, lookups always query but still put what they load into the maps.
	 */
	protected boolean caching = true;
	
	/**
	 * Synchronized maps; the lookups also lock the map itself so the containsKey and get pair
	 * cannot be split by a concurrent clear.
	 */
	protected Map<String, SlideShow> showsByName = Collections.synchronizedMap(new HashMap<String, SlideShow>());
	protected Map<Integer, SlideShow> showsById = Collections.synchronizedMap(new HashMap<Integer, SlideShow>());
	
	@EventListener({"/object/create", "/object/update", "/object/delete"})
	public void listenForSlideShowChange(Object focus) {
		if(focus != null && (focus instanceof SlideShow || focus instanceof Slide)) {
			// Any change clears both maps entirely rather than just the affected entry.
			invalidateCache();
		}
	}
	
	@EventListener("/object/sort")
	public void listenForSlideChange(ObjectSort order) {
		// Only the first sorted object's type is checked; an empty sort list is ignored.
		if(order != null && order.getObjects().size() > 0 && order.getObjects().get(0) instanceof Slide) {
			invalidateCache();
		}
	}
	
	public void invalidateCache() {
		// Both maps are cleared together so name and id lookups cannot return different versions
		// of a show.
		this.showsById.clear();
		this.showsByName.clear();
	}

	public List<String> getSlideshowNames() {
		// Runs a query on every call, since this result has no cache.
		return entityManager.createQuery("select ss.slideshowName from SlideShow ss").getResultList();
	}
	
	public SlideShow getSlideShow(String name) {
		synchronized(showsByName) {
			if(caching && showsByName.containsKey(name)) {
				return showsByName.get(name);
			}
		}
		
		// The fetch join loads the slides along with the show; when several rows come back, the
		// first is used.
		List<SlideShow> l = entityManager.createQuery("select ss from SlideShow ss left join FETCH ss.slides slds where slideshowName = :name")
				.setParameter("name", name)
				.getResultList();
		// A name with no match returns null and is not cached, so the next lookup queries again.
		if(l.size() > 0) {
			showsByName.put(name, l.get(0));
			return l.get(0);
		}
		return null;
	}
	
	public SlideShow getSlideShow(Integer id) {
		synchronized(showsById) {
			if(caching && showsById.containsKey(id)) {
				return showsById.get(id);
			}
		}
		
		// An unknown id gives null, and that null is cached too, so later lookups of that id
		// return null without querying until the cache is cleared.
		SlideShow ss = entityManager.find(SlideShow.class, id);
		// Reading each slide's text makes the slides load now, before the show is placed in the
		// cache.
		loadSlideshowInfo(ss);
		showsById.put(id, ss);
		return ss;
	}
	
	protected void loadSlideshowInfo(SlideShow ss) {
		if(ss != null) {
			for(Slide s: ss.getSlides()) {
				s.getSlideText();
			}
		}
	}

	/**
	 * @return the caching
	 */
	public boolean isCaching() {
		return caching;
	}

	/**
	 * @param caching the caching to set
	 */
	public void setCaching(boolean caching) {
		this.caching = caching;
	}

	/**
	 * @return the showsByName
	 */
	public Map<String, SlideShow> getShowsByName() {
		return showsByName;
	}

	/**
	 * @param showsByName the showsByName to set
	 */
	public void setShowsByName(Map<String, SlideShow> showsByName) {
		this.showsByName = showsByName;
	}

	/**
	 * @return the showsById
	 */
	public Map<Integer, SlideShow> getShowsById() {
		return showsById;
	}

	/**
	 * @param showsById the showsById to set
	 */
	public void setShowsById(Map<Integer, SlideShow> showsById) {
		this.showsById = showsById;
	}
}
