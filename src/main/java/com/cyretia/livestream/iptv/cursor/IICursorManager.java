/*
 * Commands for fading the cursor in or out, or switching it at once.
 */
package com.cyretia.livestream.iptv.cursor;

public interface IICursorManager {
    public void hideCursor();
    public void showCursor();
    public void hideImmediately();
    public void showImmediately();
}
