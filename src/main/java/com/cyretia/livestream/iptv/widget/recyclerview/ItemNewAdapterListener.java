/*
 * Wraps a Leanback ItemBridgeAdapter.AdapterListener so that every bound item view gets click,
 * long-click, touch-tap, focus and key handlers. Each handler passes the container view, position,
 * presenter holder and item to a listener stored on this object. onBind records the holder in a
 * list and onUnbind removes it, so the position and item lookups only see holders that are
 * currently bound. Each lifecycle callback calls the superclass first and then an optional proxy
 * listener. The listener fields are read when an event fires, so setting a listener also affects
 * views that are already bound.
 */
package com.cyretia.livestream.iptv.widget.recyclerview;

import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IClickFocusInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IItemKeyInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewLongClickedListener;

import java.util.ArrayList;
import java.util.List;

public class ItemNewAdapterListener extends ItemBridgeAdapter.AdapterListener implements IClickFocusInterface, IItemKeyInterface {

    /**
     * Optional second listener that gets the same lifecycle callbacks after this one; null means
     * none.
     */
    private ItemBridgeAdapter.AdapterListener mProxy;
    private OnItemViewClickedListener mOnItemViewClickedListener;
    //长按
    private OnItemViewLongClickedListener mOnItemViewLongClickedListener;
    private OnItemViewFocusedListener mOnItemViewFocusedListener;
    /**
     * Receives taps detected by the raw touch listener in onBind, kept separate from the ordinary
     * click listener; both can fire for one tap because the touch listener does not consume
     * events.
     */
    private OnItemViewClickedListener mOnItemViewTouchClickListener;
    /**
     * Stored and returned by the accessors only; no code in this class reads it.
     */
    private int mNumberOfColumns = 1;
    /**
     * Holders currently bound, in bind order; the lookup methods scan it from the start.
     */
    private List<ItemBridgeAdapter.ViewHolder> mViewHolders;
    private OnItemKeyListener mOnItemKeyListener;

    public ItemNewAdapterListener() {
        this(1);
    }

    public ItemNewAdapterListener(int numberOfColumns) {
        this.mViewHolders = new ArrayList<>();
        this.mNumberOfColumns = numberOfColumns;
    }

    /**
     * Gives listeners the parent of the item view as their container argument, or null when the
     * holder is null.
     */
    public static View getContainerView(ItemBridgeAdapter.ViewHolder viewHolder) {
        return viewHolder != null ? (View) viewHolder.itemView.getParent() : null;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes what the
     * lookups find.
     */
    public List<ItemBridgeAdapter.ViewHolder> getViewHolders() {
        return mViewHolders;
    }

    @Override
    public void onBind(final ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onBind(viewHolder);
        // Paired with the removal at the end of onUnbind; together they keep the list limited to
        // bound holders.
        mViewHolders.add(viewHolder);
        View view = viewHolder.getViewHolder().view;
        view.setClickable(true);
        view.setFocusable(true);

        // In touch mode a tap on an unfocused view of this kind first takes focus instead of
        // clicking; the touch listener below reports such taps either way.
        view.setFocusableInTouchMode(true);

        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The down coordinates live in this per-view anonymous listener, so each item
                // tracks its own gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                }

                // Example: down at (100,100) and up at (140,120) gives moves of 40 and 20, both
                // under 50, so the tap is reported; up at (160,100) moves 60 and is ignored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //移动的距离不要超过50个像素
                    if (Math.abs(mDownX - event.getX()) < 50.0f && Math.abs(mDownY - event.getY()) < 50.0f) {
                        if (mOnItemViewTouchClickListener != null) {
                            mOnItemViewTouchClickListener.onItemClicked(ItemNewAdapterListener.getContainerView(viewHolder),
                                    viewHolder.getPosition(), viewHolder.getViewHolder(), viewHolder.getItem());
                        }
                    }
                }
                // Returning false leaves the event to the view, so normal click, long-click and
                // focus handling still run.
                return false;
            }
        });


        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's result is returned as the consumed flag; true stops the view from
                // also delivering a click after the long press.
                if (mOnItemViewLongClickedListener != null) {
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
                    mOnItemViewClickedListener.onItemClicked(getContainerView(viewHolder),
                            viewHolder.getPosition(), viewHolder.getViewHolder(), viewHolder.getItem());
                }
            }
        });

        // Wraps whatever focus listener the view already has, so that listener still runs after
        // ours; onUnbind unwraps it again.
        view.setOnFocusChangeListener(new ProxyOnFocusChangeListener(view.getOnFocusChangeListener()) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnItemViewFocusedListener != null) {
                    mOnItemViewFocusedListener.onItemFocusChanged(getContainerView(viewHolder),
                            viewHolder.getViewHolder(), viewHolder.getItem(),
                            viewHolder.getPosition(), hasFocus);
                }
                // Runs the wrapped original listener, if any, after notifying our listener.
                super.onFocusChange(v, hasFocus);
            }
        });
        // The key is consumed only when a key listener is set and it returns true; the position is
        // read when the key arrives, not when the view was bound.
        viewHolder.getViewHolder().view.setOnKeyListener((v, keyCode, event) -> {
            int position = viewHolder.getPosition();
            return mOnItemKeyListener != null
                    && mOnItemKeyListener.onKeyEvent(getContainerView(viewHolder), position, event, keyCode
                    , viewHolder.getViewHolder(), viewHolder.getItem());
        });
        // The proxy runs last, after all handlers are installed, so it sees the fully set-up view.
        if (mProxy != null) {
            mProxy.onBind(viewHolder);
        }
    }


    /**
     * 去仓库中寻找和传入的ViewHolder相等的对象
     */
    public int getPosition(Presenter.ViewHolder viewHolder) {
        // Matches by identity of the presenter holder and returns the adapter position, or -1 when
        // that holder is not currently bound.
        if (mViewHolders == null || mViewHolders.size() <= 0) return -1;
        for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
            if (holder == null) continue;
            Presenter.ViewHolder holderViewHolder = holder.getViewHolder();
            if (holderViewHolder == viewHolder) {
                return holder.getPosition();
            }
        }
        return -1;
    }

    /**
     * Searches bound holders only, so a position whose view is off screen or recycled gives null
     * even when the adapter has data there.
     */
    public Presenter.ViewHolder getViewHolder(int position) {
        if (mViewHolders == null || mViewHolders.size() <= 0) return null;
        for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
            if (holder == null) continue;
            if (holder.getPosition() == position) {
                return holder.getViewHolder();
            }
        }
        return null;
    }

    /**
     * Reads the item from the bound holder; unlike the adapters' own getItem, unbound positions
     * return null.
     */
    public Object getItem(int position) {
        if (mViewHolders == null || mViewHolders.size() <= 0) return null;
        for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
            if (holder == null) continue;
            if (holder.getPosition() == position) {
                return holder.getItem();
            }
        }
        return null;
    }

    @Override
    public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onUnbind(viewHolder);
        View view = viewHolder.getViewHolder().view;
        //重新设置回原监听
        View.OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
        if (onFocusChangeListener instanceof ProxyOnFocusChangeListener) {
            view.setOnFocusChangeListener(((ProxyOnFocusChangeListener) onFocusChangeListener).getProxy());
        }
        if (mProxy != null) {
            mProxy.onUnbind(viewHolder);
        }
        // Removal comes last, after the proxy has seen the holder.
        mViewHolders.remove(viewHolder);
    }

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
    public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder holder) {
        super.onAttachedToWindow(holder);
        if (mProxy != null) {
            mProxy.onAttachedToWindow(holder);
        }
    }

    @Override
    public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder holder) {
        super.onDetachedFromWindow(holder);
        if (mProxy != null) {
            mProxy.onDetachedFromWindow(holder);
        }

    }

    public int getNumberOfColumns() {
        return mNumberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.mNumberOfColumns = numberOfColumns;
    }

    public ItemBridgeAdapter.AdapterListener getProxy() {
        return mProxy;
    }

    public void setProxy(ItemBridgeAdapter.AdapterListener proxy) {
        this.mProxy = proxy;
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

    public void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusInterface) {
        this.mOnItemViewFocusedListener = onItemViewFocusInterface;
    }


    public OnItemKeyListener getItemKeyListener() {
        return mOnItemKeyListener;
    }

    public void setItemKeyListener(OnItemKeyListener itemKeyInterface) {
        this.mOnItemKeyListener = itemKeyInterface;
    }


    public void setOnItemViewTouchClickListener(OnItemViewClickedListener itemViewOnTouchInterface) {
        this.mOnItemViewTouchClickListener = itemViewOnTouchInterface;
    }

    /**
     * A focus listener that forwards to a wrapped listener; onBind subclasses it and calls super
     * to keep the original running, and getProxy lets onUnbind restore the original.
     */
    public static class ProxyOnFocusChangeListener implements View.OnFocusChangeListener {

        private final View.OnFocusChangeListener mProxy;

        public ProxyOnFocusChangeListener(View.OnFocusChangeListener proxy) {

            this.mProxy = proxy;
        }

        public View.OnFocusChangeListener getProxy() {
            return mProxy;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mProxy != null) {
                mProxy.onFocusChange(v, hasFocus);
            }
        }

    }
}
