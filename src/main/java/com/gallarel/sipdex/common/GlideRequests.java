/*
 * Extends Glide's RequestManager so that every builder it returns is typed as GlideRequest and its
 * stored options are GlideOptions. Each as-type, load and download method delegates to the base
 * class and casts the result. Those casts depend on the base creating its builders through the
 * overridden as() below. The two default-option setters only narrow the return type for chaining.
 * setRequestOptions converts plain RequestOptions to GlideOptions as they are stored.
 */
package com.gallarel.sipdex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders and keeps its request
 * options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(
      @NonNull
      Glide glide,
      @NonNull
      Lifecycle lifecycle,
      @NonNull
      RequestManagerTreeNode treeNode,
      @NonNull
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @CheckResult
  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull
      Class<ResourceType> resourceClass) {
    // Builds the typed request from the inherited glide and context fields, with this manager as
    // its owner.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  public GlideRequests applyDefaultRequestOptions(
      @NonNull
      RequestOptions requestOptions) {
    // Narrows the inherited return (this manager) so calls can be chained without casting.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @Override
  @NonNull
  public GlideRequests setDefaultRequestOptions(
      @NonNull
      RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Bitmap> asBitmap() {
    // The base builds this request through as(Bitmap.class), which returns a GlideRequest here, so
    // the cast holds.
    return (GlideRequest<android.graphics.Bitmap>) super.asBitmap();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.asDrawable();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable Bitmap bitmap) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(bitmap);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable Drawable drawable) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(drawable);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable String string) {
    // Load overloads fix the resource type to Drawable. Only the model type differs between them.
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(string);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable Uri uri) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(uri);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable File file) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(file);
  }

  /**
   * The annotations allow either a drawable or a raw resource ID.
   */
  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @DrawableRes
      @Nullable
      @RawRes
          Integer resourceId) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(resourceId);
  }

  /**
   * Kept only to narrow the type of the base class's deprecated URL overload.
   */
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<Drawable> load(
      @Nullable URL url) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(url);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable byte[] model) {
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(model);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<Drawable> load(
      @Nullable Object model) {
    // Catch-all for model types without a dedicated overload.
    return (GlideRequest<android.graphics.drawable.Drawable>) super.load(model);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<File> downloadOnly() {
    // Returns a File builder that fetches the source data without decoding it.
    return (GlideRequest<java.io.File>) super.downloadOnly();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<File> download(
      @Nullable Object model) {
    return (GlideRequest<java.io.File>) super.download(model);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<File> asFile() {
    return (GlideRequest<java.io.File>) super.asFile();
  }

  @Override
  protected void setRequestOptions(
      @NonNull
  RequestOptions toSet) {
    // Options that are already GlideOptions are stored unchanged.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      // Plain options are copied into a fresh GlideOptions, so the stored options keep that
      // subclass. For example, a RequestOptions with centerCrop set becomes a GlideOptions with
      // centerCrop set.
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
