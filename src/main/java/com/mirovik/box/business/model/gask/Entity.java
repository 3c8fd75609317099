/*
 * Adds an int id to Base; subclasses or same-package code set it directly, since there is no
 * setter.
 */
package com.mirovik.box.business.model.gask;

/**
 * Base of the gask models that carry an id. Subclasses with their own id field override getId.
 */
public class Entity extends Base {

	private static final long serialVersionUID = 1L;

	protected int id;

	public int getId() {
		return id;
	}
}
