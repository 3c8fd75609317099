/*
 * Subclass of TXZEkeyLoginActivity that sets its layout, binds the inputs and labels and wires the
 * submit button. onCreate registers the activity with its own notifier while that notifier is
 * current, runs the parent onCreate, restores the previous notifier and sets the layout. Setting
 * the layout fires onViewChanged, which assigns the fields and then calls init(). A later
 * setContentView call repeats all of it.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;

import com.mirovik.box.util.view.MyEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the four e-key inputs, their labels and the submit button of TXZEkeyLoginActivity. Its
 * extras (guid, ekey) are read by getParameters() in init().
 */
public final class TXZEkeyLoginActivity_
    extends TXZEkeyLoginActivity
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
        setContentView(R.layout.txz_ekey_login);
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
        // Inputs and labels pair by number, input1EditText with tvLabel1 and so on. A missing id
        // gives a null field, and a widget of another type throws ClassCastException.
        input1EditText = ((MyEditText) hasViews.internalFindViewById(R.id.input1EditText));
        input2EditText = ((MyEditText) hasViews.internalFindViewById(R.id.input2EditText));
        input3EditText = ((MyEditText) hasViews.internalFindViewById(R.id.input3EditText));
        input4EditText = ((MyEditText) hasViews.internalFindViewById(R.id.input4EditText));
        tvLabel1 = ((TextView) hasViews.internalFindViewById(R.id.tvLabel1));
        tvLabel2 = ((TextView) hasViews.internalFindViewById(R.id.tvLabel2));
        tvLabel3 = ((TextView) hasViews.internalFindViewById(R.id.tvLabel3));
        tvLabel4 = ((TextView) hasViews.internalFindViewById(R.id.tvLabel4));
        View view_next = hasViews.internalFindViewById(R.id.next);
        // Without a view under R.id.next no listener is attached, so next() is not reachable by
        // tapping.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZEkeyLoginActivity_.this.next();
                }

            }
            );
        }
        // This runs last so that init() sees all eight fields bound.
        init();
    }

}
