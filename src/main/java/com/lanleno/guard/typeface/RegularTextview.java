/*
 * Provides a TextView that loads the regular font asset in place of any typeface it is given,
 * whatever style is asked for. Both setters load only the regular asset, and in the layout editor
 * neither loads anything.
 */
package com.lanleno.guard.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RegularTextview extends AppCompatTextView {

    public RegularTextview(Context context) {
        super(context);
    }

    public RegularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),  "fonts/museosansregular.otf");
            super.setTypeface(typeface);
        }
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // NORMAL and BOLD both load the regular asset here. This work is then repeated by the
        // super call at the end.
        switch (style) {
            case Typeface.NORMAL:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.BOLD:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.ITALIC:
                break;
        }
        // Runs after the switch and routes back through setTypeface(Typeface) above. The regular
        // asset is therefore loaded again and stays the final face whatever the switch did.
        super.setTypeface(tf, style);
    }
}
