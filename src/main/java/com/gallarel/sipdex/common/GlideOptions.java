package com.gallarel.sipdex.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} kept by {@link GlideRequests}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
