package com.aliyun.migration.workflow.migration.common.spi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers a plug-in class under its keyword. Supervisors are found with java.util.ServiceLoader
 * through META-INF/services.
 */
public interface BwmPluginRegisterSupervisor {

    /** plug-in classes by keyword */
    Map<String, Class<?>> PLUGINS = new ConcurrentHashMap<>();

    String keyword();

    void register();

    /**
     * Loads the class and records it under the keyword; throws when the class can't be loaded.
     */
    static void register(String keyword, String className) throws ClassNotFoundException {
        // A second register under the same keyword replaces the earlier class; a null keyword
        // throws NullPointerException.
        PLUGINS.put(keyword, Class.forName(className));
    }

    /**
     * Null for a keyword no supervisor registered.
     */
    static Class<?> getPlugin(String keyword) {
        return PLUGINS.get(keyword);
    }
}
