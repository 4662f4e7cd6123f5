/*
 * A text view that forwards text-size and line-count changes to a TextFitter made in every
 * constructor, so the fitter follows the values the view holds. Each override calls super first
 * and then passes on the same values.
 */
package com.belrefen;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

class AutofitTextView extends AppCompatTextView {

  private TextFitter fitter;

  public AutofitTextView(Context context) {
    super(context);
    initFitter(null, 0);
  }

  public AutofitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFitter(attrs, 0);
  }

  public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFitter(attrs, defStyleAttr);
  }

  private void initFitter(AttributeSet attrs, int defStyleAttr) {
    fitter = TextFitter.create(this, attrs, defStyleAttr);
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    // The fitter is assigned only after the superclass constructor returns, so any call made from
    // that constructor finds it null and skips forwarding.
    if (fitter != null) {
      fitter.onTextSizeChanged(unit, size);
    }
  }

  @Override
  public void setLines(int lines) {
    super.setLines(lines);
    // A fixed line count reaches the fitter as its maximum line count.
    if (fitter != null) {
      fitter.setMaxLines(lines);
    }
  }

  @Override
  public void setMaxLines(int maxLines) {
    super.setMaxLines(maxLines);
    if (fitter != null) {
      fitter.setMaxLines(maxLines);
    }
  }

}
