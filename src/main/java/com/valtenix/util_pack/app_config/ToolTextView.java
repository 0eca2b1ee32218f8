/*
 * A singleton holds four typefaces that initFonts loads and the setters apply to views. Each
 * setter first calls ensureFonts, so a view styled before initFonts ran still gets the fonts once
 * the Application exists. A null view or typeface leaves the view untouched. setEdtExitEnter
 * stands apart, adding an input filter that strips line breaks.
 */
package com.valtenix.util_pack.app_config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.ApplicationWork;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.view.FontLoader;

/**
 * The app's fonts: Source Han Serif regular / bold and the "Didot" styles (which, as in FontLoader,
 * are the converted Han Serif files). They are loaded once from assets through FontLoader; when a
 * font file is not in the assets the system serif face of the same weight is used instead.
 */
public class ToolTextView {

    private static final String TAG = "ToolTextView";
    private static ToolTextView instance;

    /**
     * All four stay null until initFonts runs, and hanSerifBold alone serves as the loaded flag in
     * ensureFonts.
     */
    private Typeface hanSerifRegular;
    private Typeface hanSerifBold;
    private Typeface didot;
    private Typeface didotBold;

    private ToolTextView() {
    }

    public static synchronized ToolTextView getInstance() {
        if (instance == null) {
            instance = new ToolTextView();
        }
        return instance;
    }

    /** Loads the typefaces; called once from Application.onCreate. */
    public void initFonts(Context context) {
        hanSerifRegular = load(FontLoader.SOURCE_HAN_SERIF_REGULAR, Typeface.NORMAL);
        hanSerifBold = load(FontLoader.SOURCE_HAN_SERIF_BOLD, Typeface.BOLD);
        didot = load(FontLoader.SOURCE_HAN_SERIF_REGULAR, Typeface.NORMAL);
        didotBold = load(FontLoader.DIDOT_BOLD, Typeface.BOLD);
    }

    private Typeface load(String assetPath, int style) {
        try {
            // A RuntimeException from FontLoader, such as a missing asset, falls back to the
            // system serif in the requested style. A field therefore ends up null only if
            // FontLoader returns null.
            return FontLoader.getInstance().getTypeFaceByKey(assetPath);
        } catch (RuntimeException e) {
            Logger.w(TAG, "font " + assetPath + " not available, using the system serif");
            return Typeface.create(Typeface.SERIF, style);
        }
    }

    private void ensureFonts() {
        // With no Application instance yet, nothing is loaded and the setters leave views
        // unchanged, and the next call tries again.
        if (hanSerifBold == null && ApplicationWork.getInstance() != null) {
            initFonts(ApplicationWork.getInstance());
        }
    }

    /**
     * The bold Han Serif is the only typeface handed out directly, and the two bold setters go
     * through this getter.
     */
    public Typeface getHanseriBold() {
        ensureFonts();
        return hanSerifBold;
    }

    public void setTextHanserBold(TextView view) {
        apply(view, getHanseriBold());
    }

    public void setBtnHanserBold(TextView view) {
        apply(view, getHanseriBold());
    }

    public void setTextHnaserRegular(TextView view) {
        ensureFonts();
        apply(view, hanSerifRegular);
    }

    public void setBtnHnaserRegular(TextView view) {
        ensureFonts();
        apply(view, hanSerifRegular);
    }

    public void setTextDidot(TextView view) {
        ensureFonts();
        apply(view, didot);
    }

    public void setBtnDidot(TextView view) {
        ensureFonts();
        apply(view, didot);
    }

    public void setTextDidotBold_1(TextView view) {
        ensureFonts();
        apply(view, didotBold);
    }

    public void setBtnDidotBold_1(TextView view) {
        ensureFonts();
        apply(view, didotBold);
    }

    /** Keeps the input on one line: line breaks typed or pasted are dropped. */
    public void setEdtExitEnter(EditText editText) {
        if (editText == null) {
            return;
        }
        // Existing filters, such as a max length, are kept, and the new one is appended after
        // them.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null accepts the insertion unchanged, and only when a break is present
                // is the whole inserted range replaced. For example, pasting "ab\r\ncd" inserts
                // "abcd".
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c == '\n' || c == '\r') {
                        // toString() drops any spans the pasted text carried.
                        return source.subSequence(start, end).toString().replace("\n", "").replace("\r", "");
                    }
                }
                return null;
            }
        };
        editText.setFilters(filters);
    }

    private void apply(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
