/*
 * Inflates or wraps the item_rv_video layout and exposes its RelativeLayout root, two ImageViews
 * and a TextView, tvDuration. Both inflate overloads funnel into bind, which looks up the three
 * children in a fixed order. It builds a binding only when all three are present; otherwise it
 * throws naming the first absent id.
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

public final class ItemRvVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemRvCheck1;

  @NonNull
  public final ImageView ivItemRvPhoto;

  @NonNull
  public final TextView tvDuration;

  /**
   * Private, so instances exist only after bind has found all three children.
   */
  private ItemRvVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemRvCheck1, @NonNull ImageView ivItemRvPhoto,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivItemRvCheck1 = ivItemRvCheck1;
    this.ivItemRvPhoto = ivItemRvPhoto;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the view, while parent still supplies layout
    // parameters; the explicit addView is the only attach step.
    View root = inflater.inflate(R.layout.item_rv_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is check1, photo, duration, and id is overwritten before each lookup. If photo and
    // duration are both missing, the break after the photo lookup leaves id at iv_item_rv_photo,
    // so the message names photo and never reaches duration.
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

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemRvVideoBinding((RelativeLayout) rootView, ivItemRvCheck1, ivItemRvPhoto,
          tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for every missing child, with the resource name appended to
    // the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
