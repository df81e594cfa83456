/*
 * Gives typed access to the views of the list_layout_order layout, whose root is a
 * ShimmerFrameLayout. Both inflate overloads inflate the layout without attaching it, optionally
 * add it to a parent, and hand the root to bind. bind looks up each required child by ID and
 * either builds an instance holding them all or throws, naming the first ID it could not find. The
 * fields are final and set once in the private constructor, so an instance keeps the exact view
 * objects it was bound to.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import gr.brivetia.product.R;

public final class ListLayoutOrderBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind passes the same object for
   * shimmerViewContainer, so the two fields always refer to one view.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final TextView addportion;

  @NonNull
  public final TextView discount;

  @NonNull
  public final ImageView discountImage;

  @NonNull
  public final ImageView fullImg;

  @NonNull
  public final LinearLayout fullLayout;

  @NonNull
  public final TextView fullTxt;

  @NonNull
  public final CircularImageView img;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView lowstock;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView newProduct;

  @NonNull
  public final TextView pallet;

  @NonNull
  public final TextView portion;

  @NonNull
  public final LinearLayout portionLayout;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView reduceportion;

  @NonNull
  public final TextView region;

  @NonNull
  public final TextView request;

  @NonNull
  public final LinearLayout searchProductLayout;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so changing the layout's root
   * type also breaks this field.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final ImageView stockStatus;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeOfPricing;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private ListLayoutOrderBinding(@NonNull ShimmerFrameLayout rootView, @NonNull TextView addportion,
      @NonNull TextView discount, @NonNull ImageView discountImage, @NonNull ImageView fullImg,
      @NonNull LinearLayout fullLayout, @NonNull TextView fullTxt, @NonNull CircularImageView img,
      @NonNull LinearLayout loadingLayout, @NonNull TextView lowstock, @NonNull TextView name,
      @NonNull ImageView newProduct, @NonNull TextView pallet, @NonNull TextView portion,
      @NonNull LinearLayout portionLayout, @NonNull TextView price,
      @NonNull TextView reduceportion, @NonNull TextView region, @NonNull TextView request,
      @NonNull LinearLayout searchProductLayout, @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull ImageView stockStatus, @NonNull TextView type, @NonNull TextView typeOfPricing) {
    this.rootView = rootView;
    this.addportion = addportion;
    this.discount = discount;
    this.discountImage = discountImage;
    this.fullImg = fullImg;
    this.fullLayout = fullLayout;
    this.fullTxt = fullTxt;
    this.img = img;
    this.loadingLayout = loadingLayout;
    this.lowstock = lowstock;
    this.name = name;
    this.newProduct = newProduct;
    this.pallet = pallet;
    this.portion = portion;
    this.portionLayout = portionLayout;
    this.price = price;
    this.reduceportion = reduceportion;
    this.region = region;
    this.request = request;
    this.searchProductLayout = searchProductLayout;
    this.shimmerViewContainer = shimmerViewContainer;
    this.stockStatus = stockStatus;
    this.type = type;
    this.typeOfPricing = typeOfPricing;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a container
   * itself; with a null parent the inflater has no container from which to build the root's layout
   * parameters.
   */
  @NonNull
  public static ListLayoutOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLayoutOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true the inflater would return the parent
    // instead of the layout's own root, and bind needs the ShimmerFrameLayout root.
    View root = inflater.inflate(R.layout.list_layout_order, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a view inflated from this layout; if it is not a ShimmerFrameLayout, the cast
   * at the shimmer step throws ClassCastException once the earlier lookups succeed.
   */
  @NonNull
  public static ListLayoutOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addportion;
      // findViewById searches rootView and all of its descendants, so a view with this ID anywhere
      // in the tree passes the check; it returns null only when no such view exists.
      TextView addportion = rootView.findViewById(id);
      if (addportion == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = rootView.findViewById(id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discount_image;
      ImageView discountImage = rootView.findViewById(id);
      if (discountImage == null) {
        break missingId;
      }

      id = R.id.full_img;
      ImageView fullImg = rootView.findViewById(id);
      if (fullImg == null) {
        break missingId;
      }

      id = R.id.full_layout;
      LinearLayout fullLayout = rootView.findViewById(id);
      if (fullLayout == null) {
        break missingId;
      }

      id = R.id.full_txt;
      TextView fullTxt = rootView.findViewById(id);
      if (fullTxt == null) {
        break missingId;
      }

      id = R.id.img;
      CircularImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.lowstock;
      TextView lowstock = rootView.findViewById(id);
      if (lowstock == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.new_product;
      ImageView newProduct = rootView.findViewById(id);
      if (newProduct == null) {
        break missingId;
      }

      id = R.id.pallet;
      TextView pallet = rootView.findViewById(id);
      if (pallet == null) {
        break missingId;
      }

      id = R.id.portion;
      TextView portion = rootView.findViewById(id);
      if (portion == null) {
        break missingId;
      }

      id = R.id.portion_layout;
      LinearLayout portionLayout = rootView.findViewById(id);
      if (portionLayout == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.reduceportion;
      TextView reduceportion = rootView.findViewById(id);
      if (reduceportion == null) {
        break missingId;
      }

      id = R.id.region;
      TextView region = rootView.findViewById(id);
      if (region == null) {
        break missingId;
      }

      id = R.id.request;
      TextView request = rootView.findViewById(id);
      if (request == null) {
        break missingId;
      }

      id = R.id.searchProductLayout;
      LinearLayout searchProductLayout = rootView.findViewById(id);
      if (searchProductLayout == null) {
        break missingId;
      }

      // The root doubles as the shimmer container, so this step has no lookup and no break; id
      // still holds the previous ID but cannot be reported from here.
      ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

      id = R.id.stock_status;
      ImageView stockStatus = rootView.findViewById(id);
      if (stockStatus == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      id = R.id.typeOfPricing;
      TextView typeOfPricing = rootView.findViewById(id);
      if (typeOfPricing == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so none of the constructor arguments is null.
      return new ListLayoutOrderBinding((ShimmerFrameLayout) rootView, addportion, discount,
          discountImage, fullImg, fullLayout, fullTxt, img, loadingLayout, lowstock, name,
          newProduct, pallet, portion, portionLayout, price, reduceportion, region, request,
          searchProductLayout, shimmerViewContainer, stockStatus, type, typeOfPricing);
    }
    // id holds the ID from the step that failed: if addportion and discount are found but
    // discount_image is not, id is still R.id.discount_image, and getResourceName turns it into
    // its package:type/entry name. An ID unknown to the resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and therefore also from both inflate overloads; no partial binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
