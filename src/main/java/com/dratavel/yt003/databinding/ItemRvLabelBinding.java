/*
 * Inflates or wraps the item_rv_label layout and keeps typed references to its LinearLayout root
 * and its one TextView, tvDate. Both inflate overloads end in bind, which looks the child up by id
 * and either returns a filled binding or throws. A caller therefore never gets a binding whose
 * field is null.
 */
package com.dratavel.yt003.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavel.yt003.R;

public final class ItemRvLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  /**
   * Private, so the only way to get an instance is through bind, after the lookup has succeeded.
   */
  private ItemRvLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout parameters, and it is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the view itself, while parent still supplies layout
    // parameters; attaching is done only by the explicit addView below.
    View root = inflater.inflate(R.layout.item_rv_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ItemRvLabelBinding((LinearLayout) rootView, tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id, for example one ending in
    // "id/tv_date".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
