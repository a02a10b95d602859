package com.tv.core.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lets a view call a function by name without knowing who provides it: the provider adds the
 * function, the view invokes the name. Invoking a name nobody added does nothing.
 */
public class FunctionManager {

    public interface Function {
        void invoke(Object param);
    }

    private static final FunctionManager sInstance = new FunctionManager();

    private final Map<String, Function> mFunctions = new ConcurrentHashMap<>();

    public static FunctionManager getInstance() {
        return sInstance;
    }

    public void addFunction(String name, Function function) {
        mFunctions.put(name, function);
    }

    public void invokeFunction(String name) {
        invokeFunction(name, null);
    }

    public void invokeFunction(String name, Object param) {
        Function function = mFunctions.get(name);
        if (function != null) {
            function.invoke(param);
        }
    }
}
