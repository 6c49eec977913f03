/*
 * Draws a horizontal row of star images whose fill follows a float rating, which changes when a
 * star is tapped. The constructor reads size, spacing, count, drawables and step from styled
 * attributes, creates one ImageView per star with a click listener, then calls setStar to paint
 * the starting rating. setStar notifies the listener, stores the rating and sets each star to its
 * empty, full or half drawable.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu.melredor.R;

import java.math.BigDecimal;

public class RatingBar extends LinearLayout {
	public float starImageSize;
	public float starSpacing;
	public float rating;
	public StepSize stepSize;
	public int starCount;
	public Drawable starEmptyDrawable;
	public Drawable starFillDrawable;
	public Drawable starHalfDrawable;
	public boolean clickable;
	public OnRatingChangeListener ratingListener;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

		this.starImageSize = typedArray.getDimension(5, 20);
		this.starSpacing = typedArray.getDimension(6, 10);
		this.rating = typedArray.getFloat(7, 1);
		// A stored 0 maps to Half and 1 to Full; any other value makes fromStep throw
		// IllegalArgumentException.
		this.stepSize = StepSize.fromStep(typedArray.getInt(8, 1));

		this.starCount = typedArray.getInteger(1, 5);
		this.starEmptyDrawable = typedArray.getDrawable(2);
		this.starFillDrawable = typedArray.getDrawable(3);
		this.starHalfDrawable = typedArray.getDrawable(4);
		this.clickable = typedArray.getBoolean(0, true);

		typedArray.recycle();

		for (int i = 0; i < this.starCount; i++) {
			final ImageView imageView = getStarImageView();

			imageView.setImageDrawable(this.starEmptyDrawable);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickable) {
						// Index of the last star painted full or half: rating 3.0 gives 2 after
						// the decrement below, 2.5 gives 2 directly, and 0 gives -1, so any tap
						// sets index + 1. BigDecimal built from the decimal string tests for a
						// fraction exactly.
						int rating = (int) RatingBar.this.rating;

						BigDecimal b1 = new BigDecimal(Float.toString(RatingBar.this.rating));
						BigDecimal b2 = new BigDecimal(Integer.toString(rating));

						if (b1.subtract(b2).floatValue() == 0)
							rating--;

						if (indexOfChild(view) <= rating) {
							// With Half steps, tapping that last star toggles it: 3.0 becomes 2.5,
							// and 2.5 (half drawable showing) becomes 3.0. With Full steps nothing
							// changes.
							if (indexOfChild(view) == rating) {
								if (stepSize == StepSize.Full)
									return;

								// A half star on the last rated position becomes full, otherwise half
								if (imageView.getDrawable().getCurrent().getConstantState()
										.equals(starHalfDrawable.getConstantState())) {
									setStar(indexOfChild(view) + 1);
								} else {
									setStar(indexOfChild(view) + 0.5f);
								}
							} else {
								// Tapping any other star, before or after, sets the rating to that
								// star's 1-based position, raising or lowering it.
								setStar(indexOfChild(view) + 1);
							}
						} else {
							setStar(indexOfChild(view) + 1);
						}
					}
				}
			});

			addView(imageView);
		}

		setStar(this.rating);
	}

	private ImageView getStarImageView() {
		final ImageView imageView = new ImageView(getContext());
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(this.starImageSize),
				Math.round(this.starImageSize));

		layoutParams.setMargins(0, 0, Math.round(this.starSpacing), 0);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(this.starEmptyDrawable);
		imageView.setMaxHeight(10);
		imageView.setMinimumWidth(10);

		return imageView;
	}

	public float getStarStep() {
		return this.rating;
	}

	/**
	 * Only the flag read by the star listeners changes; super is not called, so View's own
	 * clickable state is left as it was.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
		this.ratingListener = ratingChangeListener;
	}

	/**
	 * Expects 0 ≤ rating ≤ starCount, with a fraction only below starCount, since getChildAt is
	 * cast and used for each index painted. The listener fires before the rating is stored, so
	 * getStarStep called inside it still returns the old value.
	 */
	public void setStar(float rating) {
		if (this.ratingListener != null)
			this.ratingListener.onRatingChanged(rating);

		this.rating = rating;

		int rating2 = (int) rating;

		BigDecimal b1 = new BigDecimal(Float.toString(rating));
		BigDecimal b2 = new BigDecimal(Integer.toString(rating2));

		float f1 = b1.subtract(b2).floatValue();

		for (int i = 0; i < rating2; i++)
			((ImageView) getChildAt(i)).setImageDrawable(this.starFillDrawable);

		for (int i = rating2; i < this.starCount; i++)
			((ImageView) getChildAt(i)).setImageDrawable(this.starEmptyDrawable);

		// Any fraction above zero shows the half drawable: 2.2 paints stars 0–1 full, star 2 half
		// and the rest empty.
		if (f1 > 0)
			((ImageView) getChildAt(rating2)).setImageDrawable(this.starHalfDrawable);
	}

	/**
	 * The drawable setters take effect at the next setStar call, which repaints every star.
	 */
	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}

	public void setStarFillDrawable(Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	public void setStarHalfDrawable(Drawable starHalfDrawable) {
		this.starHalfDrawable = starHalfDrawable;
	}

	/**
	 * Read only when the stars are built in the constructor.
	 */
	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}

	public void setStepSize(StepSize stepSize) {
		this.stepSize = stepSize;
	}

	public interface OnRatingChangeListener {
		void onRatingChanged(float mRating);
	}

	public enum StepSize {
		Half(0),
		Full(1);

		public int step;

		private StepSize(int step) {
			this.step = step;
		}

		public static StepSize fromStep(int step) {
			for (StepSize s : values()) {
				if (s.step == step)
					return s;
			}

			throw new IllegalArgumentException();
		}
	}
}
