/*
 * Declares an empty AppGlideModule subclass that adds no custom Glide options or components.
 */
package com.yk.util;

import com.bumptech.glide.module.AppGlideModule;

public final class MyGlideModule extends AppGlideModule {
}
