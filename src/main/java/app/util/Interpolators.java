/*
 * Provides shared cubic-Bezier interpolators for linear and eased timing, built once in the static
 * block. It also maps animation keyword strings onto these interpolators and onto ObjectAnimator
 * repeat values. Null or unknown keywords fall back to linear timing and no repetition.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class Interpolators {

  private Interpolators() {}

  public static final Interpolator linearInterpolator;
  public static final Interpolator easeInInterpolator;
  public static final Interpolator easeOutInterpolator;
  public static final Interpolator easeInOutInterpolator;

  static {
    // Control points follow the CSS timing functions of the same names, e.g. ease-in is (0.42, 0,
    // 1, 1).
    linearInterpolator = PathInterpolatorCompat.create(0f, 0f, 1f, 1f);
    easeInInterpolator = PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f);
    easeOutInterpolator = PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f);
    easeInOutInterpolator = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
  }

  public static int parseRepeatCount(final String value) {
    if ("endless".equals(value)) {
      return ObjectAnimator.INFINITE;
    }
    if ("pingpong".equals(value)) {
      return ObjectAnimator.REVERSE;
    }
    // 0 means the animation plays once with no repeats; null and unknown values end up here.
    return 0;
  }

  @SuppressWarnings("PointlessBooleanExpression")
  public static Interpolator parseInterpolator(final String value) {
    if ("linear".equals(value)) {
      return linearInterpolator;
    } else if ("ease-in".equals(value)) {
      return easeInInterpolator;
    } else if ("ease-out".equals(value)) {
      return easeOutInterpolator;
    } else if ("ease-in-out".equals(value)) {
      return easeInOutInterpolator;
    }
    return linearInterpolator;
  }
}
