/*
 * Shows a short-duration toast with the given text for the given context.
 */
package com.quararex.whq.android.util;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {

	public static void tipDescription(Context context, String descriptionStr) {
		Toast descriptionToast = Toast.makeText(context, descriptionStr,
				Toast.LENGTH_SHORT);
		descriptionToast.show();
	}
}
