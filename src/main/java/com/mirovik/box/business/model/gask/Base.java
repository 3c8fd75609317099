/*
 * Abstract base that makes subclasses Serializable with one fixed serialVersionUID.
 */
package com.mirovik.box.business.model.gask;

import java.io.Serializable;

public abstract class Base implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -4972553431760294385L;

}
