package com.pelvolia.base.cache;

/** Tells whether a value is good enough to be kept or used. */
public interface Filter<T> {
    boolean accept(T value);
}
