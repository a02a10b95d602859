/*
 * Base for leanback list adapters whose data lives in an ArrayObjectAdapter built from the
 * subclass's presenter, and whose item events come from an ItemAdapterListener. The constructor
 * installs the listener first and then the data adapter. The listener setters here only pass
 * through to that listener, and the data methods change the ArrayObjectAdapter, which notifies the
 * bridge adapter. Lookups by presenter holder go through the listener and cover only bound views,
 * while lookups by item or position read the data itself.
 */
package com.cyretia.livestream.iptv.widget.recyclerview;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IClickFocusInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IItemKeyInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.IOverstepBorderInterface;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewLongClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter extends ItemBridgeAdapter implements
    IClickFocusInterface, IItemKeyInterface, IOverstepBorderInterface {

    private static final String TAG = "ItemListAdapter";

    private ItemAdapterListener mItemAdapterListener;

    private ArrayObjectAdapter mArrayObjectAdapter;

    public ItemListAdapter() {
        // Built with the default of one column, and nothing here changes it. As a result, on a
        // grid parent every left or right press reports a border, and up and down move one item at
        // a time.
        mItemAdapterListener = new ItemAdapterListener();
        setAdapterListener(mItemAdapterListener);

        // 子类的presenter
        mArrayObjectAdapter = new ArrayObjectAdapter(createPresenter());
        // createPresenter() is called just above, during this constructor and before any subclass
        // field initializers run, so it must not rely on subclass instance state.
        setAdapter(mArrayObjectAdapter);
    }

    /**
     * Live list from the listener, holding only the holders that are currently bound.
     */
    public List<ViewHolder> getViewHolders() {
        return mItemAdapterListener.getViewHolders();
    }

    public Presenter.ViewHolder getViewHolder(int position) {
        return mItemAdapterListener.getViewHolder(position);
    }

    public int getPosition(Presenter.ViewHolder viewHolder) {
        return mItemAdapterListener.getPosition(viewHolder);
    }

    /**
     * Out-of-range positions, including negative ones, give null instead of an exception.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= mArrayObjectAdapter.size()) {
            return null;
        } else {
            return mArrayObjectAdapter.get(position);
        }
    }

    /**
     * Uses indexOf, so it returns the index of the first equal item, or -1 when the item is absent
     * or null.
     */
    public int getPosition(Object item) {
        if (item == null || mArrayObjectAdapter == null) {
            return -1;
        } else {
            return mArrayObjectAdapter.indexOf(item);
        }
    }

    /**
     * A null collection is ignored and the current items are kept, while an empty collection
     * clears the list.
     */
    public void setData(Collection data) {
        if (data == null) {
            return;
        }

        mArrayObjectAdapter.clear();
        // Clearing and then inserting at 0 notifies a removal followed by an insertion.
        mArrayObjectAdapter.addAll(0, data);
    }

    public void addData(Object data) {
        if (data == null) {
            return ;
        }

        mArrayObjectAdapter.add(data);
    }

    /**
     * The position must be an existing index. The item there is swapped and a change is notified.
     */
    public void replace(int position, Object item) {
        mArrayObjectAdapter.replace(position, item);
    }

    /**
     * Called once, from the constructor, to supply the single presenter used for every item.
     */
    protected abstract Presenter createPresenter();

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener listener) {
        mItemAdapterListener.setOnItemViewTouchClickListener(listener);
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
    public void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener) {
        mItemAdapterListener.setOnItemViewFocusedListener(onItemViewFocusedListener);
    }

    public OnItemViewFocusedListener getOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener) {
        return mItemAdapterListener.getOnItemViewFocusedListener();
    }

    @Override
    public void setItemKeyListener(OnItemKeyListener onItemKeyListener) {
        mItemAdapterListener.setItemKeyListener(onItemKeyListener);
    }

    public OnItemKeyListener getItemKeyListener(OnItemKeyListener onItemKeyListener) {
        return mItemAdapterListener.getItemKeyListener();
    }

    public OverstepBorderListener getOverstepBorderListener() {
        return mItemAdapterListener.getOverstepBorderListener();
    }

    @Override
    public void setOverstepBorderListener(OverstepBorderListener overstepBorderListener) {
        mItemAdapterListener.setOverstepBorderListener(overstepBorderListener);
    }

    /**
     * Returns the proxy AdapterListener, not the ItemAdapterListener itself.
     */
    public AdapterListener getProxy() {
        return mItemAdapterListener.getProxy();
    }

    /**
     * The proxy receives each lifecycle callback after the built-in handling in
     * ItemAdapterListener.
     */
    public void setProxy(AdapterListener adapterListener) {
        mItemAdapterListener.setProxy(adapterListener);
    }
}
