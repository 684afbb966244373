/*
 * Extends RecyclerView to raise scroll-position callbacks to optional listeners. When scrolling
 * settles, onScrollStateChanged reads the first and last visible positions from the layout
 * manager. It then fires load-more, toggles a tab by how far down the list is, and fires an idle
 * end callback when the last item's bottom is within 80dp of the padded bottom. onScrolled runs
 * the same 80dp end check on every scroll step. Every callback site checks its listener for null,
 * so any listener may be left unset.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ScreenUtils;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the change to idle runs these checks; the dragging and settling states do nothing
        // here.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            LayoutManager layoutManager = getLayoutManager();
            // Both stay -1 for layout managers that are not a LinearLayoutManager or one of its
            // subclasses.
            int lastVisibleItemPosition = -1;
            int firstVisibleItemPosition = -1;
            // GridLayoutManager extends LinearLayoutManager, so both branches read the positions
            // through the same methods.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            int totalItemCount = layoutManager.getItemCount();
            int visibleItemCount = layoutManager.getChildCount();
            boolean isVisibleItemNotZero = visibleItemCount > 0;
            // Example: 20 items, 8 attached children and last visible position 19. All three tests
            // hold and onLoadMore fires. With 5 items all on screen (5 children), isValid fails,
            // so a list that fits on screen never asks for more.
            boolean reachMaxItem = lastVisibleItemPosition >= totalItemCount - 1;
            boolean isValid = totalItemCount > visibleItemCount;
            if (isVisibleItemNotZero && reachMaxItem && isValid) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }

            // Runs on every idle state, whether or not load-more fired.
            setUpTabToBackShow(firstVisibleItemPosition);

            View lastItemView = layoutManager.findViewByPosition(lastVisibleItemPosition);

            if (lastItemView != null) {
                int lastItemBottom = lastItemView.getBottom();
                int recyclerViewBottom = this.getBottom() - this.getPaddingBottom();
                //最后一项距底部80dp以内时回调
                if (Math.abs(lastItemBottom - recyclerViewBottom) <= ScreenUtils.dp(80)) {
                    // Closeness alone is not enough; the last visible position must also be the
                    // final adapter item.
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        FaceLog.info("CustomRecyclerView", "滑动到离底部80dp处");
                        if (scrollToEndIdleListener != null) {
                            scrollToEndIdleListener.onScrollToEndIdle();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // Uses the layout manager's last attached child as the bottom-most row. The null check
        // ends the step when no child view comes back.
        View lastChild = this.getLayoutManager().getChildAt(this.getLayoutManager().getChildCount() - 1);
        if (lastChild == null) {
            return;
        }
        int lastChildBottom = lastChild.getBottom();
        int recyclerBottom = this.getBottom() - this.getPaddingBottom();
        int lastPosition = this.getLayoutManager().getPosition(lastChild);

        //最后一项距底部80dp以内时回调
        if (Math.abs(lastChildBottom - recyclerBottom) <= ScreenUtils.dp(80)) {
            // Fires on every scroll step that meets the test, so this listener can be called many
            // times while the list moves near its end.
            if (lastPosition == this.getLayoutManager().getItemCount() - 1) {
                FaceLog.info("CustomRecyclerView", "滑动到离底部80dp处");
                if (scrollToEndListener != null) {
                    scrollToEndListener.onScrollToEnd();
                }
            }
        }
    }

    private void setUpTabToBackShow(int firstVisibleItemPosition) {
        if (scrollbackTabShowListener != null) {
            // Positions 0 to 3, and -1 from an unsupported layout manager, show the tab. Position
            // 4 onward hides it.
            if (firstVisibleItemPosition > 3) {
                scrollbackTabShowListener.onHideTab();
            } else {
                scrollbackTabShowListener.onShowTab();
            }
        }
    }

    private OnLoadMoreListener loadMoreListener;
    private OnScrollbackTabShowListener scrollbackTabShowListener;
    private OnScrollToEndListener scrollToEndListener;
    private OnScrollToEndIdleListener scrollToEndIdleListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnScrollbackTabShowListener {
        void onHideTab();

        void onShowTab();
    }

    public void setOnScrollbackTabShowListener(OnScrollbackTabShowListener scrollbackTabShowListener) {
        this.scrollbackTabShowListener = scrollbackTabShowListener;
    }

    public interface OnScrollToEndListener {
        void onScrollToEnd();
    }

    public void setOnScrollToEndListener(OnScrollToEndListener scrollToEndListener) {
        this.scrollToEndListener = scrollToEndListener;
    }

    public interface OnScrollToEndIdleListener {
        void onScrollToEndIdle();
    }

    public void setOnScrollToEndIdleListener(OnScrollToEndIdleListener scrollToEndIdleListener) {
        this.scrollToEndIdleListener = scrollToEndIdleListener;
    }
}
