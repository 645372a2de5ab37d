/*
 * Sizes an ImageView so its drawable keeps its intrinsic aspect ratio while filling the available
 * width, height or both. The constructor reads the flags, an ancestor id and two ratios from XML
 * attributes once. onMeasure first takes the space the measure specs offer, minus padding. It may
 * then shrink that space to a fraction of a chosen ancestor's size. Finally it turns the
 * drawable's intrinsic size into exact specs for ImageView's own measurement, adding the padding
 * back.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final boolean matchWidth;
	private final boolean matchHeight;
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// matchSides is read as a bit mask: bit 1 matches width and bit 2 matches height, so 3
		// sets both and the default 0 sets neither.
		matchWidth = (ta.getInt(R.styleable.AspectRatioImageView_matchSides, 0) & 1) == 1;
		matchHeight = (ta.getInt(R.styleable.AspectRatioImageView_matchSides, 0) & 2) == 2;
		// -1 means no ancestor; the ancestor limit below is only tried when an id was given.
		parentId = ta.getResourceId(R.styleable.AspectRatioImageView_ancestorId, -1);
		widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
		ta.recycle();
	}

	@Override
	protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize( widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize( heightMeasureSpec);
		final int padding = getPaddingLeft() + getPaddingRight();
		final int paddingHeight = getPaddingTop() + getPaddingBottom();
		double maxWidth = widthSize - padding, maxHeight = heightSize - paddingHeight;
		// With both ratios left at their default of 1, an ancestor id alone has no effect.
		if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
			// Limit the size to a fraction of the ancestor view with the configured id
			for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
				View p = (View) parent;
				if (p.getId() == parentId) {
					ViewGroup.LayoutParams lp;
					if ((lp = p.getLayoutParams()) != null) {
						// A fixed positive layout size is preferred over the measured size. For
						// example, lp.width 400, widthRatio 0.5 and 20 px of padding give dw =
						// 180.
						double dw = (lp.width > 0 ? lp.width : p.getMeasuredWidth()) * widthRatio - padding;
						double dh = (lp.height > 0 ? (lp.height * heightRatio) : (p.getMeasuredHeight() * heightRatio)) - paddingHeight;
						// The ancestor bound can only shrink the space, never grow it, and a
						// non-positive bound is ignored.
						if (dw > 0.0 && maxWidth > dw) {
							maxWidth = dw;
						}
						if (dh > 0.0 && maxHeight > dh) {
							maxHeight = dh;
						}
					}
					// Only the nearest ancestor with the matching id is used, even when it has no
					// layout params.
					break;
				}
			}
		}
		final Drawable d = this.getDrawable();
		if (d != null) {
			if (matchWidth && matchHeight) {
				double dw = d.getIntrinsicWidth();
				double dh = d.getIntrinsicHeight();
				if (dw > 0.0 && dh > 0.0) {
					// The smaller scale factor makes both sides fit. For example, 300x300 of space
					// and a 100x50 drawable give factors 3 and 6, so 3 is used and the size is
					// 300x150.
					double ratioM = Math.min(Math.abs(maxWidth / dw), Math.abs(maxHeight / dh));
					dw *= ratioM;
					dh *= ratioM;
					// Adding 0.5 before the int cast rounds to the nearest pixel.
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + padding, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec((int) (dh + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
				} else {
					// Drawables without a positive intrinsic size, such as a ColorDrawable
					// reporting -1, fall back to normal measurement.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (matchWidth) {
				double dw = d.getIntrinsicWidth();
				if (dw > 0.0) {
					// Height follows the width. For example, maxWidth 300 and a 100x50 drawable
					// give 300 * 50 / 100 = 150. The width spec is passed on unchanged.
					dw = maxWidth * d.getIntrinsicHeight() / dw;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (matchHeight) {
				// Here dw holds the intrinsic height; the width is derived from maxHeight. For
				// example, maxHeight 200 and a 100x50 drawable give a width of 400.
				double dw = d.getIntrinsicHeight();
				if (dw > 0.0) {
					dw = maxHeight * d.getIntrinsicWidth() / dw;
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + padding, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
