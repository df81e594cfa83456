/*
 * Binds a list item layout, rooted in a TableLayout, that exposes two text views, title and value.
 * The inflate methods inflate it detached, attach it to the parent when asked, then call bind.
 * bind finds both children by ID, checking title before value, and throws a NullPointerException
 * naming the first one missing. The separate inflate path with a parent lets the root get layout
 * params suited to that container without being attached.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

public final class ListLayoutItemviewTextCustomerBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  private ListLayoutItemviewTextCustomerBinding(@NonNull TableLayout rootView,
      @NonNull TextView title, @NonNull TextView value) {
    this.rootView = rootView;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLayoutItemviewTextCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLayoutItemviewTextCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row layout params for that container while
    // leaving attachment to the caller.
    View root = inflater.inflate(R.layout.list_layout_itemview_text_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLayoutItemviewTextCustomerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // title is checked first, so when both children are missing the message names title.
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      TextView value = rootView.findViewById(R.id.value);
      if (value == null) {
        id = R.id.value;
        break missingId;
      }

      // The root must be a TableLayout; any other root type fails here with ClassCastException.
      return new ListLayoutItemviewTextCustomerBinding((TableLayout) rootView, title, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
