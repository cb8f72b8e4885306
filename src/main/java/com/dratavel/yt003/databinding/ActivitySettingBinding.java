/*
 * Binds the settings screen layout to its back image, the privacy policy, service agreement and
 * language rows, and the app version text. Both inflate overloads end in bind, which checks the
 * five ids in order. It either returns an instance holding all of them or throws, naming the first
 * one absent. The root must be a LinearLayout, which a cast checks once every view was found.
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

/**
 * Typed view references for R.layout.activity_setting. The root must be a LinearLayout.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlPrivacyPolicy;

  @NonNull
  public final RelativeLayout rlServiceAgreement;

  @NonNull
  public final RelativeLayout rlServiceLanguage;

  @NonNull
  public final TextView tvAppVersion;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlPrivacyPolicy, @NonNull RelativeLayout rlServiceAgreement,
      @NonNull RelativeLayout rlServiceLanguage, @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlPrivacyPolicy = rlPrivacyPolicy;
    this.rlServiceAgreement = rlServiceAgreement;
    this.rlServiceLanguage = rlServiceLanguage;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's own layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. The flag is applied by addView below, which fails if
    // the flag is true and the parent is null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_privacy_policy;
      // The generic lookup is cast to RelativeLayout here, so a row of another view type under
      // this id throws ClassCastException instead of the missing-view error.
      RelativeLayout rlPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.rl_service_agreement;
      RelativeLayout rlServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (rlServiceAgreement == null) {
        break missingId;
      }

      id = R.id.rl_service_language;
      RelativeLayout rlServiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlServiceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, ivBack, rlPrivacyPolicy,
          rlServiceAgreement, rlServiceLanguage, tvAppVersion);
    }
    // id holds the id that failed. For example, with all three rows missing it is
    // rl_privacy_policy, the first of them in the chain, and the message ends in
    // :id/rl_privacy_policy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
