/*
 * Backs a Leanback list with an ArrayObjectAdapter whose presenters come from the subclass's
 * createPresenter selector, and bridges that list to a RecyclerView through ItemBridgeAdapter. The
 * constructor installs one ItemAdapterListener as the bridge's adapter listener. Every listener
 * setter and getter, the view holder lookups and the proxy accessors forward to that one object.
 * Items enter through setData, which replaces the whole list, and are read back through getItem
 * and getPositionObject.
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
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

import java.util.Collection;
import java.util.List;

public abstract class ItemTypeListAdapter extends ItemBridgeAdapter implements IClickFocusInterface,IItemKeyInterface,IOverstepBorderInterface {
    private static final String TAG = "ItemListAdapter";

    /**
     * Both the bridge's adapter listener and the store for every item listener registered on this
     * adapter.
     */
    private ItemAdapterListener mItemAdapterListener;
    /**
     * Backing list that the bridge renders; getItem, getPositionObject and setData work on it
     * directly.
     */
    private ArrayObjectAdapter mArrayObjectAdapter;

    public ItemTypeListAdapter() {
        // Registered before setAdapter, so the listener is already in place when the bridge starts
        // binding views.
        mItemAdapterListener = new ItemAdapterListener();
        setAdapterListener(mItemAdapterListener);
        // createPresenter is abstract and called during construction, so a subclass override runs
        // before the subclass's own fields are assigned and must not rely on them.
        mArrayObjectAdapter = new ArrayObjectAdapter(createPresenter());
        setAdapter(mArrayObjectAdapter);
    }

    public List<ViewHolder> getViewHolders() {
        return mItemAdapterListener.getViewHolders();
    }

    public Presenter.ViewHolder getViewHolder(int count) {
        return mItemAdapterListener.getViewHolder(count);
    }

    public int getPosition(Presenter.ViewHolder viewHolder) {
        return mItemAdapterListener.getPosition(viewHolder);
    }

    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; with three items, positions 0 to 2
        // return items, while -1 and 3 return null.
        if (position < 0 || position >= mArrayObjectAdapter.size()) {
            return null;
        }
        return mArrayObjectAdapter.get(position);
    }

    /**
     * indexOf gives -1 for an absent object, and any exception also becomes -1, so callers check
     * only for -1.
     */
    public int getPositionObject(Object object){
        try {
            return mArrayObjectAdapter.indexOf(object);
        }catch (Exception e){
            return -1;
        }
    }

    public void setData(Collection data){
        // A null collection is ignored and the current items stay; an empty collection clears the
        // list.
        if (data == null) {
            return;
        }
        // Clearing first and then inserting at index 0 replaces the contents, so the list takes
        // the collection's iteration order.
        mArrayObjectAdapter.clear();
        mArrayObjectAdapter.addAll(0,data);
    }

    protected abstract PresenterSelector createPresenter();

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener onItemViewClickedListener){
        mItemAdapterListener.setOnItemViewTouchClickListener(onItemViewClickedListener);
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return mItemAdapterListener.getOnItemViewClickedListener();
    }

    @Override
    public void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener) {
        mItemAdapterListener.setOnItemViewClickedListener(onItemViewClickedListener);
    }

    @Override
    public void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener){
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
     * AdapterListener here is the inherited ItemBridgeAdapter type; the proxy is stored in
     * ItemAdapterListener and only passed through.
     */
    public AdapterListener getProxy() {
        return mItemAdapterListener.getProxy();
    }

    public void setProxy(AdapterListener proxy) {
        mItemAdapterListener.setProxy(proxy);
    }



}
