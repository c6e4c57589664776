package com.obvizo.v2.core.common.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the repositories of a module's data by key, for the screens that share them.
 */
public abstract class RepositoryDataManager {

    private final Map<String, Object> mRepositories = new HashMap<>();

    public Object getRepositoryData(String key) {
        synchronized (mRepositories) {
            return mRepositories.get(key);
        }
    }

    protected void setRepositoryData(String key, Object repositoryData) {
        synchronized (mRepositories) {
            mRepositories.put(key, repositoryData);
        }
    }
}
