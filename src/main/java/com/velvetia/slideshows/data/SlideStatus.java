/*
 * Enumerates exactly two slide states, SHOW and HIDE, carrying no other data.
 */
package com.velvetia.slideshows.data;

public enum SlideStatus {
	SHOW,
	HIDE;
}
