/*
 * JPA entity for a named slideshow that owns its slides; with CascadeType.ALL, persisting, merging
 * or removing the show cascades to every slide in its list. When loaded, the list is ordered by
 * each slide's sortOrder ascending, and getShowableSlides returns a filtered copy in that order.
 */
package com.velvetia.slideshows.data;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

@Entity
public class SlideShow {

	@GeneratedValue
	@Id
	protected Integer id;
	
	@OneToMany(cascade=CascadeType.ALL)
	@OrderBy("sortOrder ASC")
	protected List<Slide> slides = new ArrayList<Slide>();
	
	@Column(length=100)
	protected String slideshowName;
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public List<Slide> getSlides() {
		return slides;
	}
	
	public List<Slide> getShowableSlides() {
		List<Slide> showable = new ArrayList<>();
		
		for(Slide s: getSlides()) {
			// A slide is skipped only when its status is set and differs from SHOW, so a null
			// status still counts as showable.
			if(s.getSlideStatus() != null && s.getSlideStatus() != SlideStatus.SHOW) {
				continue;
			}
			showable.add(s);
		}
		
		return showable;
	}
	
	public void setSlides(List<Slide> slides) {
		this.slides = slides;
	}

	public String getSlideshowName() {
		return slideshowName;
	}

	public void setSlideshowName(String slideshowName) {
		this.slideshowName = slideshowName;
	}
}
