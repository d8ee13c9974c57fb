package com.velvetia.webhandle.apps.oak.crud;

import java.util.List;

/** Stand-in for the host web framework: the objects of a sort, in their new order. */
public class ObjectSort {
	protected List<?> objects;

	public ObjectSort(List<?> objects) {
		this.objects = objects;
	}

	public List<?> getObjects() {
		return objects;
	}
}
