/*
 * Screen helpers: the full display width in pixels, and conversion from dp to pixels.
 */
package com.lordavia.ad.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        int width;
        // Before API 17, only the metrics width is used, which may leave out system bars. From API
        // 17, getRealSize gives the full physical width.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = null;
            if (wm != null) {
                disp = wm.getDefaultDisplay();
            } else if (context instanceof Activity) {
                disp = ((Activity)context).getWindowManager().getDefaultDisplay();
            }
            if (disp != null) {
                Point point = new Point();
                disp.getRealSize(point);
                width = point.x;
            } else {
                // Width is 0 when no display can be reached, so callers must handle zero.
                width = 0;
            }
        }
        return width;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28 px.
        return (int) (dp * scale + 0.5f);
    }
}
