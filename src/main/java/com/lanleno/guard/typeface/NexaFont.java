/*
 * Provides a TextView that swaps any typeface it is given for a font loaded from the app's assets.
 * setTypeface(Typeface) loads the bold asset, and setTypeface(Typeface, int) runs the super call,
 * then reloads regular for NORMAL or bold for BOLD. In the layout editor both overrides skip asset
 * loading.
 */
package com.lanleno.guard.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NexaFont extends AppCompatTextView {

    public NexaFont(Context context) {
        super(context);
    }

    public NexaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NexaFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Outside edit mode the tf argument is ignored. In edit mode nothing is set at all, not
        // even tf, so the preview keeps its default face.
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),  "fonts/museosansbold.otf");
            super.setTypeface(typeface);
        }
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The super call goes through setTypeface(Typeface) above, which loads the bold asset; then
        // NORMAL loads the regular asset and BOLD the bold one. Each call creates a new Typeface from assets.
        super.setTypeface(tf, style);
        switch (style) {
            case Typeface.NORMAL:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.BOLD:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansbold.otf");
                    super.setTypeface(typeface);
                }
                break;
            // ITALIC and styles with no case, such as BOLD_ITALIC, keep what the super call left,
            // which is the bold asset.
            case Typeface.ITALIC:
                break;
        }
    }
}
