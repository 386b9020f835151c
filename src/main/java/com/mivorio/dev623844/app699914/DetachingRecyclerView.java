/*
 * A RecyclerView that, once detached from its window, swaps in a null adapter with
 * removeAndRecycleExistingViews set to true. This releases the adapter and recycles the current
 * item views.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    swapAdapter(null, true);
  }
}
