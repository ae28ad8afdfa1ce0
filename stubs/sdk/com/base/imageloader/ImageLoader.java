/*
 * Stand-in for the in-house image loader (com.base.imageloader): only where a loaded bitmap came
 * from, as its request handlers report it.
 */
package com.base.imageloader;

public class ImageLoader {
    public enum LoadedFrom {
        DISK
    }
}
