/*
 * Declares the binding for fragment_bottom_sheet_navigation. It exposes the sheet's four views as
 * final fields and carries a BottomSheetOptionViewModel variable whose setter the generated
 * subclass implements. Every inflate overload reaches inflateInternal with this layout id, and
 * those without a component pass DataBindingUtil's default component. bind wraps a view that was
 * already inflated.
 */
package com.norbetra.speachrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.speachrecorder.R;
import com.norbetra.speachrecorder.view.fragments.bottomSheetDialogMenuFragment.BottomSheetOptionViewModel;

/**
 * Options bottom sheet: title, back and close buttons and the list of entries.
 */
public abstract class FragmentBottomSheetNavigationBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backOptionsButton;

  /**
   * The list of option entries. Nothing in this class gives it an adapter.
   */
  @NonNull
  public final RecyclerView bottomSheetActionEntries;

  @NonNull
  public final TextView bottomSheetFragmentTitle;

  @NonNull
  public final ImageButton closeOptionsButton;

  /**
   * Null until setViewModel runs. getViewModel returns it exactly as stored.
   */
  @Bindable
  protected BottomSheetOptionViewModel mViewModel;

  /**
   * The subclass passes the views it mapped from the layout. Because the fields are final, they
   * cannot be replaced after construction.
   */
  protected FragmentBottomSheetNavigationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton backOptionsButton, RecyclerView bottomSheetActionEntries,
      TextView bottomSheetFragmentTitle, ImageButton closeOptionsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backOptionsButton = backOptionsButton;
    this.bottomSheetActionEntries = bottomSheetActionEntries;
    this.bottomSheetFragmentTitle = bottomSheetFragmentTitle;
    this.closeOptionsButton = closeOptionsButton;
  }

  /**
   * The subclass stores the value, marks it dirty, notifies listeners and requests a rebind.
   */
  public abstract void setViewModel(@Nullable BottomSheetOptionViewModel viewModel);

  @Nullable
  public BottomSheetOptionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentBottomSheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root may be null. In that case the view has nothing to attach to, whatever attachToRoot
    // says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomSheetNavigationBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_navigation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomSheetNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing no parent and false returns the view detached.
    return ViewDataBinding.<FragmentBottomSheetNavigationBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_navigation, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_bottom_sheet_navigation layout.
   */
  public static FragmentBottomSheetNavigationBinding bind(@NonNull View view) {
    // Uses the same default component as inflate, so bound and inflated views get the same kind of
    // binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetNavigationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBottomSheetNavigationBinding)bind(component, view, R.layout.fragment_bottom_sheet_navigation);
  }
}
