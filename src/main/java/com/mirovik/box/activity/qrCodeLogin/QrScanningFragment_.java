/*
 * Wires the QR scanning tab, a subclass of QrScanningFragment, through the fragment lifecycle.
 * onCreate registers the fragment with its own notifier and fetches the login-help query object.
 * onCreateView inflates fragment_qr_scanning unless the base class returned a view. onViewCreated
 * fires the notifier, whose listener looks up six views inside contentView_, attaches the three
 * click handlers and then runs initViews. onDestroyView drops contentView_ and every bound view,
 * and the next onCreateView/onViewCreated pair binds them afresh.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the scan tab: the scan button, the help figure and its speech bubble, and the login-help
 * query. The button opens the scanner; the figure and the bubble open the help page.
 */
public final class QrScanningFragment_
    extends QrScanningFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this fragment is its only listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class, kept for the fragment's lifetime rather than its view's.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root of the current view hierarchy; set in onCreateView, cleared in onDestroyView, and the
     * only place internalFindViewById searches.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this notifier is current; the previous one is restored
        // right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_qr_scanning, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the base onDestroyView so no field keeps the destroyed hierarchy; the
        // non-clickable rlQrHelp and image fields are released too.
        contentView_ = null;
        mScanBtn = null;
        rlQrHelp = null;
        helpImageView = null;
        ivHeartInside = null;
        ivHeartInsideSurface = null;
        tvQrTextDialog = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched in onCreate, before any view exists, so it is ready by the time initViews runs;
        // getActivity is the host the fragment is attached to at this point.
        loginHelpHttpQuery = LoginHelpHttpQuery_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the base onViewCreated, so the base class sees the view before fields are
        // bound and initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null.
        mScanBtn = ((Button) hasViews.internalFindViewById(R.id.mScanBtn));
        // rlQrHelp and the two heart images get no listener here; only the button, helpImageView
        // and tvQrTextDialog react to clicks.
        rlQrHelp = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlQrHelp));
        helpImageView = ((ImageView) hasViews.internalFindViewById(R.id.helpImageView));
        ivHeartInside = ((ImageView) hasViews.internalFindViewById(R.id.ivHeartInside));
        ivHeartInsideSurface = ((ImageView) hasViews.internalFindViewById(R.id.ivHeartInsideSurface));
        tvQrTextDialog = ((TextView) hasViews.internalFindViewById(R.id.tvQrTextDialog));
        if (mScanBtn!= null) {
            mScanBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QrScanningFragment_.this.scanBtnClick();
                }

            });
        }
        if (helpImageView!= null) {
            helpImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QrScanningFragment_.this.doHelp();
                }

            });
        }
        if (tvQrTextDialog!= null) {
            tvQrTextDialog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QrScanningFragment_.this.doHelp();
                }

            });
        }
        // Runs last, after every field and listener is in place.
        initViews();
    }

}
