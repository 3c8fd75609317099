/*
 * Subclass of TXZVerifyCodeLoginActivity that sets its layout, binds the input and the picture,
 * and wires two taps: one to next() and one to refreshVerifyCode(). onCreate registers the
 * activity with its own notifier while that notifier is current, runs the parent onCreate,
 * restores the previous notifier and sets the layout, which fires onViewChanged. A later
 * setContentView call repeats the binding, the listeners and init().
 */
package com.mirovik.box.activity.accountManage.bind;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirovik.box.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the code input, the code picture (a tap loads it again) and the submit button of
 * TXZVerifyCodeLoginActivity. Its extras (guid, url) are read by getParameters() in init().
 */
public final class TXZVerifyCodeLoginActivity_
    extends TXZVerifyCodeLoginActivity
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
        setContentView(R.layout.txz_verify_code_login);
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
        // A missing id leaves a field null, and a widget of another type throws ClassCastException
        // at the cast.
        inputEditText = ((EditText) hasViews.internalFindViewById(R.id.inputEditText));
        ivCode = ((ImageView) hasViews.internalFindViewById(R.id.ivCode));
        View view_next = hasViews.internalFindViewById(R.id.next);
        // Without a view under R.id.next no listener is set, so next() is not reachable by
        // tapping.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZVerifyCodeLoginActivity_.this.next();
                }

            }
            );
        }
        // This is the same view already stored in ivCode, looked up again only to attach its
        // listener. It too is skipped when the id is absent.
        View view_ivCode = hasViews.internalFindViewById(R.id.ivCode);
        if (view_ivCode!= null) {
            view_ivCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZVerifyCodeLoginActivity_.this.refreshVerifyCode();
                }

            }
            );
        }
        // This runs after the listeners are attached, so init() sees both fields bound.
        init();
    }

}
