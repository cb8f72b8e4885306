/*
 * Inflates or wraps the item_rv_photo layout and exposes its RelativeLayout root and two
 * ImageViews. Both inflate overloads funnel into bind, which resolves the children in a fixed
 * order. If a child is absent, bind throws a NullPointerException naming the first missing id, so
 * every binding it returns has all fields set.
 */
package com.dratavel.yt003.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavel.yt003.R;

public final class ItemRvPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemRvCheck1;

  @NonNull
  public final ImageView ivItemRvPhoto;

  /**
   * Private, so instances come only from bind once both lookups have succeeded.
   */
  private ItemRvPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemRvCheck1, @NonNull ImageView ivItemRvPhoto) {
    this.rootView = rootView;
    this.ivItemRvCheck1 = ivItemRvCheck1;
    this.ivItemRvPhoto = ivItemRvPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view, though parent still supplies layout
    // parameters; only the addView below attaches it.
    View root = inflater.inflate(R.layout.item_rv_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run check1 first, then photo. If both are missing, id still holds iv_item_rv_check1
    // at the first break, so only that id is reported.
    missingId: {
      id = R.id.iv_item_rv_check1;
      ImageView ivItemRvCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRvCheck1 == null) {
        break missingId;
      }

      id = R.id.iv_item_rv_photo;
      ImageView ivItemRvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRvPhoto == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemRvPhotoBinding((RelativeLayout) rootView, ivItemRvCheck1, ivItemRvPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
