/*
 * Abstract base whose subclasses implement one no-argument callback, OnValueChange.
 */
package com.quararex.woaui;

public abstract class OnValueChangeListener {
    public abstract void OnValueChange();
}
