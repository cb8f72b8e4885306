/*
 * Inflates or wraps the layout_footer_menu layout and exposes its RelativeLayout root, three
 * RelativeLayout children, four ImageViews, a LinearLayout and a TextView. Both inflate overloads
 * end in bind, which resolves each child by id in a fixed sequence and stops at the first one
 * absent, throwing with its resource name. The root is exposed twice, as getRoot and as
 * rlContainer, so both refer to one view. A returned binding has all ten fields non-null.
 */
package com.dratavel.yt003.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavel.yt003.R;

public final class LayoutFooterMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout flDelete;

  @NonNull
  public final RelativeLayout flDownload;

  @NonNull
  public final RelativeLayout flShare;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llSelectAll;

  /**
   * Holds the same view as rootView; bind assigns it from the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Private, so bind is the only way to obtain an instance, and only after all eight child lookups
   * have succeeded.
   */
  private LayoutFooterMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flDelete, @NonNull RelativeLayout flDownload,
      @NonNull RelativeLayout flShare, @NonNull ImageView ivDelete, @NonNull ImageView ivDownload,
      @NonNull ImageView ivSelectAll, @NonNull ImageView ivShare,
      @NonNull LinearLayout llSelectAll, @NonNull RelativeLayout rlContainer,
      @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.flDelete = flDelete;
    this.flDownload = flDownload;
    this.flShare = flShare;
    this.ivDelete = ivDelete;
    this.ivDownload = ivDownload;
    this.ivSelectAll = ivSelectAll;
    this.ivShare = ivShare;
    this.llSelectAll = llSelectAll;
    this.rlContainer = rlContainer;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFooterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout parameters and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFooterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False prevents the inflater from attaching the view; parent still supplies layout
    // parameters, and attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.layout_footer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFooterMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, from fl_delete to tv_select_all, each overwriting id first. If
    // iv_share and ll_select_all are both missing, the break after iv_share reports iv_share and
    // the remaining lookups never run.
    missingId: {
      id = R.id.fl_delete;
      RelativeLayout flDelete = ViewBindings.findChildViewById(rootView, id);
      if (flDelete == null) {
        break missingId;
      }

      id = R.id.fl_download;
      RelativeLayout flDownload = ViewBindings.findChildViewById(rootView, id);
      if (flDownload == null) {
        break missingId;
      }

      id = R.id.fl_share;
      RelativeLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ll_select_all;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      // The root is cast directly, with no id lookup or null check, so a missing rl_container id
      // can never be reported. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      // id still moves on from ll_select_all, so a failure here reports tv_select_all and not the
      // root's id.
      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rlContainer, so both fields hold
      // the same object.
      return new LayoutFooterMenuBinding((RelativeLayout) rootView, flDelete, flDownload, flShare,
          ivDelete, ivDownload, ivSelectAll, ivShare, llSelectAll, rlContainer, tvSelectAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
