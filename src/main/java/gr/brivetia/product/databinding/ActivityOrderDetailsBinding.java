/*
 * Binds activity_order_details: inflate builds the layout with no parent and the constructor looks
 * up all ten views by id. Nothing checks that the views were found, so an id absent from the
 * layout leaves that field null.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

/**
 * Binding for activity_order_details (the checkout screen): the views the screen colours and
 * switches through the binding.
 */
public final class ActivityOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull public final TextView suppliersTitle;
  @NonNull public final TextView codeTitle;
  @NonNull public final TextView descriptionTitle;
  @NonNull public final TextView quantityTitle;
  @NonNull public final ImageView dateCalendar;
  @NonNull public final ImageView truckImageButton;
  @NonNull public final ImageView warehouseImageButton;
  @NonNull public final View viewTitle;
  @NonNull public final Switch fromAddress;
  @NonNull public final Switch fromStorage;

  /**
   * Reached only through inflate, which always passes a freshly inflated root.
   */
  private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    suppliersTitle = rootView.findViewById(R.id.suppliers_title);
    codeTitle = rootView.findViewById(R.id.code_title);
    descriptionTitle = rootView.findViewById(R.id.description_title);
    quantityTitle = rootView.findViewById(R.id.quantity_title);
    dateCalendar = rootView.findViewById(R.id.date_calendar);
    truckImageButton = rootView.findViewById(R.id.truck_image_button);
    warehouseImageButton = rootView.findViewById(R.id.warehouse_image_button);
    viewTitle = rootView.findViewById(R.id.view_title);
    fromAddress = rootView.findViewById(R.id.from_address);
    fromStorage = rootView.findViewById(R.id.from_storage);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the root, for example by passing getRoot()
    // to setContentView.
    return new ActivityOrderDetailsBinding((LinearLayout) inflater.inflate(R.layout.activity_order_details, null, false));
  }
}
