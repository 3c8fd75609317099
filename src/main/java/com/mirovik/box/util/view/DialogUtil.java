/*
 * Builds full-screen PopupWindows with a transparent background from two layouts, a titled dialog
 * whose body is swapped in at show time and a loading spinner, and shows or dismisses them for an
 * Activity. Callers first get a window from initDialog or initProgressDialog, which return null
 * when the activity is null or finishing. They then pass it to the matching show method, and later
 * to hideDialog or hideDialogNow. Showing, and the slower of the two hides, are posted to the UI
 * message queue instead of running inline.
 */
package com.mirovik.box.util.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;

public class DialogUtil
{
	private static final String TAG = DialogUtil.class.getSimpleName();

    /**
     * Inflates common_dialog without a parent and wraps it in a popup that fills the screen in
     * both directions; showDialog fills and shows the returned window later. Returns null when no
     * usable activity is given, so callers must expect null.
     */
    public static PopupWindow initDialog(Activity activity, PopupWindow.OnDismissListener onDismissListener)
    {
        PopupWindow tmpPopupWindow = null;

        if (activity != null && !activity.isFinishing())
        {
            View contentView = null;
            contentView = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
            tmpPopupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            // Colour value 0 is fully transparent, so only the inflated layout shows, yet the
            // window still has a background drawable set.
            tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            tmpPopupWindow.setTouchable(true);
            tmpPopupWindow.setOnDismissListener(onDismissListener);
            // Focusable, so the popup rather than the activity underneath gets key input such as
            // Back while it is shown.
            tmpPopupWindow.setFocusable(true);
        }

        return tmpPopupWindow;
    }

    /**
     * Same construction as initDialog but inflates common_loading; pair the result with
     * showProgressDialog, whose view lookups depend on the ids in that layout.
     */
    public static PopupWindow initProgressDialog(Activity activity, PopupWindow.OnDismissListener onDismissListener)
    {
        PopupWindow tmpPopupWindow = null;

        if (activity != null && !activity.isFinishing())
        {
            View contentView = null;

            contentView  = activity.getLayoutInflater().inflate(R.layout.common_loading, null);
            tmpPopupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            tmpPopupWindow.setTouchable(true);
            tmpPopupWindow.setOnDismissListener(onDismissListener);

            tmpPopupWindow.setFocusable(true);
        }

        return tmpPopupWindow;
    }
    
    
    public static void showProgressDialog(Activity activity, final PopupWindow tmpPopupWindow, String title)
    {
        if (activity != null && !activity.isFinishing())
        {
	
	        if (tmpPopupWindow != null)
	        {
	            View contentView = tmpPopupWindow.getContentView();
	            if (contentView != null)
	            {
	                // Makes the loading root visible again in case it was hidden earlier; a
	                // missing root is tolerated.
	                RelativeLayout layoutRoot = (RelativeLayout) contentView.findViewById(R.id.commonLoading_layoutRoot);
	                if (null != layoutRoot)
	                {
	                    layoutRoot.setVisibility(View.VISIBLE);
	                }
	                
	                ImageView imageView = (ImageView)contentView.findViewById(R.id.commonLoading_circle);
	                // The spinner ImageView must exist and its background must be a frame
	                // animation, otherwise the lookup or this cast throws.
	                AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
	                animationDrawable.start();

	            }
	
	            // Shows only when the window is not already showing, so repeated calls just
	            // refresh the content and the animation.
	            if(tmpPopupWindow != null && !tmpPopupWindow.isShowing())
	            {
	                // The anchor is the first child of the activity's content frame, so
	                // setContentView must already have run or getChildAt(0) returns null.
	                final ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
	                final View rootView = contentLayout.getChildAt(0);
	                // Posting defers showAtLocation to the UI thread's queue, by which point the
	                // anchor is attached and has the window token showAtLocation needs, for
	                // example when called from onCreate.
	                rootView.post(new Runnable()
	                {
	                    public void run()
	                    {
	                        try
	                        {
	                            tmpPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0,0);
	                        }
	                        catch(Exception e)
	                        {
	                            // Failures happen later, inside the posted task, so they are
	                            // logged here and never reach the caller.
	                            Log.e(TAG, " popup windows showAtLocation exception: ",e);
	                        }
	                    }
	                });
	            }
	        }
        }
    }
    
    /**
     * Sets the title text and makes view the only child of layout_content, then shows the popup
     * centred if it is not already visible. view must not already have a parent, since addView
     * rejects a child attached elsewhere. Calling again with a new view swaps the body, because
     * the old children are removed first.
     */
    public static void showDialog(Activity activity, final PopupWindow tmpPopupWindow, String title, View view)
    {
        if (activity != null && !activity.isFinishing())
        {
            if (tmpPopupWindow != null)
            {
                View contentView = tmpPopupWindow.getContentView();
                if (contentView != null)
                {
                    TextView tv_titlename = (TextView) contentView.findViewById(R.id.tv_titlename);
                    if (null != tv_titlename)
                    {
                        tv_titlename.setText(title);
                    }
    
                    RelativeLayout layer =
                        (RelativeLayout) contentView.findViewById(R.id.layout_content);
                    if (layer != null)
                    {
                        layer.removeAllViews();
                        layer.addView(view);
                    }
                }
    
                if(tmpPopupWindow != null && !tmpPopupWindow.isShowing())
                {
                    final ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
                    final View rootView = contentLayout.getChildAt(0);
                    rootView.post(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                tmpPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0,0);
                            }
                            catch(Exception e)
                            {
                                Log.e(TAG, " popup windows showAtLocation exception: ",e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Dismisses on a later turn of the UI queue and checks isShowing at that moment, so a window
     * already dismissed is left alone; any exception from dismiss is swallowed. The window must
     * have a content view, since that view is used to post.
     */
    public static void hideDialog(final PopupWindow popupWindow)
    {
        if (popupWindow != null)
        {
            View contentView = popupWindow.getContentView();
            contentView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        try
                        {
                            popupWindow.dismiss();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
            });
        }
    }
    
    /**
     * Dismisses at once on the calling thread, with no isShowing check and no exception handling.
     */
    public static void hideDialogNow(PopupWindow popupWindow) {
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
