/*
 * Subclasses Glide's RequestBuilder without adding behaviour.
 */
package com.gallarel.sipdex.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * {@link RequestBuilder} handed out by {@link GlideRequests}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so only code in this package can create one; every argument goes unchanged to
   * RequestBuilder.
   */
  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager ,transcodeClass, context);
  }
}
