/*
 * Auto-sizes a TextView so its text fits within its maximum line count. create attaches listeners
 * that call refit when the text changes or the view's width changes. onTextSizeChanged and
 * setMaxLines update the limits used for fitting. refit measures the text with StaticLayout at
 * falling sizes and applies the first size that fits, never going below a minimum.
 */
package com.belrefen;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text, from the size it was given, until it fits its maximum lines.
 */
class TextFitter {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private final TextView mView;
    private float mMaxTextSize;
    private int mMaxLines;
    /**
     * True while refit sets the size itself, so onTextSizeChanged ignores that change instead of
     * taking the fitted size as the new maximum.
     */
    private boolean mFitting;

    private TextFitter(TextView view) {
        mView = view;
        mMaxTextSize = view.getTextSize();
        mMaxLines = view.getMaxLines();
    }

    static TextFitter create(TextView view, AttributeSet attrs, int defStyleAttr) {
        final TextFitter fitter = new TextFitter(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fitter.refit();
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a width change refits, so a layout pass caused by refit's own size change
                // starts no new fit while the width stays the same.
                if (r - l != or - ol) fitter.refit();
            }
        });
        return fitter;
    }

    void onTextSizeChanged(int unit, float size) {
        if (!mFitting) {
            mMaxTextSize = TypedValue.applyDimension(unit, size, mView.getResources().getDisplayMetrics());
            refit();
        }
    }

    void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        refit();
    }

    private void refit() {
        int width = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
        // Before layout the width is 0 or less and nothing happens. The layout listener refits
        // once a width arrives.
        if (mMaxLines <= 0 || mMaxLines == Integer.MAX_VALUE || width <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                mView.getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(mView.getPaint());
        CharSequence text = mView.getText();
        float size = mMaxTextSize;
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (layout.getLineCount() <= mMaxLines) break;
            // Steps of one pixel. From 48px with a 16px minimum, sizes 48 down to 17 are measured,
            // 32 layouts, before the loop stops at 16.
            size -= 1;
        }
        mFitting = true;
        mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
        mFitting = false;
    }
}
