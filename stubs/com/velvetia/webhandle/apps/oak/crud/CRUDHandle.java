/*
 * Generic handle over the entity type named in the subclass's type argument. Listing, creating,
 * editing, deleting and sorting work directly on the injected EntityManager. Each change emits an
 * "/object/..." event when a bus is set, and each post returns a Show that redirects under the
 * class's @Path prefix.
 */
package com.velvetia.webhandle.apps.oak.crud;

import com.velvetia.webhandle.InvocationContext;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.dob.tables.TableDataModel;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.eventbus.EventBus;
import com.velvetia.webhandle.output.Show;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.ws.rs.Path;

/** Stand-in for the host web framework: lists, creates, edits, deletes and sorts the entities of type T. */
public abstract class CRUDHandle<T> {
	@Resource
	protected EntityManager entityManager;

	@Resource
	protected EventBus applicationEventBus;

	@SuppressWarnings("unchecked")
	protected Class<T> entityClass = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	public abstract String getTemplatePrefix();

	public String getUrlPrefix() {
		return getClass().getAnnotation(Path.class).value();
	}

	public String getTileTemplate() {
		return getTemplatePrefix() + "tile";
	}

	public String getTileDataTemplate() {
		return getTemplatePrefix() + "tileData";
	}

	/**
	 * The bean properties of T with a getter and a setter, id left out.
	 */
	protected List<String> determinePropertyNames() {
		List<String> names = new ArrayList<>();
		try {
			for(PropertyDescriptor pd: Introspector.getBeanInfo(entityClass).getPropertyDescriptors()) {
				if(pd.getReadMethod() != null && pd.getWriteMethod() != null && !"id".equals(pd.getName())) {
					names.add(pd.getName());
				}
			}
		} catch(IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return names;
	}

	public TableDataModel createDataTable(List<T> items) {
		return new TableDataModel(determinePropertyNames(), items, getUrlPrefix() + "/create");
	}

	protected void addAssociatedData(InvocationContext context, T focus, Location location) {
		location.put("propertyNames", determinePropertyNames());
	}

	protected void setOrder(T entity, int order) {
	}

	public Object list(Location location) {
		location.put("table", createDataTable(entityManager.createQuery("select t from " + entityClass.getSimpleName() + " t", entityClass).getResultList()));
		return getTemplatePrefix() + "list";
	}

	public Object createForm(InvocationContext context, Location location) {
		addAssociatedData(context, null, location);
		return getTemplatePrefix() + "create";
	}

	public Object createPost(InvocationContext context, T focus, Location location, RequestMessages messages) {
		entityManager.persist(focus);
		emit("/object/create", focus);
		return new Show(getUrlPrefix() + "/" + entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(focus));
	}

	public Object editForm(InvocationContext context, T focus, Location location) {
		location.put("focus", focus);
		addAssociatedData(context, focus, location);
		return getTemplatePrefix() + "edit";
	}

	public Object editPost(InvocationContext context, User user, T focus, Location location, RequestMessages messages) {
		emit("/object/update", entityManager.merge(focus));
		return new Show(getPostEditURL(context, focus, location, messages));
	}

	public Object deletePost(InvocationContext context, User user, T focus, Location location, RequestMessages messages) {
		deleteTheObject(context, user, focus);
		return new Show(getPostDeleteURL(context, focus, location, messages));
	}

	public void deleteTheObject(InvocationContext context, User user, T focus) {
		entityManager.remove(focus);
		emit("/object/delete", focus);
	}

	/**
	 * Gives each entity its position in ids as its order.
	 */
	public Object sortPost(InvocationContext context, List<Integer> ids) {
		List<T> sorted = new ArrayList<>();
		for(Integer id: ids) {
			T entity = entityManager.find(entityClass, id);
			setOrder(entity, sorted.size());
			sorted.add(entity);
		}
		emit("/object/sort", new ObjectSort(sorted));
		return new Show(getUrlPrefix());
	}

	protected String getPostEditURL(InvocationContext context, T focus, Location location, RequestMessages messages) {
		return getUrlPrefix();
	}

	protected String getPostDeleteURL(InvocationContext context, T focus, Location location, RequestMessages messages) {
		return getUrlPrefix();
	}

	protected void emit(String event, Object object) {
		if(applicationEventBus != null) {
			applicationEventBus.emit(event, object);
		}
	}
}
