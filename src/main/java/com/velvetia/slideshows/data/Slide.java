/*
 * JPA entity holding one slide's text, image and slide URLs, a class string, free-form comments, a
 * display status and a sort key, linked many-to-one to its owning SlideShow. Its state is read and
 * written only through plain getters and setters, with no validation.
 */
package com.velvetia.slideshows.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

@Entity
public class Slide {

	@GeneratedValue
	@Id
	protected Integer id;
	
	protected Integer sortOrder = Integer.MAX_VALUE;

	@Column(length=1000)
	protected String imageUrl;
	
	@Column(length=1000)
	protected String slideClasses;
	
	@Column(length=10000)
	protected String slideText;
	
	@Column(length=10000)
	protected String slideUrl;
	
	/**
	 * New slides start as SHOW, which SlideShow.getShowableSlides keeps; any other non-null status
	 * hides the slide there.
	 */
	protected SlideStatus slideStatus = SlideStatus.SHOW;
	
	@Lob
	protected String comments;
	
	@ManyToOne
	protected SlideShow slideShow;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer order) {
		this.sortOrder = order;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSlideClasses() {
		return slideClasses;
	}

	public void setSlideClasses(String slideClasses) {
		this.slideClasses = slideClasses;
	}

	public String getSlideText() {
		return slideText;
	}
	
	public void setSlideText(String slideText) {
		this.slideText = slideText;
	}
	
	public SlideShow getSlideShow() {
		return slideShow;
	}
	
	public void setSlideShow(SlideShow slideShow) {
		this.slideShow = slideShow;
	}

	public String getSlideUrl() {
		return slideUrl;
	}

	public void setSlideUrl(String slideUrl) {
		this.slideUrl = slideUrl;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public SlideStatus getSlideStatus() {
		return slideStatus;
	}

	public void setSlideStatus(SlideStatus slideStatus) {
		this.slideStatus = slideStatus;
	}
}
