/*
 * Declares the binding for the downloaded_no_speach layout. It holds the root LinearLayout and the
 * featureEnabled variable, while the generated subclass turns the variable into text. Every
 * inflate overload ends in inflateInternal with this layout id, and bind wraps a view that was
 * already inflated. Overloads without a component argument pass DataBindingUtil's default one.
 */
package com.norbetra.speachrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norbetra.speachrecorder.R;

/**
 * Empty state of the downloads tab, included by fragment_home_download. featureEnabled picks its
 * message: false means offline downloads are not enabled on the platform.
 */
public abstract class DownloadedNoSpeachBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout idDownloadedNoSpeach;

  /**
   * Read by getFeatureEnabled and written only through the subclass's setter. It is null until
   * that setter runs.
   */
  @Bindable
  protected Boolean mFeatureEnabled;

  protected DownloadedNoSpeachBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout idDownloadedNoSpeach) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idDownloadedNoSpeach = idDownloadedNoSpeach;
  }

  /**
   * The subclass stores the value, marks it dirty and requests a rebind.
   */
  public abstract void setFeatureEnabled(@Nullable Boolean featureEnabled);

  @Nullable
  public Boolean getFeatureEnabled() {
    return mFeatureEnabled;
  }

  @NonNull
  public static DownloadedNoSpeachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the new view is added to root. With false, root only supplies layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedNoSpeachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DownloadedNoSpeachBinding>inflateInternal(inflater, R.layout.downloaded_no_speach, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadedNoSpeachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedNoSpeachBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing no parent and false returns the view detached, without parent layout parameters.
    return ViewDataBinding.<DownloadedNoSpeachBinding>inflateInternal(inflater, R.layout.downloaded_no_speach, null, false, component);
  }

  /**
   * view must be the root of an inflated downloaded_no_speach layout.
   */
  public static DownloadedNoSpeachBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadedNoSpeachBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells DataBindingUtil which binding to build for the view; the result is cast
    // to this type.
    return (DownloadedNoSpeachBinding)bind(component, view, R.layout.downloaded_no_speach);
  }
}
