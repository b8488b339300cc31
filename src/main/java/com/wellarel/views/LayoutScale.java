/*
 * Scales pixel sizes by the screen density that initScale reads; until it is called the factor
 * stays 1 and sizes pass through unchanged.
 */
package com.wellarel.views;

import android.view.ViewGroup;

import com.wellarel.util.AppContext;

/** 根据屏密度，缩放布局 */
public final class LayoutScale {
  private static float scale = 1.0f;
  public static ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

  public static float scaleFloat(float n) {

    return scale * n;
  }

  public static int scaleInt(int n) {
    if (scale == 1.0f) {
      return n;
    } else {
      // Adds 0.2 before truncating: at density 1.5, 3 becomes 4.7 and gives 4, and 5 becomes 7.7
      // and gives 7.
      return (int) (scale * n + 0.2f);
    }
  }

  public static void initScale() {
    scale = AppContext.app.getResources().getDisplayMetrics().density;
  }

}
