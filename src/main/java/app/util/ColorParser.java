/*
 * Turns a CSS-style color string into an Android ARGB int. It tries the decimal rgb() and rgba()
 * forms first, then the four hex lengths, and finally hands anything else to Color.parseColor.
 * Each accepted form has its own regex and a helper that converts the captured groups. Empty
 * input, and input that Color.parseColor rejects, is logged and yields black.
 */
package app.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses a string into an int containing a color. The string value {@code color} has to be one of
 * the following formats:
 * <p>
 * <ul>
 * <li>#f00</li>
 * <li>#02f7</li>
 * <li>#00ff00</li>
 * <li>#018ac6ff</li>
 * <li>rgb(255,0,0)</li>
 * <li>rgba(255,0,0,0.1)</li>
 * <li>any other format accepted by {@link Color#parseColor(String)}, e.g. red</li>
 * </ul>
 * <p>
 *
 * @return the color int or black if the string could not be parsed.
 */
public final class ColorParser {

  private static final Logger log = LoggerFactory.getLogger(ColorParser.class);

  private static final Pattern rgbPattern =
      Pattern.compile("^rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
  /**
   * Needs no ^ or $ because parseColor calls matches(), which must cover the whole string;
   * separators may be commas, spaces or both, and alpha is a 0 or 1, one more character, then
   * digits.
   */
  private static final Pattern rgbaPattern =
      Pattern.compile("rgba\\((\\d{1,3})[,\\s]+(\\d{1,3})[,\\s]+(\\d{1,3})[,\\s]+(?:([01].\\d+)\\))");

  /**
   * Only a length check that decides whether the string is hex at all; the per-length patterns
   * then pick the converter.
   */
  private static final Pattern hexAnyPattern =
      Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$");
  private static final Pattern hex6Pattern =
      Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
  private static final Pattern hex3Pattern =
      Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");
  private static final Pattern hex8Pattern =
      Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
  private static final Pattern hex4Pattern =
      Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");

  private ColorParser() {
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public static int parseColor(final String color) {
    // TextUtils.isEmpty covers both null and an empty string, so neither reaches the matchers.
    if (TextUtils.isEmpty(color)) {
      log.warn("parseColor with null value");
      return Color.BLACK;
    }

    // Matchers are only prepared here; each pattern runs only when its matches() call is reached.
    final Matcher rgbMatcher = rgbPattern.matcher(color);
    final Matcher rgbaMatcher = rgbaPattern.matcher(color);
    final Matcher hex8Matcher = hex8Pattern.matcher(color);
    final Matcher hex6Matcher = hex6Pattern.matcher(color);
    final Matcher hex4Matcher = hex4Pattern.matcher(color);
    final Matcher hex3Matcher = hex3Pattern.matcher(color);

    if (rgbMatcher.matches()) {
      return rgbFromDecimal(rgbMatcher);
    } else if (rgbaMatcher.matches()) {
      return rgbaFromFloatAlpha(rgbaMatcher);
    } else {
      final Matcher hexAnyMatcher = hexAnyPattern.matcher(color);
      // Non-hex strings such as red go to Color.parseColor; an IllegalArgumentException from it
      // yields black.
      if (!hexAnyMatcher.matches()) {
        try {
          return Color.parseColor(color);
        } catch (final IllegalArgumentException e) {
          log.warn("Could not parse color: {}", color, e.getMessage());
          return Color.BLACK;
        }
      }
      // The anchored lengths 8, 6, 4 and 3 exclude one another, so exactly one branch fits a
      // string accepted by hexAnyPattern.
      if (hex8Matcher.matches()) {
        return argbFromHex(hex8Matcher);
      } else if (hex6Matcher.matches()) {
        return rgbFromHex(hex6Matcher);
      } else if (hex4Matcher.matches()) {
        return argbFromShortHex(hex4Matcher);
      } else if (hex3Matcher.matches()) {
        return rgbFromShortHex(hex3Matcher);
      }
    }
    return Color.BLACK;
  }

  /**
   * Each two-digit group is read in base 16, e.g. #00ff00 gives rgb(0, 255, 0).
   */
  private static int rgbFromHex(final MatchResult matcher) {
    return Color.rgb(
        Integer.parseInt(matcher.group(1), 16),
        Integer.parseInt(matcher.group(2), 16),
        Integer.parseInt(matcher.group(3), 16));
  }

  // #RRGGBBAA: the alpha component comes last
  private static int argbFromHex(final MatchResult matcher) {
    // Alpha is group 4, so #018ac6ff gives argb(255, 1, 138, 198).
    return Color.argb(
        Integer.parseInt(matcher.group(4), 16),
        Integer.parseInt(matcher.group(1), 16),
        Integer.parseInt(matcher.group(2), 16),
        Integer.parseInt(matcher.group(3), 16));
  }

  /**
   * Each group holds up to three decimal digits, e.g. rgb(255,0,0) gives opaque red.
   */
  private static int rgbFromDecimal(final MatchResult matcher) {
    final Integer r = Integer.valueOf(matcher.group(1));
    final Integer g = Integer.valueOf(matcher.group(2));
    final Integer b = Integer.valueOf(matcher.group(3));
    return Color.rgb(r, g, b);
  }

  private static int rgbaFromFloatAlpha(final MatchResult matcher) {
    final Integer r = Integer.valueOf(matcher.group(1));
    final Integer g = Integer.valueOf(matcher.group(2));
    final Integer b = Integer.valueOf(matcher.group(3));
    // Alpha is scaled from 0..1 to 0..255 and truncated, e.g. 0.1 gives 25.5 and then 25.
    final float alpha = Float.valueOf(matcher.group(4)) * 255;
    return Color.argb((int) alpha, r, g, b);
  }

  private static int rgbFromShortHex(final MatchResult matcher) {
    final String r = matcher.group(1);
    final String g = matcher.group(2);
    final String b = matcher.group(3);
    // Each digit is doubled before parsing, e.g. #f00 becomes ff, 00, 00 and so rgb(255, 0, 0).
    return Color.rgb(
        Integer.parseInt(String.format("%s%s", r, r), 16),
        Integer.parseInt(String.format("%s%s", g, g), 16),
        Integer.parseInt(String.format("%s%s", b, b), 16));
  }

  // #RGBA: the alpha component comes last
  private static int argbFromShortHex(final MatchResult matcher) {
    final String a = matcher.group(4);
    final String r = matcher.group(1);
    final String g = matcher.group(2);
    final String b = matcher.group(3);
    // Uses the same doubling with the fourth digit as alpha, e.g. #02f7 gives alpha 0x77 = 119 and
    // red 0, green 0x22 = 34, blue 0xff = 255.
    return Color.argb(
        Integer.parseInt(String.format("%s%s", a, a), 16),
        Integer.parseInt(String.format("%s%s", r, r), 16),
        Integer.parseInt(String.format("%s%s", g, g), 16),
        Integer.parseInt(String.format("%s%s", b, b), 16));
  }
}
