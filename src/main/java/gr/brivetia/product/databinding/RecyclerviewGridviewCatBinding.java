/*
 * Gives typed access to the recyclerview_gridview_cat layout, whose only view is a Button that
 * serves as both the root and the category field. inflate creates it without attaching it,
 * optionally adds it to a parent, and passes it to bind, which needs no ID lookups.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

public final class RecyclerviewGridviewCatBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button category;

  private RecyclerviewGridviewCatBinding(@NonNull Button rootView, @NonNull Button category) {
    this.rootView = rootView;
    this.category = category;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewGridviewCatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewGridviewCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recyclerview_gridview_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewGridviewCatBinding bind(@NonNull View rootView) {
    // With no children to find, the only checks are this null test and the Button cast below,
    // which throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // category and getRoot return the same Button object.
    Button category = (Button) rootView;

    return new RecyclerviewGridviewCatBinding((Button) rootView, category);
  }
}
