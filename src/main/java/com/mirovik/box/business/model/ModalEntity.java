/*
 * A Serializable bean carrying a modal's title, content text and integer UI type through plain
 * setters and getters, with a fixed serialVersionUID for its serialized form.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;

public class ModalEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String _title;
	private String _content;
	private int _uiType;
	
	public void set_content(String content) {
		this._content = content;
	}
	
	public String get_content() {
		return _content;
	}
	
	public void set_uiType(int uiType) {
		this._uiType = uiType;
	}
	
	public int get_uiType() {
		return _uiType;
	}

	public void set_title(String title) {
		this._title = title;
	}

	public String get_title() {
		return _title;
	}
}
