/*
 * Shows a list as horizontal pages of columns × rows cells and keeps a page indicator in step.
 * PageAdapter wraps a caller's list and callback, pads the list with blank cells and sets each
 * cell's width and padding, and setAdapter then derives the page count. Touch handling tracks the
 * finger's x, and onScrolled sums the real horizontal offset. On release the view scrolls by the
 * gap between the chosen page's start and that offset, so it lands on a page edge. setIndicator
 * must run before setAdapter, because updatePageCount calls the indicator without a null check.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PageRecyclerView extends RecyclerView {

	/**
	 * PageAdapter hands cell creation for every position to this callback, and binding only for
	 * positions inside the item list.
	 */
	public interface PageAdapterCallback {
		ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		void onBindViewHolder(ViewHolder holder, int position);
	}

	public Context context = null;
	public int columns;
	public int rows;
	public int pageCount;
	/**
	 * 1-based page now shown; the indicator is given this value minus one.
	 */
	public int currentPage;
	public int pageMargin;
	public boolean firstMove;
	public float downX;
	public float deltaX;
	/**
	 * Total horizontal scroll in pixels, summed from onScrolled; page n starts at (n - 1) × width.
	 */
	public float scrollOffset;
	/**
	 * Minimum horizontal drag, a ninth of the measured width, that changes the page on release.
	 */
	public int swipeThreshold;

	public PageIndicatorView indicator;

	public PageRecyclerView(@NonNull Context context) {
		this(context, null);
	}

	public PageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.columns = 1;
		this.rows = 3;
		this.pageCount = 0;
		this.currentPage = 1;
		this.pageMargin = 0;

		this.firstMove = true;
		this.indicator = null;

		init(context);
	}

	public final void init(Context context) {
		this.context = context;

		setLayoutManager(new AutoGridLayoutManager(context, this.columns, LinearLayoutManager.HORIZONTAL, false));
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public final void updatePageCount() {
		// Pages needed for every item, rounded up: 10 items in a 1 × 3 grid give ceil(10 / 3) = 4;
		// the indicator is touched only when this differs from the stored count.
		int pageCount = (int) Math.ceil((double) this.pageAdapter.items.size() / (double) (this.columns * this.rows));

		if (pageCount != this.pageCount) {
			this.indicator.setPageCount(pageCount);

			// If the page being shown no longer exists, move back to the new last page (at least
			// page 1) and scroll left by one width per page moved.
			if (pageCount < this.pageCount && this.currentPage > pageCount) {
				int page = Math.max(pageCount, 1);
				// From page 4 with a new count of 2, this scrolls by -2 × width.
				smoothScrollBy(-getWidth() * (this.currentPage - page), 0);
				this.currentPage = page;
			}

			this.indicator.setSelectedPage(this.currentPage - 1);

			this.pageCount = pageCount;
		}
	}

	public void setGrid(int columns, int rows) {
		// Non-positive values keep the current column or row count.
		if (columns <= 0)
			columns = this.columns;

		this.columns = columns;

		if (rows <= 0)
			rows = this.rows;

		this.rows = rows;

		// The grid is applied by replacing the layout manager; PageAdapter.itemCount is not
		// recomputed here.
		setLayoutManager(new AutoGridLayoutManager(this.context, columns, LinearLayoutManager.HORIZONTAL, false));
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		this.swipeThreshold = (int) ((double) getMeasuredWidth() / 9d);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		// dx is the scroll since the last callback, so the sum follows the position, including
		// motion from smoothScrollBy.
		this.scrollOffset += dx;

		super.onScrolled(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Marks that a down was seen, so the first move does not overwrite downX.
			this.firstMove = false;
			this.downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a preceding down takes its own x as the drag start.
			if (this.firstMove) {
				this.firstMove = false;
				this.downX = event.getX();
			}

			// On the last page a leftward drag is consumed here instead of being passed to
			// RecyclerView.
			if (this.currentPage == this.pageCount && this.downX - event.getX() > 0)
				return true;

			break;
		case MotionEvent.ACTION_UP:
			this.deltaX = event.getX() - this.downX;

			// With width 900 (threshold 100) on page 2, a 150 px drag to the left gives deltaX
			// -150, so the page becomes 3; results are clamped to 1..pageCount.
			if (Math.abs(this.deltaX) > this.swipeThreshold) {
				if (this.deltaX > 0)
					this.currentPage = this.currentPage == 1 ? 1 : this.currentPage - 1;
				else
					this.currentPage = this.currentPage == this.pageCount ? this.pageCount : this.currentPage + 1;

				this.indicator.setSelectedPage(this.currentPage - 1);
			}

			// Continuing the example, if scrollOffset is 1050 this scrolls 1800 - 1050 = 750. A
			// drag under the threshold keeps the page and scrolls back by the amount dragged.
			smoothScrollBy((int) ((this.currentPage - 1) * getWidth() - this.scrollOffset), 0);

			this.firstMove = true;

			// The up event is consumed instead of passed to super, so RecyclerView's own up
			// handling is skipped.
			return true;
		}

		return super.onTouchEvent(event);
	}

	public PageAdapter pageAdapter = null;

	@Override
	public void setAdapter(@Nullable Adapter adapter) {
		super.setAdapter(adapter);

		// The cast requires any non-null adapter to be a PageAdapter; null skips the page count
		// update.
		this.pageAdapter = (PageAdapter) adapter;
		if (this.pageAdapter != null)
			updatePageCount();
	}

	public void setIndicator(PageIndicatorView indicator) {
		this.indicator = indicator;
	}

	public void setPageMargin(int margin) {
		this.pageMargin = margin;
	}

	/**
	 * Inner class, so it reads the outer view's columns, rows and pageMargin.
	 */
	public class PageAdapter extends Adapter<ViewHolder> {

		public List<?> items;
		public PageAdapterCallback callback;
		public int itemWidth = 0;
		public int itemCount = 0;

		public PageAdapter(List<?> items, PageAdapterCallback callback) {
			this.items = items;
			this.callback = callback;

			// One extra page of blank cells so the last page is always filled
			this.itemCount = this.items.size() + (columns * rows);
		}

		@Override
		public int getItemCount() {
			return this.itemCount;
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// Single-row grids pad every cell on both sides. Otherwise the cell's index within its
			// page picks the padding: with 2 columns and 3 rows, indexes 0–1 get left padding and
			// extra width, 4–5 get right padding, and 2–3 get neither.
			if (rows == 1) {
				holder.itemView.getLayoutParams().width = this.itemWidth + pageMargin * 2;

				holder.itemView.setPadding(pageMargin, 0, pageMargin, 0);
			} else {
				int i = position % (columns * rows);

				if (i < columns) {
					holder.itemView.getLayoutParams().width = this.itemWidth + pageMargin;

					holder.itemView.setPadding(pageMargin, 0, 0, 0);
				} else if (i >= (columns * rows - columns)) {
					holder.itemView.getLayoutParams().width = this.itemWidth + pageMargin;

					holder.itemView.setPadding(0, 0, pageMargin, 0);
				} else {
					holder.itemView.getLayoutParams().width = this.itemWidth;

					holder.itemView.setPadding(0, 0, 0, 0);
				}
			}

			// Padding positions past the list are made INVISIBLE rather than GONE, so they keep
			// their space.
			if (position < this.items.size()) {
				holder.itemView.setVisibility(View.VISIBLE);

				this.callback.onBindViewHolder(holder, position);
			} else {
				holder.itemView.setVisibility(View.INVISIBLE);
			}
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Width is the parent width less both margins, divided by rows. It is cached from the
			// first parent that gives a positive value and then reused.
			if (this.itemWidth <= 0)
				this.itemWidth = (int) ((double) (parent.getWidth() - (pageMargin * 2)) / (double) rows);

			ViewHolder holder = this.callback.onCreateViewHolder(parent, viewType);

			// measure(0, 0) passes UNSPECIFIED specs to get the cell's natural height; the
			// callback's view must already have layout params, since they are written directly.
			holder.itemView.measure(0, 0);
			holder.itemView.getLayoutParams().width = this.itemWidth;
			holder.itemView.getLayoutParams().height = holder.itemView.getMeasuredHeight();

			return holder;
		}

	}

}
