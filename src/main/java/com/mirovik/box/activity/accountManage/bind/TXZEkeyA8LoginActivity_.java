/*
 * Subclass of TXZEkeyA8LoginActivity that sets its layout and binds the input and label before
 * handing over to init(). onCreate registers the activity with its own notifier while that
 * notifier is current, runs the parent onCreate, restores the previous notifier and sets the
 * layout, which fires onViewChanged. Any later setContentView call repeats the binding and init().
 */
package com.mirovik.box.activity.accountManage.bind;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovik.box.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the input and the challenge label of TXZEkeyA8LoginActivity; init() sets the confirm
 * button of the top bar. Its extras (guid, ekey) are read by getParameters() in init().
 */
public final class TXZEkeyA8LoginActivity_
    extends TXZEkeyA8LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, hence the swap before it and the
        // restore after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_ekey_a8_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a widget of another type throws
        // ClassCastException at the cast.
        inputEditText = ((EditText) hasViews.internalFindViewById(R.id.inputEditText));
        tvLabel = ((TextView) hasViews.internalFindViewById(R.id.tvLabel));
        // This runs after both fields are assigned, so init() can use them.
        init();
    }

}
