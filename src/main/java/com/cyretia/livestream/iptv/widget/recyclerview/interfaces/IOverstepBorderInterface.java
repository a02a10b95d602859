/*
 * Contract for registering an OverstepBorderListener; ItemTypeListAdapter implements it.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

public interface IOverstepBorderInterface {
    void setOverstepBorderListener(OverstepBorderListener overstepBorderListener);
}
