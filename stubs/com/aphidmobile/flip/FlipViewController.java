/*
 * Stand-in for the page-flip view of the aphidmobile flip library, an OpenGL view that no registry
 * serves. It shows one adapter page at a time, built with itself as the parent, and a swipe along
 * its orientation (0 vertical, else horizontal) flips to the next or the previous page, without
 * the 3D animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

    private final int mOrientation;
    private final int mTouchSlop;
    private Adapter mAdapter;
    private View mPage;
    private int mSelectedIndex;
    private boolean mBinding;
    private float mDownPosition;

    public FlipViewController(Context context, int orientation) {
        super(context);
        mOrientation = orientation;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (adapter.getCount() > 0) {
            showPage(0);
        }
    }

    /**
     * Binds the shown page again. A refresh asked for while that page is being bound is dropped,
     * since the binding under way already shows it.
     */
    public void refreshPage(int index) {
        if (index == mSelectedIndex && mPage != null && !mBinding) {
            showPage(index);
        }
    }

    private void showPage(int index) {
        mBinding = true;
        mSelectedIndex = index;
        View page = mAdapter.getView(index, mPage, this);
        if (page != mPage) {
            removeAllViews();
            addView(page);
            mPage = page;
        }
        mBinding = false;
    }

    private float position(MotionEvent event) {
        return mOrientation == 0 ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPosition = position(event);
        }
        return Math.abs(position(event) - mDownPosition) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = position(event) - mDownPosition;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > mTouchSlop) {
            int index = distance < 0 ? mSelectedIndex + 1 : mSelectedIndex - 1;
            if (index >= 0 && index < mAdapter.getCount()) {
                showPage(index);
            }
        }
        return true;
    }
}
