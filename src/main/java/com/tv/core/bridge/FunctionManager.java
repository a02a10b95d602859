package com.tv.core.bridge;

/**
 * Lets a view call a function by name without knowing who provides it. Nothing in this app
 * provides one, so invoking a name does nothing.
 */
public class FunctionManager {

    private static final FunctionManager sInstance = new FunctionManager();

    public static FunctionManager getInstance() {
        return sInstance;
    }

    public void invokeFunction(String name) {
        invokeFunction(name, null);
    }

    /**
     * Both arguments are ignored, null included.
     */
    public void invokeFunction(String name, Object param) {
    }
}
