package com.tv.libflow.widget;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.libflow.OverstepBorderListener;

/**
 * Finds out whether a direction key pressed in a grid would move focus out of it, and tells the
 * grid's OverstepBorderListener.
 */
final class GridBorder {
    /**
     * The index order matches OverstepBorderListener's direction codes: 0 left, 1 up, 2 right, 3
     * down.
     */
    private static final int[] FOCUS_DIRECTIONS = {View.FOCUS_LEFT, View.FOCUS_UP, View.FOCUS_RIGHT, View.FOCUS_DOWN};

    private GridBorder() {
    }

    /**
     * Returns true when the listener consumed a key that would leave the grid.
     */
    static boolean dispatch(BaseGridView grid, OverstepBorderListener listener, KeyEvent event) {
        // Only the key down is handled, so the listener hears once per press. The key up always
        // goes on to the grid.
        if (listener == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction = direction(event.getKeyCode());
        // This is the grid's direct child holding focus, the item that is handed to the listener.
        View item = grid.getFocusedChild();
        if (direction < 0 || item == null || !isAtBorder(grid, direction)) {
            return false;
        }
        return listener.onOverstepBorder(item, direction);
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 0;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 1;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 2;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * No item that way is laid out, and either the move crosses the grid's rows (nothing more can
     * come) or the first or last item, whichever lies that way, is already laid out.
     */
    private static boolean isAtBorder(BaseGridView grid, int direction) {
        // With the grid as root, only views inside the grid count as a next stop.
        View next = FocusFinder.getInstance().findNextFocus(grid, grid.findFocus(), FOCUS_DIRECTIONS[direction]);
        if (next != null) {
            return false;
        }
        boolean vertical = grid instanceof VerticalGridView;
        // A vertical grid scrolls on up and down, a horizontal one on left and right. Only along
        // that axis can more items still come into layout.
        boolean alongScroll = vertical == (direction == 1 || direction == 3);
        if (!alongScroll) {
            return true;
        }
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // Right and down look at the last item, left and up at the first. With 30 items, down
        // checks position 29. Without an adapter it checks 0, which finds no holder, so the key is
        // not at the border.
        int edge = direction >= 2 && adapter != null ? adapter.getItemCount() - 1 : 0;
        return grid.findViewHolderForAdapterPosition(edge) != null;
    }
}
