/*
 * Binds the main screen layout to typed fields: the device state image and text, and the gallery,
 * setting and shot images. Both inflate overloads end in bind, so inflating and binding share one
 * path. bind resolves the five ids in a fixed order and either builds the object with all of them
 * or throws, naming the first one it could not find.
 */
package com.dratavel.yt003.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavel.yt003.R;

/**
 * Typed view references for R.layout.activity_main. The root must be a RelativeLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDeviceState;

  @NonNull
  public final ImageView ivGallery;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivShot;

  @NonNull
  public final TextView tvDeviceState;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDeviceState,
      @NonNull ImageView ivGallery, @NonNull ImageView ivSetting, @NonNull ImageView ivShot,
      @NonNull TextView tvDeviceState) {
    this.rootView = rootView;
    this.ivDeviceState = ivDeviceState;
    this.ivGallery = ivGallery;
    this.ivSetting = ivSetting;
    this.ivShot = ivShot;
    this.tvDeviceState = tvDeviceState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's own root layout_ attributes are dropped and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The device state image is checked first; if iv_device_state and iv_shot are both absent,
      // only iv_device_state is named.
      id = R.id.iv_device_state;
      ImageView ivDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceState == null) {
        break missingId;
      }

      id = R.id.iv_gallery;
      ImageView ivGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_shot;
      ImageView ivShot = ViewBindings.findChildViewById(rootView, id);
      if (ivShot == null) {
        break missingId;
      }

      id = R.id.tv_device_state;
      TextView tvDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceState == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view. The root is then cast, which throws
      // ClassCastException for a root that is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, ivDeviceState, ivGallery, ivSetting,
          ivShot, tvDeviceState);
    }
    // The name comes from the id last assigned before the break; for example, a missing
    // tv_device_state gives a message ending in :id/tv_device_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
