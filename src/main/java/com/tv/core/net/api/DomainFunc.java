package com.tv.core.net.api;

/**
 * Rewrites where a request goes: given the key a request names in its domain header and the
 * request, returns the URL to use.
 */
public interface DomainFunc<K, R, U> {

    /**
     * Called for each request carrying the domain header. The key is the header's value, and the
     * request no longer carries the header.
     */
    U apply(K key, R request);
}
