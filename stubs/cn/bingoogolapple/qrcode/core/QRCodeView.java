/*
 * Stand-in for the QR scanner view of cn.bingoogolapple's qrcode library
 * (cn.bingoogolapple.qrcode.core.QRCodeView), which no registry serves. The camera is a device
 * that is not here, so this view decodes nothing: a text handed to scan(String) (by a test or the
 * host stand-in, directly or through the static scanActive(String)) is treated as the content of
 * the code in front of the camera. It reaches the delegate, on the main thread, only while the
 * camera is started and spotting is on, as a decoded code would; a text handed in before that
 * waits until both are on. Spotting stops after each result, so the caller restarts it with
 * startSpot(), as with the library.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QRCodeView extends RelativeLayout {

    /**
     * Receives what the scanner reads.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    /** The view that started its camera last; scanActive(String) feeds this one. */
    private static QRCodeView sActive;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mScanRectShown;
    private boolean mQRCodeStyle;
    private String mPending;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void changeToScanQRCodeStyle() {
        mQRCodeStyle = true;
    }

    /**
     * Only records the flag and nothing is drawn, whereas the library's view shows its scan box.
     */
    public void showScanRect() {
        mScanRectShown = true;
    }

    public void hiddenScanRect() {
        mScanRectShown = false;
    }

    /**
     * Opening always succeeds here. The library's view reports a failed open through
     * onScanQRCodeOpenCameraError, which this stub never calls.
     */
    public void startCamera() {
        mCameraOpen = true;
        sActive = this;
        deliverPending();
    }

    public void stopCamera() {
        stopSpot();
        mCameraOpen = false;
    }

    public void startSpot() {
        mSpotting = true;
        deliverPending();
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
        mPending = null;
        mHandler.removeCallbacksAndMessages(null);
        if (sActive == this) {
            sActive = null;
        }
    }

    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    public boolean isSpotting() {
        return mSpotting;
    }

    /**
     * Puts a code holding the given text in front of the camera.
     */
    public void scan(String text) {
        if (text == null) {
            return;
        }
        mPending = text;
        deliverPending();
    }

    /**
     * Puts a code holding the given text in front of the camera of the view that opened its camera
     * last. Returns false when no such view is alive.
     */
    public static boolean scanActive(final String text) {
        final QRCodeView view = sActive;
        if (view == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.scan(text);
        } else {
            view.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.scan(text);
                }
            });
        }
        return true;
    }

    private void deliverPending() {
        if (mPending == null || !mCameraOpen || !mSpotting) {
            return;
        }
        final String result = mPending;
        mPending = null;
        // one result per spot, as a decoder stops after a hit
        mSpotting = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }
}
