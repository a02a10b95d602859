/*
 * Wraps each bound leanback item view with touch, click, long-click, focus and D-pad key handling,
 * and forwards each event to whichever optional listener has been set. onBind records the holder
 * in a shared list, installs the view listeners, and then passes the holder to an optional proxy
 * AdapterListener. onUnbind undoes the focus wrapping, notifies the proxy and drops the holder.
 * Key handling depends on the parent at bind time: inside a VerticalGridView it works out row and
 * column borders from the column count, and otherwise it asks FocusFinder for the next view.
 * Border hits are reported with a direction code: 0 left, 1 up, 2 right, 3 down.
 */
package com.cyretia.livestream.iptv.widget.recyclerview;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IClickFocusInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IItemKeyInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IOverstepBorderInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewLongClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapterListener extends ItemBridgeAdapter.AdapterListener implements
    IClickFocusInterface, IItemKeyInterface, IOverstepBorderInterface {
    /**
     * Optional second AdapterListener. Each lifecycle callback here runs the base behaviour first
     * and then hands the same holder to it.
     */
    private ItemBridgeAdapter.AdapterListener mProxy;
    /**
     * Fired from the touch listener on a short tap, separately from mOnItemViewClickedListener,
     * which the view's own click handling fires.
     */
    private OnItemViewClickedListener mOnItemViewTouchClickListener;
    private OnItemViewClickedListener mOnItemViewClickedListener;
    private OnItemViewLongClickedListener mOnItemViewLongClickedListener;
    private OnItemViewFocusedListener mOnItemViewFocusedListener;
    private OnItemKeyListener mOnItemKeyListener;
    /**
     * Told when a D-pad press would leave the list. In the grid branch, setting it is also what
     * turns on the manual row and column handling.
     */
    private OverstepBorderListener mOverstepBorderListener;
    // 保存 ViewHolder 集合
    private List<ItemBridgeAdapter.ViewHolder> mViewHolders = new ArrayList<>();
    // 列数
    private int mNumberOfColumns = 1;

    /**
     * Column count used only by the VerticalGridView key branch. A value of zero or less turns off
     * its border arithmetic.
     */
    public ItemAdapterListener(int numberOfColumns) {
        mNumberOfColumns = numberOfColumns;
    }

    public ItemAdapterListener() {
        this(1);
    }

    /**
     * Returns the parent of the holder's item view, or null for a null holder. Every listener
     * callback passes this as the container argument.
     */
    public static View getContainerView(ItemBridgeAdapter.ViewHolder viewHolder) {
        return viewHolder != null ? (View) viewHolder.itemView.getParent() : null;
    }

    /**
     * Returns the field itself, not a copy, so callers see holders appear and disappear as items
     * bind and unbind.
     */
    public List<ItemBridgeAdapter.ViewHolder> getViewHolders() {
        return mViewHolders;
    }

    @Override
    public void onBind(final ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onBind(viewHolder);
        // Skips the add when the same holder is bound again for a new item, so no holder is listed
        // twice.
        if (!mViewHolders.contains(viewHolder)) {
            mViewHolders.add(viewHolder);
        }
        View view = viewHolder.getViewHolder().view;

        // Makes the item able to take focus and clicks in both key and touch mode, which the focus
        // and key listeners below depend on.
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Records the down point and treats an up within 50 pixels on both axes as a tap. For
        // example, down at (100,100) and up at (130,140) counts, while up at (160,100) does not.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs((mDownX - event.getX())) < 50
                        && Math.abs((mDownY - event.getY())) < 50) {
                        if (mOnItemViewTouchClickListener != null) {
                            // The position is read when the event arrives, so it reflects where
                            // the holder sits at tap time rather than at bind time.
                            mOnItemViewTouchClickListener.onItemClicked(getContainerView(viewHolder), viewHolder.getPosition(),
                                viewHolder.getViewHolder(), viewHolder.getItem());
                        }
                    }
                }

                // Returning false leaves the event to the view's own handling, so normal click and
                // long-click still fire after a tap has been reported.
                return false;
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemViewLongClickedListener != null) {
                    // The listener's return value decides whether the long press is consumed. With
                    // no listener it is not consumed, so a click can still follow.
                    return mOnItemViewLongClickedListener.onItemLongClicked(getContainerView(viewHolder),
                        viewHolder.getPosition(), viewHolder.getViewHolder(), viewHolder.getItem());
                }
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickedListener != null) {
                    mOnItemViewClickedListener.onItemClicked(getContainerView(viewHolder), viewHolder.getPosition(),
                        viewHolder.getViewHolder(), viewHolder.getItem());
                }
            }
        });

        // Unwraps a wrapper left from an earlier bind, so the new wrapper sits around the original
        // listener and wrappers do not stack on rebinding.
        View.OnFocusChangeListener focusListener = view.getOnFocusChangeListener();
        if (focusListener instanceof ProxyOnFocusChangeListener) {
            focusListener = ((ProxyOnFocusChangeListener) focusListener).getProxy();
        }
        view.setOnFocusChangeListener(new ProxyOnFocusChangeListener(focusListener) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnItemViewFocusedListener != null) {
                    mOnItemViewFocusedListener.onItemFocusChanged(getContainerView(viewHolder), viewHolder.getViewHolder(),
                        viewHolder.getItem(), viewHolder.getPosition(), hasFocus);
                }
                // The item listener runs first, and then the original listener still receives the
                // change through the wrapper.
                super.onFocusChange(v, hasFocus);
            }
        });

        // The parent at bind time decides which key strategy is installed. It is not checked again
        // when keys arrive.
        ViewGroup viewGroup = (view.getParent() instanceof VerticalGridView) ? (VerticalGridView) view.getParent() : null;
        // 父容器为 VerticalGridView 时的处理方式
        if (viewGroup != null) {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int position = viewHolder.getPosition();

                    // An item key listener that returns true consumes the key before any border or
                    // focus logic runs.
                    if (mOnItemKeyListener != null) {
                        if (mOnItemKeyListener.onKeyEvent(
                            getContainerView(viewHolder), position, event, keyCode, viewHolder.getViewHolder(), viewHolder.getItem())) {
                            return true;
                        }
                    }

                    ViewParent parent = viewHolder.itemView.getParent();

                    // Only key-down events with an overstep listener and a grid parent get manual
                    // handling. Otherwise false is returned and the grid navigates on its own.
                    if (mOverstepBorderListener != null && event.getAction() == KeyEvent.ACTION_DOWN && parent instanceof VerticalGridView) {
                        VerticalGridView gridView = (VerticalGridView) parent;
                        final int mColumnCount = mNumberOfColumns;
                        final int mItemCount = gridView.getLayoutManager().getItemCount();

                        // Keeps the modulo and subtraction below from running with a zero or
                        // negative column count.
                        if (mColumnCount > 0) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    // Positions fill rows left to right, so with 4 columns the
                                    // first column holds 0, 4, 8 and so on.
                                    if (position % mColumnCount == 0) {
                                        // 判断是否是第一列
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                            0);
                                        return true;
                                    }
                                    break;

                                case KeyEvent.KEYCODE_DPAD_RIGHT:

                                    // With 4 columns, position 7 gives 8 % 4 == 0, so it is in the
                                    // last column.
                                    if ((position + 1) % mColumnCount == 0) {
                                        // 判断是否是最后一列
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                            2);
                                        return true;
                                    }

                                    break;

                                case KeyEvent.KEYCODE_DPAD_UP:
                                    // 判断是否是第一行
                                    if (position < mColumnCount) {
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                            1);
                                        return true;
                                    }

                                    // Moves the selection one full row up by hand and consumes the
                                    // key. For example, with 4 columns, position 6 selects 2.
                                    gridView.setSelectedPosition(position - mColumnCount);
                                    return true;

                                case KeyEvent.KEYCODE_DPAD_DOWN:

                                    // Counts the items in the last row. With 10 items in 4 columns
                                    // this is 2, so the last row starts at 10 - 2 = 8. With 8
                                    // items in 4 columns the remainder is 0 and the full-row case
                                    // applies, so the last row starts at 4.
                                    int lastLineOffset = mItemCount % mColumnCount; // 处理最后一行

                                    if (lastLineOffset > 0) {
                                        // 如果不能被整除
                                        lastLineOffset = lastLineOffset;

                                    } else if (mItemCount <= mColumnCount) {
                                        // 只有一页 并且 不足一行
                                        lastLineOffset = mItemCount;

                                    } else {
                                        // 正好可以被整除
                                        lastLineOffset = mColumnCount;
                                    }

                                    // Any position in the last row reports a downward border
                                    // instead of moving.
                                    if (position >= mItemCount - lastLineOffset) {
                                        // 判断是否是最后一行
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                            3);
                                        return true;
                                    }

                                    // Moves one row down, clamped to the final item. With 10 items
                                    // in 4 columns, position 5 goes to 9, and position 6, whose
                                    // row below is short, also goes to 9.
                                    gridView.setSelectedPosition(Math.min(position + mColumnCount, mItemCount - 1));
                                    return true;
                                default:
                            }
                        }
                    }

                    // Unhandled keys and key-up events fall through to default handling.
                    return false;
                }
            });

        } else {
            // Outside a grid, the view's parent is cast to RecyclerView when a key arrives, so it
            // must be one. FocusFinder then searches only within that parent for the next
            // focusable view in the pressed direction.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int position = viewHolder.getPosition();

                    if (mOnItemKeyListener != null) {
                        if (mOnItemKeyListener.onKeyEvent(
                            getContainerView(viewHolder), position, event, keyCode, viewHolder.getViewHolder(), viewHolder.getItem())) {
                            return true;
                        }
                    }

                    // Every D-pad key-down is consumed, whether focus moved, a border was
                    // reported, or neither happened, so default navigation does not move focus
                    // away from this item.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                View outView = FocusFinder.getInstance().findNextFocus
                                    ((RecyclerView) v.getParent(), v, View.FOCUS_LEFT);

                                // A null result means no focusable view lies in that direction
                                // inside the parent, which counts as crossing the left border.
                                if (outView != null) {
                                    outView.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                        0);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                outView = FocusFinder.getInstance().findNextFocus
                                    ((RecyclerView) v.getParent(), v, View.FOCUS_RIGHT);

                                if (outView != null) {
                                    outView.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                        2);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                outView = FocusFinder.getInstance().findNextFocus
                                    ((RecyclerView) v.getParent(), v, View.FOCUS_UP);

                                if (outView != null) {
                                    outView.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                        1);
                                }
                                return true;

                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                outView = FocusFinder.getInstance().findNextFocus
                                    ((RecyclerView) v.getParent(), v, View.FOCUS_DOWN);

                                if (outView != null) {
                                    outView.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(),
                                        3);
                                }
                                return true;
                            default:
                        }
                    }
                    return false;
                }
            });
        }

        // The proxy runs after all listeners are installed, so any view listener it sets replaces
        // the ones above.
        if (mProxy != null) {
            mProxy.onBind(viewHolder);
        }
    }

    /**
     * Scans the bound holders for one whose presenter holder is this exact instance. Returns -1
     * when that holder is not currently bound, for example after it has scrolled away and been
     * unbound.
     */
    public int getPosition(Presenter.ViewHolder vh) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null && holder.getViewHolder() == vh) {
                    return holder.getPosition();
                }
            }
        }
        return -1;
    }

    /**
     * Finds the bound holder at an adapter position. A position whose view is not bound gives null
     * even if its data exists.
     */
    public Presenter.ViewHolder getViewHolder(int index) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null && holder.getPosition() == index) {
                    return holder.getViewHolder();
                }
            }
        }
        return null;
    }

    /**
     * Reaches the item only through a bound holder, unlike ItemListAdapter.getItem, which reads
     * the data directly.
     */
    public Object getItem(int index) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null && holder.getPosition() == index) {
                    return holder.getItem();
                }
            }
        }
        return null;
    }

    @Override
    public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onUnbind(viewHolder);
        View view = viewHolder.getViewHolder().view;
        // Only the focus listener is restored here. The touch, click, long-click and key listeners
        // stay on the view until the next onBind replaces them.
        View.OnFocusChangeListener listener = view.getOnFocusChangeListener();

        if (listener instanceof ProxyOnFocusChangeListener) {
            view.setOnFocusChangeListener(((ProxyOnFocusChangeListener) listener).getProxy());
        }

        if (mProxy != null) {
            mProxy.onUnbind(viewHolder);
        }

        // The holder is removed last, after the proxy has seen it.
        mViewHolders.remove(viewHolder);
    }

    /**
     * This and the remaining lifecycle callbacks run the base behaviour and then forward to the
     * proxy, if one is set.
     */
    @Override
    public void onAddPresenter(Presenter presenter, int type) {
        super.onAddPresenter(presenter, type);
        if (mProxy != null) {
            mProxy.onAddPresenter(presenter, type);
        }
    }

    @Override
    public void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onCreate(viewHolder);

        if (mProxy != null) {
            mProxy.onCreate(viewHolder);
        }
    }

    @Override
    public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onAttachedToWindow(viewHolder);
        if (mProxy != null) {
            mProxy.onAttachedToWindow(viewHolder);
        }
    }

    @Override
    public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onDetachedFromWindow(viewHolder);

        if (mProxy != null) {
            mProxy.onDetachedFromWindow(viewHolder);
        }
    }

    public int getNumberOfColumns() {
        return mNumberOfColumns;
    }

    /**
     * Takes effect on the next grid key press, because the key listener reads this field each
     * time.
     */
    public void setNumberOfColumns(int numberOfColumns) {
        mNumberOfColumns = numberOfColumns;
    }

    public ItemBridgeAdapter.AdapterListener getProxy() {
        return mProxy;
    }

    public void setProxy(ItemBridgeAdapter.AdapterListener proxy) {
        mProxy = proxy;
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return mOnItemViewClickedListener;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener) {
        this.mOnItemViewClickedListener = onItemViewClickedListener;
    }

    public void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener) {
        this.mOnItemViewLongClickedListener = onItemViewLongClickedListener;
    }

    public OnItemViewFocusedListener getOnItemViewFocusedListener() {
        return mOnItemViewFocusedListener;
    }

    public void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener) {
        this.mOnItemViewFocusedListener = onItemViewFocusedListener;
    }

    public OnItemKeyListener getItemKeyListener() {
        return mOnItemKeyListener;
    }

    public void setItemKeyListener(OnItemKeyListener onItemKeyListener) {
        this.mOnItemKeyListener = onItemKeyListener;
    }

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener listener) {
        mOnItemViewTouchClickListener = listener;
    }

    public OverstepBorderListener getOverstepBorderListener() {
        return mOverstepBorderListener;
    }

    public void setOverstepBorderListener(OverstepBorderListener overstepBorderListener) {
        this.mOverstepBorderListener = overstepBorderListener;
    }

    /**
     * Focus listener wrapper that remembers the listener it wraps. This lets onBind avoid nesting
     * wrappers and lets onUnbind restore the original.
     */
    public static class ProxyOnFocusChangeListener implements View.OnFocusChangeListener {
        private final View.OnFocusChangeListener mProxy;

        public ProxyOnFocusChangeListener(View.OnFocusChangeListener proxy) {
            mProxy = proxy;
        }

        public View.OnFocusChangeListener getProxy() {
            return mProxy;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A null wrapped listener is allowed and is simply skipped.
            if (mProxy != null) {
                mProxy.onFocusChange(v, hasFocus);
            }
        }
    }
}
