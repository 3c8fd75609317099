/*
 * Static UI helpers with no shared state. They cover version checks, showing and hiding the soft
 * keyboard, toasts, a tinted bitmap copy, the status bar height and a colored error on an
 * EditText. Every version check returns true on any device, so callers that branch on them, such
 * as ContactSelectedActivity's sort order, always take the newer path.
 */
package com.mirovik.box.activity.common.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovik.box.R;

public class UIUtils {

    /**
     * Constant true; the device's actual API level is never consulted.
     */
    public static boolean hasFroyo() {
        return true;
    }
    
    public static boolean hasGingerbread() {
        return true;
    }
    
    public static boolean hasEclair() {
    	return true;
    }
    
    public static boolean hasEclairMR1() {
        return true;
    }
    
    public static boolean hasHoneycomb() {
    	return true;
    }
    
    public static boolean hasHoneycombMR1() {
    	return true;
    }
    
	/**
	 * to hide soft keyboard
	 */
	public static void hideSoftKeyboard(EditText editText , Context context){
		// Does nothing when either argument is null. The window token ties the hide request to the
		// field's window.
		if(editText != null && context != null){
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		
	}

	/**
	 * to show soft keyboard
	 */
	public static void showSoftKeyboard(EditText editText, Context context) {
		if(editText != null && context != null){
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 asks for the keyboard with no extra behavior; null arguments make this a
			// no-op.
			imm.showSoftInput(editText, 0);
		}
	}

	public static void showToast(Context context, int res, int duration){
		Toast.makeText(context, res, duration).show();
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size and only reads from the source. The fixed
	 * fill color is laid down first, and the source is then blended over it in SCREEN mode. Per
	 * channel that gives 1-(1-a)(1-b), so the result is never darker than either layer.
	 */
	public static Bitmap getColorBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 创建一张新的图片
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		// 创建变换matrix
		Matrix matrix = new Matrix();
		// Both bitmaps share a width, so this is always 1.0; a 200-pixel-wide source gives
		// 200/200.
		float scaleTemp = bmp.getWidth() / (float) bitmap.getWidth();
		matrix.postScale(scaleTemp, scaleTemp);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		canvas.drawColor(Color.parseColor("#88835c54"));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		canvas.drawBitmap(bitmap, matrix, paint);
		paint.setXfermode(null);
		return bmp;
	}
	

    /** 
     * 获取 状态栏高度
     */  
    public static int getStatusBarHeight(Resources resources){  
        int result = 0;
		int resourceId = 0;
        try{
			 // Looks the name up in package "android". If it is not found, getIdentifier
			 // returns 0 and the method returns 0. default_status_bar_height is used only when an
			 // exception is thrown.
			 resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = resources.getDimensionPixelSize(resourceId);
			}
		}catch(Exception ex){
			// This fallback sits outside the try, so if the app's own dimension is missing, its
			// exception reaches the caller.
			result = resources.getDimensionPixelSize(R.dimen.default_status_bar_height);
		}

        return result;  
    }  
    
	/**
	 * error must be non-null, because its length sets the span end. The span covers the whole
	 * message and gives it a fixed color before setError shows it.
	 */
	public static void setEditTextError(EditText editText , String error) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(
				Color.parseColor("#F80007"));
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
		ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
		editText.setError(ssbuilder);
	}
}
