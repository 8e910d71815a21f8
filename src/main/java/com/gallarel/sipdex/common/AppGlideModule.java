/*
 * Subclasses Glide's app module, inheriting every method from the base unchanged.
 */
package com.gallarel.sipdex.common;

public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    // Intentionally empty.
}
