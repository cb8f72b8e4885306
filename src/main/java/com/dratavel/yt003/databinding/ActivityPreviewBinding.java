/*
 * Binds the live preview screen layout to the root plus fourteen typed views: the record frame,
 * the record button, the recording row, the surface view, seven images and three text views. Both
 * inflate overloads inflate without attaching and hand the root to bind. bind resolves the
 * fourteen child ids one by one in a fixed order and stops at the first absent one, throwing with
 * its resource name. Only when all are present is the root cast and the private constructor
 * called, so no field is ever null.
 */
package com.dratavel.yt003.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavel.yt003.R;
import com.dratavel.yt003.widgets.RecordButton;

/**
 * Typed view references for R.layout.activity_preview. The surface view sits directly in the root
 * RelativeLayout.
 */
public final class ActivityPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGallery;

  @NonNull
  public final ImageView ivItem1;

  @NonNull
  public final ImageView ivItem2;

  @NonNull
  public final RecordButton ivRecord;

  @NonNull
  public final ImageView ivRedDot;

  @NonNull
  public final ImageView ivScale;

  @NonNull
  public final ImageView ivShutter;

  @NonNull
  public final LinearLayout llRecording;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvRecordScreen;

  @NonNull
  public final TextView tvRecordingTimer;

  @NonNull
  public final TextView tvShot;

  /**
   * Private, so only bind calls it, and only after every argument was checked for null.
   */
  private ActivityPreviewBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flRecord,
      @NonNull ImageView ivBack, @NonNull ImageView ivGallery, @NonNull ImageView ivItem1,
      @NonNull ImageView ivItem2, @NonNull RecordButton ivRecord, @NonNull ImageView ivRedDot,
      @NonNull ImageView ivScale, @NonNull ImageView ivShutter, @NonNull LinearLayout llRecording,
      @NonNull SurfaceView surfaceView, @NonNull TextView tvRecordScreen,
      @NonNull TextView tvRecordingTimer, @NonNull TextView tvShot) {
    this.rootView = rootView;
    this.flRecord = flRecord;
    this.ivBack = ivBack;
    this.ivGallery = ivGallery;
    this.ivItem1 = ivItem1;
    this.ivItem2 = ivItem2;
    this.ivRecord = ivRecord;
    this.ivRedDot = ivRedDot;
    this.ivScale = ivScale;
    this.ivShutter = ivShutter;
    this.llRecording = llRecording;
    this.surfaceView = surfaceView;
    this.tvRecordScreen = tvRecordScreen;
    this.tvRecordingTimer = tvRecordingTimer;
    this.tvShot = tvShot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes from the XML are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in alphabetical id order, so with fl_record and tv_shot both absent only
      // fl_record is reported.
      id = R.id.fl_record;
      FrameLayout flRecord = ViewBindings.findChildViewById(rootView, id);
      if (flRecord == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_gallery;
      ImageView ivGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.iv_item1;
      ImageView ivItem1 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem1 == null) {
        break missingId;
      }

      id = R.id.iv_item2;
      ImageView ivItem2 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem2 == null) {
        break missingId;
      }

      id = R.id.iv_record;
      // findChildViewById is generic, so the view is cast to RecordButton at this assignment. A
      // plain view under iv_record throws ClassCastException here rather than the missing-view
      // error.
      RecordButton ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_red_dot;
      ImageView ivRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.iv_scale;
      ImageView ivScale = ViewBindings.findChildViewById(rootView, id);
      if (ivScale == null) {
        break missingId;
      }

      id = R.id.iv_shutter;
      ImageView ivShutter = ViewBindings.findChildViewById(rootView, id);
      if (ivShutter == null) {
        break missingId;
      }

      id = R.id.ll_recording;
      // A missing ll_recording stops the chain here, so surface_view and the three text views
      // after it are never looked up.
      LinearLayout llRecording = ViewBindings.findChildViewById(rootView, id);
      if (llRecording == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_record_screen;
      TextView tvRecordScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordScreen == null) {
        break missingId;
      }

      id = R.id.tv_recording_timer;
      TextView tvRecordingTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingTimer == null) {
        break missingId;
      }

      id = R.id.tv_shot;
      TextView tvShot = ViewBindings.findChildViewById(rootView, id);
      if (tvShot == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The RelativeLayout cast then fails with
      // ClassCastException if the layout's root is another type.
      return new ActivityPreviewBinding((RelativeLayout) rootView, flRecord, ivBack, ivGallery,
          ivItem1, ivItem2, ivRecord, ivRedDot, ivScale, ivShutter, llRecording, surfaceView,
          tvRecordScreen, tvRecordingTimer, tvShot);
    }
    // id still holds the last id tried, the one whose lookup returned null. getResourceName turns
    // it into the package:type/entry form, such as a name ending in :id/tv_shot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
