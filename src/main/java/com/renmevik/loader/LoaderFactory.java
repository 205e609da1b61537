package com.renmevik.loader;

/**
 * Where a program keeps its loaders; the v5 shelf holds one and asks it for nothing.
 */
public class LoaderFactory {
}
