/*
 * Loads bundled font files from the app's assets folder and returns them as Typeface objects for
 * styling views. Every public method follows the same three steps: set a static path field to a
 * fixed asset path under fonts/, pass the Activity's AssetManager and that path to
 * Typeface.createFromAsset, then store the result in the matching instance field and return it.
 * Because each call builds a new Typeface from the asset, calling the same method twice reads the
 * file twice rather than handing back the stored field. The methods share no state with each other
 * and can be called in any order.
 */
package com.renrotix.instafax.Font;

import android.app.Activity;
import android.graphics.Typeface;

public class Font {
    /**
     * Each instance field holds the Typeface last built by its matching method on this object, and
     * stays null until that method has run once.
     */
    Typeface fontAwesomeTypeface;
    Typeface peIconTypeface;
    Typeface robotoBlackTypeface;
    Typeface robotoRegularTypeface;
    Typeface robotoThinTypeface;
    Typeface robotoThinItalicTypeface;
    Typeface robotoBlackItalicTypeface;
    Typeface robotoBoldTypeface;
    Typeface robotoBoldItalicTypeface;
    Typeface robotoItalicTypeface;
    Typeface robotoLightTypeface;
    Typeface robotoLightItalicTypeface;
    Typeface robotoMediumTypeface;
    Typeface robotoMediumItalicTypeface;
    /**
     * The path fields are static, so all Font instances share them; each is null until its method
     * first runs and then keeps the same asset-relative path, such as fonts/Roboto-Bold.ttf for
     * the file at assets/fonts/Roboto-Bold.ttf.
     */
    private static String fontAwesomeFontPath;
    private static String peIconFontPath;
    private static String robotoBlackFontPath = null;
    private static String robotoRegularFontPath = null;
    private static String robotoThinFontPath = null;
    private static String robotoThinItalicFontPath = null;
    private static String robotoBlackItalicFontPath = null;
    private static String robotoBoldFontPath = null;
    private static String robotoBoldItalicFontPath = null;
    private static String robotoItalicFontPath = null;
    private static String robotoLightFontPath = null;
    private static String robotoLightItalicFontPath = null;
    private static String robotoMediumFontPath = null;
    private static String robotoMediumItalicFontPath = null;


    /**
     * The Activity is used only for its AssetManager, so it must be non-null; the icon font is
     * looked up at assets/fonts/fontawesome-webfont.ttf.
     */
    public Typeface fontAwesome(Activity context) {
        fontAwesomeFontPath = "fonts/fontawesome-webfont.ttf";
        fontAwesomeTypeface = Typeface.createFromAsset(context.getAssets(),
                fontAwesomeFontPath);
        return fontAwesomeTypeface;
    }

    public Typeface peIcon(Activity context) {
        peIconFontPath = "fonts/Pe-icon-7-stroke.ttf";
        peIconTypeface = Typeface.createFromAsset(context.getAssets(),
                peIconFontPath);
        return peIconTypeface;
    }

    /**
     * Each Roboto weight and its italic form come from separate files, e.g. robotoBold loads
     * Roboto-Bold.ttf while robotoBoldItalic loads Roboto-BoldItalic.ttf, so the style is chosen
     * by which method is called.
     */
    public Typeface robotoBlack(Activity context) {
        robotoBlackFontPath = "fonts/Roboto-Black.ttf";
        robotoBlackTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoBlackFontPath);
        return robotoBlackTypeface;
    }

    public Typeface robotoBlackItalic(Activity context) {
        robotoBlackItalicFontPath = "fonts/Roboto-BlackItalic.ttf";
        robotoBlackItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoBlackItalicFontPath);
        return robotoBlackItalicTypeface;
    }

    public Typeface robotoBold(Activity context) {
        robotoBoldFontPath = "fonts/Roboto-Bold.ttf";
        robotoBoldTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoBoldFontPath);
        return robotoBoldTypeface;
    }

    public Typeface robotoBoldItalic(Activity context) {
        robotoBoldItalicFontPath = "fonts/Roboto-BoldItalic.ttf";
        robotoBoldItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoBoldItalicFontPath);
        return robotoBoldItalicTypeface;
    }

    public Typeface robotoItalic(Activity context) {
        robotoItalicFontPath = "fonts/Roboto-Italic.ttf";
        robotoItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoItalicFontPath);
        return robotoItalicTypeface;
    }

    public Typeface robotoLight(Activity context) {
        robotoLightFontPath = "fonts/Roboto-Light.ttf";
        robotoLightTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoLightFontPath);
        return robotoLightTypeface;
    }

    public Typeface robotoLightItalic(Activity context) {
        robotoLightItalicFontPath = "fonts/Roboto-LightItalic.ttf";
        robotoLightItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoLightItalicFontPath);
        return robotoLightItalicTypeface;
    }

    public Typeface robotoMedium(Activity context) {
        robotoMediumFontPath = "fonts/Roboto-Medium.ttf";
        robotoMediumTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoMediumFontPath);
        return robotoMediumTypeface;
    }

    public Typeface robotoMediumItalic(Activity context) {
        robotoMediumItalicFontPath = "fonts/Roboto-MediumItalic.ttf";
        robotoMediumItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoMediumItalicFontPath);
        return robotoMediumItalicTypeface;
    }

    /**
     * Regular is the plain Roboto face; like the others it allocates a fresh Typeface on every
     * call, so callers styling many views can keep and reuse the returned object.
     */
    public Typeface robotoRegular(Activity context) {
        robotoRegularFontPath = "fonts/Roboto-Regular.ttf";
        robotoRegularTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoRegularFontPath);
        return robotoRegularTypeface;
    }

    public Typeface robotoThin(Activity context) {
        robotoThinFontPath = "fonts/Roboto-Thin.ttf";
        robotoThinTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoThinFontPath);
        return robotoThinTypeface;
    }

    /**
     * Asset paths are matched exactly, so Roboto-ThinItalic.ttf must be spelled the same way as
     * the file under assets/fonts.
     */
    public Typeface robotoThinItalic(Activity context) {
        robotoThinItalicFontPath = "fonts/Roboto-ThinItalic.ttf";
        robotoThinItalicTypeface = Typeface.createFromAsset(context.getAssets(),
                robotoThinItalicFontPath);
        return robotoThinItalicTypeface;
    }


}
