/*
 * Abstract callback whose single no-argument method subclasses implement for notification.
 */
package com.mirovik.box.util.view;

public abstract class OnValueChangeListener {

	abstract public void OnValueChange();
}
