package app.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for all things color
 */
public class ColorUtils {

    private final static Logger logger = LoggerFactory.getLogger(ColorUtils.class);

    private static final Pattern rgbPattern = Pattern.compile("^rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
    private static final Pattern rgbaPattern = Pattern.compile("^rgba\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
    private static final Pattern anyHexPattern = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$");
    private static final Pattern hex6Pattern = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
    private static final Pattern hex3Pattern = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");
    private static final Pattern hex8Pattern = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
    private static final Pattern hex4Pattern = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");

    /**
     * Adjust the brightness of a color to the percentage provided
     *
     * @param color The original color
     * @param brightnessPercent The percentage to adjust by. Numbers less than 1 are darker, while
     *                          higher numbers are lighter
     * @return The adjusted color
     */
    public static int scaleBrightness(int color, float brightnessPercent) {
        // Alpha is carried over unchanged, so only the RGB channels are scaled.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Each channel is clamped to 0..255 after truncation; for example 200 * 1.5 = 300 becomes
        // 255, and 100 * 0.5 = 50.
        red = Math.max(Math.min(255, (int)(red * brightnessPercent)), 0);
        green = Math.max(Math.min(255, (int)(green * brightnessPercent)), 0);
        blue = Math.max(Math.min(255, (int)(blue * brightnessPercent)), 0);
        return Color.argb(alpha,red,green,blue);
    }

    /**
     * Parse a color in the #RRGGBB form
     *
     * @param matchResult The result of the regex pattern matching
     * @return A color integer
     */
    private static int parseHex6(MatchResult matchResult) {
        int r = Integer.parseInt(matchResult.group(1), 16);
        int g = Integer.parseInt(matchResult.group(2), 16);
        int b = Integer.parseInt(matchResult.group(3), 16);
        return Color.rgb(r,g,b);
    }

    /**
     * Parse a color in the #RRGGBBAA form
     *
     * @param matchResult The result of the regex pattern matching
     * @return A color integer
     */
    private static int parseHex8(MatchResult matchResult) {
        // In #RRGGBBAA the alpha comes from the fourth group, not the first, so this is not
        // Android's #AARRGGBB order.
        int a = Integer.parseInt(matchResult.group(4), 16);
        int r = Integer.parseInt(matchResult.group(1), 16);
        int g = Integer.parseInt(matchResult.group(2), 16);
        int b = Integer.parseInt(matchResult.group(3), 16);
        return Color.argb(a,r,g,b);
    }

    /**
     * Parse a color in the #RGB form
     *
     * @param matchResult The result of the regex pattern matching
     * @return A color integer
     */
    private static int parseHex3(MatchResult matchResult) {
        String r = matchResult.group(1), g = matchResult.group(2), b = matchResult.group(3);
        // Each hex digit is doubled, so "a" becomes "aa" (170) and #f80 reads as #ff8800.
        String newR = String.format("%s%s",r,r);
        String newG = String.format("%s%s",g,g);
        String newB = String.format("%s%s",b,b);
        return Color.rgb(Integer.parseInt(newR, 16), Integer.parseInt(newG, 16), Integer.parseInt(newB, 16));
    }

    /**
     * Parse a color in the #RGBA form
     *
     * @param matchResult The result of the regex pattern matching
     * @return A color integer
     */
    private static int parseHex4(MatchResult matchResult) {
        // As in #RGBA, alpha is the last digit and is doubled like the others, so "8" becomes 0x88
        // (136).
        String a = matchResult.group(4), r = matchResult.group(1), g = matchResult.group(2), b = matchResult.group(3);
        String newA = String.format("%s%s",a,a);
        String newR = String.format("%s%s",r,r);
        String newG = String.format("%s%s",g,g);
        String newB = String.format("%s%s",b,b);
        return Color.argb(Integer.parseInt(newA, 16), Integer.parseInt(newR, 16), Integer.parseInt(newG, 16),
                Integer.parseInt(newB, 16));
    }

    /**
     * Parse a color in rgb(r,g,b) form
     *
     * @param matchResult The result of the regex pattern matching.
     * @return A color integer
     */
    private static int parseRgbDecimal(MatchResult matchResult) {
        // The pattern allows up to three digits, so values up to 999 can reach Color.rgb without a
        // range check.
        Integer r = Integer.valueOf(matchResult.group(1));
        Integer g = Integer.valueOf(matchResult.group(2));
        Integer b = Integer.valueOf(matchResult.group(3));
        return Color.rgb(r,g,b);
    }

    /**
     * Note that opacity is provided as a 0-255 integer!
     *
     * @param matchResult The result of the regex pattern matching
     * @return A color integer
     */
    private static int parseRgbaDecimal(MatchResult matchResult) {
        // The fourth value is a 0-255 integer, not a CSS 0-1 fraction, so "rgba(0,0,0,128)" gives
        // about half opacity.
        Integer r = Integer.valueOf(matchResult.group(1));
        Integer g = Integer.valueOf(matchResult.group(2));
        Integer b = Integer.valueOf(matchResult.group(3));
        Integer a = Integer.valueOf(matchResult.group(4));
        return Color.argb(a,r,g,b);
    }

    /**
     * Parse a color into a usable color integer. Supported formats include all Android types
     * (see {@link Color#parseColor(String)}) as well as any-length hexadecimal and rgb/rgba
     *
     * @param c A string representing a color
     * @return An Android color integer
     */
    public static int parseColor(String c) {
        // Null or empty input returns 0, which is transparent black and cannot be told apart from
        // a parsed "#00000000".
        if (TextUtils.isEmpty(c)) {
            logger.warn("parseColor with null value");
            return 0;
        }

        // Every matcher is built up front, but only the branch that matches is used.
        Matcher rgbMatch = rgbPattern.matcher(c);
        Matcher rgbaMatch = rgbaPattern.matcher(c);
        Matcher hex8Match = hex8Pattern.matcher(c);
        Matcher hex6Match = hex6Pattern.matcher(c);
        Matcher hex4Match = hex4Pattern.matcher(c);
        Matcher hex3Match = hex3Pattern.matcher(c);

        // Check for other color syntaxes first that Color.parseColor doesn't support
        if (rgbMatch.matches()) {
            return parseRgbDecimal(rgbMatch);
        } else if (rgbaMatch.matches()) {
            return parseRgbaDecimal(rgbaMatch);
        } else if (anyHexPattern.matcher(c).matches()) {
            if (hex8Match.matches()) {
                return parseHex8(hex8Match);
            } else if (hex6Match.matches()) {
                return parseHex6(hex6Match);
            } else if (hex4Match.matches()) {
                return parseHex4(hex4Match);
            } else if (hex3Match.matches()) {
                return parseHex3(hex3Match);
            }
            // Only reached if the broad hex pattern matched but none of the length-specific ones
            // did.
            return 0;
        }

        // Named colors and any other format Android supports fall through to the platform parser.
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            logger.warn("Could not parse color: {}", c, e.getMessage());
            return 0;
        }
    }

    /**
     * Apply an alpha value between 0 and 1 to the color
     *
     * @param color The original color
     * @param alpha The desired alpha (0-1 float)
     * @return The adjusted color
     */
    public static int withAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The 0-1 alpha is scaled to 0-255 and clamped, so 0.5 gives 127 and 1.5 gives 255.
        int a = Math.max(Math.min(255, (int)(alpha * 255)), 0);
        return Color.argb(a,r,g,b);
    }

    /**
     * Tint a drawable using the specified color
     * @param context A {@link Context} object
     * @param drawable An Android {@link Drawable}
     * @param colorId A color resource
     * @return A tinted {@link Drawable}
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorId) {
        // The drawable is wrapped before tinting, and callers must use the returned drawable for
        // the tint to apply.
        Drawable base = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(base, ContextCompat.getColor(context, colorId));
        return base;
    }

    /**
     * Tint a drawable using the specified color and Porter Duff mode
     * @param context A {@link Context} object
     * @param drawable An Android {@link Drawable}
     * @param colorId A color resource
     * @return A tinted {@link Drawable}
     */
    public static Drawable tintDrawableWithMode(Context context, Drawable drawable, int colorId, PorterDuff.Mode mode) {
        Drawable base = DrawableCompat.wrap(drawable);
        // The mode is set before the tint color.
        DrawableCompat.setTintMode(base, mode);
        DrawableCompat.setTint(base, ContextCompat.getColor(context, colorId));
        return base;
    }

    /**
     * Tint a drawable using the specified color state list
     * @param context A {@link Context} object
     * @param drawable An Android {@link Drawable}
     * @param colorId A color state list resource
     * @return A tinted {@link Drawable}
     */
    public static Drawable tintDrawableWithColorStateList(Context context, Drawable drawable, int colorId) {
        Drawable base = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(base, ContextCompat.getColorStateList(context, colorId));
        return base;
    }

    private ColorUtils() { }
}
