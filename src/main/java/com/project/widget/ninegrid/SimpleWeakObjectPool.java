/*
 * A fixed-capacity stack of weak references, where curPointer indexes the top entry and -1 means
 * empty. put pushes, get pops the newest entry, and clearPool empties every slot. Because the
 * entries are weak, get can return null for an object that has already been collected.
 */
package com.project.widget.ninegrid;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class SimpleWeakObjectPool<T> {
    private int curPointer = -1;
    private int size = 0;
    private WeakReference<T>[] objsPool;

    public SimpleWeakObjectPool(int size) {
        this.size = size;
        this.objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
    }

    public SimpleWeakObjectPool() {
        this(5);
    }

    public synchronized T get() {
        if (curPointer == -1 || curPointer > objsPool.length)
            return null;
        T object = objsPool[curPointer].get();
        objsPool[curPointer] = null;
        curPointer--;
        return object;
    }

    public synchronized boolean put(T object) {
        // With the default capacity of 5, puts succeed until curPointer reaches 4, and the sixth
        // put returns false.
        if (curPointer == -1 || curPointer < objsPool.length - 1) {
            curPointer++;
            objsPool[curPointer] = new WeakReference<>(object);
            return true;
        }
        return false;
    }

    public void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        curPointer = -1;
    }

    /**
     * Returns the capacity fixed in the constructor, not the number of stored entries.
     */
    public int size() {
        return objsPool == null ? 0 : objsPool.length;
    }
}
