/*
 * Declares the binding for fragment_chapter_error. It exposes the image, title, body and button
 * views as final fields. It has no @Bindable fields, so besides those views it offers only the
 * inflate and bind factories. These pass this layout id to ViewDataBinding and use
 * DataBindingUtil's default component when none is given.
 */
package com.norbetra.speachrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.norbetra.speachrecorder.R;

/**
 * Page shown in the player for a chapter that cannot be played: image, title, body and button.
 */
public abstract class FragmentChapterErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView fragmentChapterErrorBody;

  @NonNull
  public final MaterialButton fragmentChapterErrorButton;

  @NonNull
  public final ImageView fragmentChapterErrorImage;

  @NonNull
  public final TextView fragmentChapterErrorTitle;

  /**
   * The subclass passes the views in this parameter order. Because the fields are final, they
   * cannot be replaced later.
   */
  protected FragmentChapterErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fragmentChapterErrorBody, MaterialButton fragmentChapterErrorButton,
      ImageView fragmentChapterErrorImage, TextView fragmentChapterErrorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentChapterErrorBody = fragmentChapterErrorBody;
    this.fragmentChapterErrorButton = fragmentChapterErrorButton;
    this.fragmentChapterErrorImage = fragmentChapterErrorImage;
    this.fragmentChapterErrorTitle = fragmentChapterErrorTitle;
  }

  @NonNull
  public static FragmentChapterErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChapterErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentChapterErrorBinding>inflateInternal(inflater, R.layout.fragment_chapter_error, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChapterErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChapterErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing no parent and false returns the view detached.
    return ViewDataBinding.<FragmentChapterErrorBinding>inflateInternal(inflater, R.layout.fragment_chapter_error, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_chapter_error layout.
   */
  public static FragmentChapterErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChapterErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from fragment_chapter_error; the layout id tells
    // DataBindingUtil which binding to build.
    return (FragmentChapterErrorBinding)bind(component, view, R.layout.fragment_chapter_error);
  }
}
