/*
 * Binds activity_new_customer: inflate creates the layout without attaching it, adds the root
 * itself when asked, and hands the root to bind. bind finds both required children and throws a
 * NullPointerException naming the first one missing. The root is cast to LinearLayout, so the
 * layout's root must be one.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

/**
 * Binding for activity_new_customer: a LinearLayout root holding the form's recycler_view and the
 * save_button.
 */
public final class ActivityNewCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveButton;

  private ActivityNewCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_customer, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewCustomerBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a missing view breaks out with its id set for the error below; the normal
    // path returns inside the block.
    missingId: {
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        id = R.id.recycler_view;
        break missingId;
      }

      Button saveButton = rootView.findViewById(R.id.save_button);
      if (saveButton == null) {
        id = R.id.save_button;
        break missingId;
      }

      return new ActivityNewCustomerBinding((LinearLayout) rootView, recyclerView, saveButton);
    }
    // The message carries the full resource name, in the form package:id/save_button, rather than
    // the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
