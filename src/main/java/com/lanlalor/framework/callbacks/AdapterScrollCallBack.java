package com.lanlalor.framework.callbacks;

/**
 * Told the position of every row a CollectionAdapter binds, so a list can load more near its end.
 */
public interface AdapterScrollCallBack {
    void onScrollEnded(int position);
}
