/*
 * GridLayoutManager that, on tablets, raises the span count so columns in the RecyclerView's real
 * width stay near the column width the default count would give across the full screen. Attaching
 * stores a weak reference to the view and recomputes the count. If the view has no width yet, a
 * one-shot global layout listener recomputes it after layout. The spanCount field mirrors the last
 * value set and is the base for each recomputation.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
  protected int spanCount;

  /**
   * The weak reference does not keep the view reachable; it is emptied on detach so
   * computeSpanCount returns its default.
   */
  protected WeakReference<RecyclerView> recyclerViewRef =
    new WeakReference<RecyclerView>(null);


  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerViewRef = new WeakReference<RecyclerView>(view);

    setSpanCount(computeSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    // Every set, including those from computeSpanCount, updates the field the next recomputation
    // starts from.
    this.spanCount = spanCount;
  }

  protected final int computeSpanCount(int defaultSpanCount) {
    RecyclerView view = recyclerViewRef.get();

    if (view == null) {
      return defaultSpanCount;
    }

    if (view.getWidth() == 0) {
      // The width was not yet measured, we have to wait for it
      view.getViewTreeObserver()
          .addOnGlobalLayoutListener(new SpanCountUpdater(view));
      // The default applies for now; the listener replaces it once the view has a width.
      return defaultSpanCount;
    }

    Context context = view.getContext();
    if (DeviceUtils.isTablet(context)) {
      int width = view.getWidth();

      int minOffset = 0;
      // Span counts from the default up to eight more are tried
      int maxOffset = 9;

      // Column width the default span count would give across the whole screen
      int optimalWidth = DeviceUtils.screenWidth(context) / defaultSpanCount;

      int bestSpanCount = defaultSpanCount;

      int bestError = Integer.MAX_VALUE;
      int lastError = Integer.MAX_VALUE;
      // For example, a view 2400 px wide, a 1200 px screen and a default of 3 give an optimal
      // width of 400. The errors are 400, 200, 80, 0, then 58 for 7 spans, so 6 is returned. More
      // spans only narrow the columns, so the count grows only when the view is wider than the
      // screen.
      for (int i = minOffset; i < maxOffset; i++) {

        int currentSpanCount = defaultSpanCount + i;

        // The width of the particular column in pixels
        int columnWidth = width / currentSpanCount;

        int currentError = Math.abs(columnWidth - optimalWidth);
        // Only a strict improvement replaces the best, so a tie keeps the smaller count.
        if (currentError < bestError) {
          bestSpanCount = currentSpanCount;
          bestError = currentError;
        } else if (currentError > lastError) {
          // Stop as soon as the error starts rising
          return bestSpanCount;
        }
        lastError = currentError;
      }
      return bestSpanCount;
    }
    return defaultSpanCount;
  }


  /**
   * Removes itself before recomputing, so it runs after a single layout pass.
   */
  protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;

    public SpanCountUpdater(RecyclerView view) {
      this.recyclerView = view;
    }

    @Override
    public final void onGlobalLayout() {

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
    }
  }
}
