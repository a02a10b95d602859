package com.cyretia.livestream.iptv.model.repository;

/**
 * Base of DataLoader, which holds all of the loading as static methods.
 */
public abstract class AbsDataLoader {
}
