/*
 * A grid layout manager that, on large screens, picks a column count whose tiles come closest to
 * the width the current count would give across the whole screen. onAttachedToWindow keeps a weak
 * reference to the RecyclerView and recomputes the count through setSpanCount. If the view has no
 * width yet, a one-shot global layout listener redoes the computation after layout. spanCount
 * holds the last value passed to setSpanCount and is where each computation starts.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
  protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;

    public SpanCountUpdater(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
      // The listener removes itself before updating, so it fires only once; older releases use the
      // earlier method name.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
    }
  }

  protected int spanCount;
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);

    this.spanCount = spanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);

    recyclerViewRef = new WeakReference<>(view);
    setSpanCount(computeSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);

    // With the reference cleared, computeSpanCount returns its input unchanged until the next
    // attach.
    recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  protected final int computeSpanCount(int defaultSpanCount) {
    final RecyclerView view = recyclerViewRef.get();

    if (view == null) {
      return defaultSpanCount;
    } else if (view.getWidth() == 0) {
      // Recompute once the view has been laid out and has a width
      view.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(view));
      return defaultSpanCount;
    } else {
      Context context = view.getContext();

      if (DeviceUtils.isLargeScreen(context)) {
        final int viewWidth = view.getWidth();
        final int horizontalSize = DeviceUtils.getScreenWidth(context);
        // Tries counts from the default up to default plus 8, keeping the one whose tile width is
        // nearest the target, and stops once the gap starts growing. Example: screen 1200 and
        // default 3 give target 400; a 1600-wide view gives gaps 133, 0 and 80, so the loop breaks
        // at 5 and returns 4.
        final int targetTileWidth = horizontalSize / defaultSpanCount;
        int bestSpanCount = defaultSpanCount;
        int minGap = Integer.MAX_VALUE;
        int lastGap = Integer.MAX_VALUE;

        for (int spanCount = defaultSpanCount; spanCount < defaultSpanCount + 9; ++spanCount) {
          final int gap = Math.abs(viewWidth / spanCount - targetTileWidth);

          if (gap < minGap) {
            minGap = gap;
            bestSpanCount = spanCount;
          } else if (gap > lastGap) {
            break;
          }
          lastGap = gap;
        }
        return bestSpanCount;
      } else {
        return defaultSpanCount;
      }
    }
  }
}
