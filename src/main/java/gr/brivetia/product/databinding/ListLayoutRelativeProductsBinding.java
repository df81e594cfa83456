/*
 * Gives typed access to the list_layout_relative_products layout: a LinearLayout root that holds a
 * code text view and a circular image. The inflate overloads inflate the layout without attaching
 * it, optionally add the root to a parent, and delegate to bind. bind finds both children by ID or
 * throws, naming the first one missing.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mikhaellopez.circularimageview.CircularImageView;

import gr.brivetia.product.R;

public final class ListLayoutRelativeProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final CircularImageView image;

  private ListLayoutRelativeProductsBinding(@NonNull LinearLayout rootView, @NonNull TextView code,
      @NonNull CircularImageView image) {
    this.rootView = rootView;
    this.code = code;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLayoutRelativeProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLayoutRelativeProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout's LinearLayout root, which
    // bind casts; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_layout_relative_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLayoutRelativeProductsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run code first, then image, so when both are missing the exception names code.
      id = R.id.code;
      TextView code = rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      id = R.id.image;
      CircularImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // succeed.
      return new ListLayoutRelativeProductsBinding((LinearLayout) rootView, code, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
