package com.welsario.musicdownloader.framework.util.holder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands lists from one screen to the next by key. A stored list is a copy, so the sender may go
 * on changing its own.
 */
public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, List<?>> lists = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public void setListData(String key, List<?> list) {
        lists.put(key, list == null ? null : new ArrayList<>(list));
    }

    /**
     * null when nothing was stored under the key.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getListData(String key) {
        return (List<T>) lists.get(key);
    }
}
