/*
 * RecyclerView adapter that shows items of a single presenter type, backed by an
 * ArrayObjectAdapter and an ItemNewAdapterListener that the constructor installs. The data methods
 * change the ArrayObjectAdapter, which then notifies this bridge adapter. The listener setters
 * forward to the ItemNewAdapterListener, so they apply to views bound now and later. Holder
 * lookups only cover views that are currently bound, while getItem and the item position lookup
 * use the full data list.
 */
package com.cyretia.livestream.iptv.widget.recyclerview;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IClickFocusInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IItemKeyInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewLongClickedListener;

import java.util.Collection;
import java.util.List;

public abstract class ItemNewListAdapter extends ItemBridgeAdapter implements IClickFocusInterface,
        IItemKeyInterface {
    private static final String TAG = "ItemListAdapter";
    private ItemNewAdapterListener mItemAdapterListener;
    private ArrayObjectAdapter mArrayObjectAdapter;

    public ItemNewListAdapter() {
        // createPresenter is abstract and is called from this constructor, so a subclass override
        // runs before the subclass's own fields are initialized and must not depend on them.
        mItemAdapterListener = new ItemNewAdapterListener();
        mArrayObjectAdapter = new ArrayObjectAdapter(createPresenter());
        // Installing the listener routes every bind and unbind through it, which is how the click,
        // focus and key handlers reach each item view.
        setAdapterListener(mItemAdapterListener);
        setAdapter(mArrayObjectAdapter);
    }

    public List<ItemBridgeAdapter.ViewHolder> getViewHolders() {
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

    public Object getItem(int position) {
        // An out-of-range position gives null instead of an exception; for example, with three
        // items, position 3 or -1 returns null.
        if (position < 0 || position >= mArrayObjectAdapter.size()) return null;
        return mArrayObjectAdapter.get(position);
    }

    public int getPosition(Object item) {
        // Returns -1 for a null item or for an item not in the list.
        if (item == null) {
            return -1;
        }
        if (mArrayObjectAdapter == null) {
            return -1;
        }
        return mArrayObjectAdapter.indexOf(item);
    }

    public void setData(Collection data) {
        // A null collection leaves the current data in place, while an empty collection clears it.
        if (data == null) return;
        mArrayObjectAdapter.clear();
        // Clearing and then inserting at index 0 replaces the whole list in order.
        mArrayObjectAdapter.addAll(0, data);
    }

    public void addData(Object data) {
        if (data == null) {
            return;
        }
        // Appends to the end of the list; a null item is ignored.
        mArrayObjectAdapter.add(data);
    }

    public void replace(int position, Object newItem) {
        // Unlike getItem, there is no range check here, so the position must already exist in the
        // list.
        mArrayObjectAdapter.replace(position, newItem);
    }

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener itemViewOnTouchInterface) {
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
    public ItemBridgeAdapter.AdapterListener getProxy() {
        return mItemAdapterListener.getProxy();
    }

    /**
     * @see AdapterListener
     */
    public void setProxy(ItemBridgeAdapter.AdapterListener listener) {
        mItemAdapterListener.setProxy(listener);
    }

    /**
     * Called once, from the constructor; the single presenter it returns renders every item.
     */
    protected abstract Presenter createPresenter();
}
