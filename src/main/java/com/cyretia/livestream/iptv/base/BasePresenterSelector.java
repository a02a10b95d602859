/*
 * Chooses presenters from two class-keyed maps and keeps a list of every presenter registered. A
 * ListRow is first looked up in the row map, keyed by the presenter class of its first item. Any
 * other item, or a row with no match there, falls back to a superclass walk over the class map.
 */
package com.cyretia.livestream.iptv.base;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a presenter by the item's class (or its nearest registered superclass). ListRows can also
 * be told apart by the presenter class of their own items.
 */
public class BasePresenterSelector extends PresenterSelector {
    /**
     * Holds presenters in first-added order without duplicates; getPresenters hands them out as an
     * array.
     */
    private final List<Presenter> mPresenters = new ArrayList<>();
    private final Map<Class<?>, Presenter> mClassPresenters = new HashMap<>();
    private final Map<Class<?>, Presenter> mRowPresenters = new HashMap<>();

    public void addClassPresenter(Class<?> cls, Presenter presenter) {
        mClassPresenters.put(cls, presenter);
        addPresenter(presenter);
    }

    /**
     * Registers the row presenter for ListRows whose items are shown by itemPresenterClass.
     */
    public void addClassPresenter(Class<ListRow> cls, Presenter rowPresenter, Class<? extends Presenter> itemPresenterClass) {
        mRowPresenters.put(itemPresenterClass, rowPresenter);
        addPresenter(rowPresenter);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof ListRow) {
            ObjectAdapter adapter = ((ListRow) item).getAdapter();
            // Only the first item decides. An empty row asks its adapter for the presenter of
            // null.
            Presenter itemPresenter = adapter == null ? null : adapter.getPresenter(adapter.size() > 0 ? adapter.get(0) : null);
            Presenter rowPresenter = itemPresenter == null ? null : mRowPresenters.get(itemPresenter.getClass());
            if (rowPresenter != null) {
                return rowPresenter;
            }
        }
        // Walks up from the item's own class, so a registered superclass covers its subclasses.
        // Interfaces are not checked, and the first hit wins.
        for (Class<?> cls = item.getClass(); cls != null; cls = cls.getSuperclass()) {
            Presenter presenter = mClassPresenters.get(cls);
            if (presenter != null) {
                return presenter;
            }
        }
        // No registration matched, so the caller gets null.
        return null;
    }

    @Override
    public Presenter[] getPresenters() {
        return mPresenters.toArray(new Presenter[0]);
    }

    private void addPresenter(Presenter presenter) {
        if (!mPresenters.contains(presenter)) {
            mPresenters.add(presenter);
        }
    }
}
