/*
 * RecyclerView adapter like ItemNewListAdapter, except that it is built from a PresenterSelector,
 * so different items can use different presenters and view types. The constructor installs an
 * ItemNewAdapterListener and an ArrayObjectAdapter. The listener setters forward to that listener,
 * and setData changes the ArrayObjectAdapter. Holder lookups only see views that are currently
 * bound, while getItem reads the full data list.
 */
package com.cyretia.livestream.iptv.widget.recyclerview;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IClickFocusInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IItemKeyInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IOverstepBorderInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewLongClickedListener;

import java.util.Collection;
import java.util.List;

public abstract class ItemNewTypeListAdapter extends ItemBridgeAdapter implements IClickFocusInterface,
        IItemKeyInterface, IOverstepBorderInterface {
    private static final String TAG = "ItemListAdapter";
    private ItemNewAdapterListener mItemAdapterListener;
    private ArrayObjectAdapter mArrayObjectAdapter;

    public ItemNewTypeListAdapter() {
        mItemAdapterListener = new ItemNewAdapterListener();
        // The selector picks a presenter for each item, so one list can mix view types.
        mArrayObjectAdapter = new ArrayObjectAdapter(createPresenter());
        // Installing the listener routes every bind and unbind through it, which attaches the
        // click, focus and key handlers to each item view.
        setAdapterListener(mItemAdapterListener);
        setAdapter(mArrayObjectAdapter);
    }

    public List<ViewHolder> getViewHolders() {
        return mItemAdapterListener.getViewHolders();
    }

    //根据位置获取holder
    public Presenter.ViewHolder getViewHolder(int id) {
        // The argument is a position; the result is null when that position has no bound view.
        return mItemAdapterListener.getViewHolder(id);
    }

    public int getPosition(Presenter.ViewHolder viewHolder) {
        return mItemAdapterListener.getPosition(viewHolder);
    }

    //根据位置获取数据
    public Object getItem(int id) {
        // An out-of-range position gives null; with five items, id 5 or -1 returns null.
        if (id < 0 || id >= mArrayObjectAdapter.size()) return null;
        return mArrayObjectAdapter.get(id);
    }

    public int getPositionObject(Object object) {
        // Returns -1 for an absent item, and also if the lookup throws.
        try {
            return mArrayObjectAdapter.indexOf(object);
        } catch (Exception e) {
            return -1;
        }
    }

    public void setData(Collection data) {
        // A null collection leaves the data unchanged; an empty one clears it, because clear runs
        // before the insert at index 0.
        if (data == null) return;
        mArrayObjectAdapter.clear();
        mArrayObjectAdapter.addAll(0, data);
    }

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener itemViewOnTouchInterface) {
        // Forwards to the listener, which reads the field on each tap, so views that are already
        // bound pick up the change.
        mItemAdapterListener.setOnItemViewTouchClickListener(itemViewOnTouchInterface);
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return mItemAdapterListener.getOnItemViewClickedListener();
    }

    @Override
    public void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener) {
        mItemAdapterListener.setOnItemViewClickedListener(onItemViewClickedListener);
    }

    @Override
    public void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener) {
        mItemAdapterListener.setOnItemViewLongClickedListener(onItemViewLongClickedListener);
    }

    @Override
    public void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusInterface) {
        mItemAdapterListener.setOnItemViewFocusedListener(onItemViewFocusInterface);
    }

    public OnItemViewFocusedListener getOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusInterface) {
        return mItemAdapterListener.getOnItemViewFocusedListener();
    }


    @Override
    public void setItemKeyListener(OnItemKeyListener itemKeyInterface) {
        mItemAdapterListener.setItemKeyListener(itemKeyInterface);
    }

    public OnItemKeyListener getItemKeyListener(OnItemKeyListener itemKeyInterface) {
        return mItemAdapterListener.getItemKeyListener();
    }

    /**
     * @see AdapterListener
     */
    public AdapterListener getProxy() {
        return mItemAdapterListener.getProxy();
    }

    /**
     * @see AdapterListener
     */
    public void setProxy(AdapterListener listener) {
        mItemAdapterListener.setProxy(listener);
    }

    /**
     * Called once, from the constructor, before subclass fields are initialized, so the override
     * must not depend on them.
     */
    protected abstract PresenterSelector createPresenter();
}
