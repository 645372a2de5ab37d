/*
 * Gives every grid cell the same inset on all four sides, converted from dp to pixels once when
 * the decoration is built.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given space between cells: half of it on each side of every cell.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	public ItemSpacingDecoration(Context context, float dp) {
		// For example, 8 dp at density 2 gives 8 px per side, so neighbours end up 16 px apart and
		// the outer edges get 8 px. Math.round turns 3.75 into 4.
		halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The same offsets apply whatever the cell or its position, so the first and last cells
		// get no special case.
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
