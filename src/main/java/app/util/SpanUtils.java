package app.util;

import android.text.Spanned;

import java.util.Arrays;

/**
 * Utility class for easier {@link Spanned} handling.
 */
final public class SpanUtils {

  private SpanUtils() {
  }

  /**
   * Gathers, sorts and returns spans of type {@code T} which are attached to {@code spanned}.
   * <p>
   * The spans are sorted by their start index in the containing {@code spanned} object in
   * ascending order. If there are multiple spans with the same start index the one with the
   * greatest end index will come first.
   *
   * @param spanned the container for the spans.
   * @param start   the start index from which to search for the spans.
   * @param end     the end index until which to search for the spans.
   * @param kind    the kind of spans the method has to search for.
   * @return an array containing all the desired spans.
   */
  public static <T> T[] getSortedSpans(
      final Spanned spanned,
      final int start,
      final int end,
      final Class<T> kind) {
    final T[] spans = spanned.getSpans(start, end, kind);
    // The array is sorted in place and the same array is returned.
    Arrays.sort(spans, (span1, span2) -> compareSpans(spanned, span1, span2));
    return spans;
  }

  private static int compareSpans(final Spanned spanned, final Object span1, final Object span2) {
    // Integer.compareTo avoids the overflow that subtracting the indices could cause.
    final int startDifference =
        Integer.valueOf(spanned.getSpanStart(span1)).compareTo(spanned.getSpanStart(span2));
    if (startDifference != 0) {
      return startDifference;
    }
    // The operands are swapped so that for equal starts the longer span comes first, letting
    // enclosing spans precede the spans they contain.
    return Integer.valueOf(spanned.getSpanEnd(span2)).compareTo(spanned.getSpanEnd(span1));
  }
}
