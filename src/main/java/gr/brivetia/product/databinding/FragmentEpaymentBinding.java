/*
 * Binds the e-payment fragment layout, rooted in a LinearLayout, to eighteen typed view
 * references: labels, payment and account text views, and a PDF row with image and title. The
 * inflate methods inflate the layout detached, attach it on request, and hand the root to bind.
 * bind resolves seventeen children by ID in declaration order and takes the root itself as
 * background. The first absent ID aborts the lookup and is reported in a NullPointerException.
 * Otherwise the constructor stores every reference, so all public fields of a returned binding are
 * non-null.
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

import gr.brivetia.product.R;

public final class FragmentEpaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView afmLabel;

  @NonNull
  public final TextView alphaPayment;

  /**
   * This is the same view object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView causePayment;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView codePayment;

  @NonNull
  public final TextView customerID;

  @NonNull
  public final TextView ethinikiPayment;

  @NonNull
  public final TextView eurobankPayment;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView namePayment;

  @NonNull
  public final ImageView pdfImg;

  @NonNull
  public final LinearLayout pdfLayout;

  @NonNull
  public final TextView pdfTitle;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView pireusPayment;

  @NonNull
  public final TextView titleAccounts;

  /**
   * Arguments are positional and mostly TextViews, so swapping two would still compile but would
   * cross-wire the fields; bind passes them in the same order as declared.
   */
  private FragmentEpaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView addressLabel,
      @NonNull TextView afmLabel, @NonNull TextView alphaPayment,
      @NonNull LinearLayout background, @NonNull TextView causePayment,
      @NonNull TextView codeLabel, @NonNull TextView codePayment, @NonNull TextView customerID,
      @NonNull TextView ethinikiPayment, @NonNull TextView eurobankPayment,
      @NonNull TextView nameLabel, @NonNull TextView namePayment, @NonNull ImageView pdfImg,
      @NonNull LinearLayout pdfLayout, @NonNull TextView pdfTitle, @NonNull TextView phoneLabel,
      @NonNull TextView pireusPayment, @NonNull TextView titleAccounts) {
    this.rootView = rootView;
    this.addressLabel = addressLabel;
    this.afmLabel = afmLabel;
    this.alphaPayment = alphaPayment;
    this.background = background;
    this.causePayment = causePayment;
    this.codeLabel = codeLabel;
    this.codePayment = codePayment;
    this.customerID = customerID;
    this.ethinikiPayment = ethinikiPayment;
    this.eurobankPayment = eurobankPayment;
    this.nameLabel = nameLabel;
    this.namePayment = namePayment;
    this.pdfImg = pdfImg;
    this.pdfLayout = pdfLayout;
    this.pdfTitle = pdfTitle;
    this.phoneLabel = phoneLabel;
    this.pireusPayment = pireusPayment;
    this.titleAccounts = titleAccounts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the layout's own LinearLayout, which bind and the
    // background field depend on.
    View root = inflater.inflate(R.layout.fragment_epayment, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Seventeen findViewById calls run here, each guarded, so at most one missing ID is ever
    // reported even when several are absent.
    missingId: {
      TextView addressLabel = rootView.findViewById(R.id.address_label);
      if (addressLabel == null) {
        id = R.id.address_label;
        break missingId;
      }

      TextView afmLabel = rootView.findViewById(R.id.afm_label);
      if (afmLabel == null) {
        id = R.id.afm_label;
        break missingId;
      }

      TextView alphaPayment = rootView.findViewById(R.id.alpha_payment);
      if (alphaPayment == null) {
        id = R.id.alpha_payment;
        break missingId;
      }

      // The root is used as background directly, with no lookup and no null check. This entry can
      // therefore never be the reported missing ID, and it fails only by ClassCastException when
      // the root is not a LinearLayout.
      LinearLayout background = (LinearLayout) rootView;

      TextView causePayment = rootView.findViewById(R.id.cause_payment);
      if (causePayment == null) {
        id = R.id.cause_payment;
        break missingId;
      }

      TextView codeLabel = rootView.findViewById(R.id.code_label);
      if (codeLabel == null) {
        id = R.id.code_label;
        break missingId;
      }

      TextView codePayment = rootView.findViewById(R.id.code_payment);
      if (codePayment == null) {
        id = R.id.code_payment;
        break missingId;
      }

      // Unlike the snake_case IDs around it, this ID is camel case, and the field name copies it
      // unchanged.
      TextView customerID = rootView.findViewById(R.id.customerID);
      if (customerID == null) {
        id = R.id.customerID;
        break missingId;
      }

      TextView ethinikiPayment = rootView.findViewById(R.id.ethiniki_payment);
      if (ethinikiPayment == null) {
        id = R.id.ethiniki_payment;
        break missingId;
      }

      TextView eurobankPayment = rootView.findViewById(R.id.eurobank_payment);
      if (eurobankPayment == null) {
        id = R.id.eurobank_payment;
        break missingId;
      }

      TextView nameLabel = rootView.findViewById(R.id.name_label);
      if (nameLabel == null) {
        id = R.id.name_label;
        break missingId;
      }

      TextView namePayment = rootView.findViewById(R.id.name_payment);
      if (namePayment == null) {
        id = R.id.name_payment;
        break missingId;
      }

      // pdfImg is the only ImageView looked up; pdfLayout below is a LinearLayout child distinct
      // from the root.
      ImageView pdfImg = rootView.findViewById(R.id.pdf_img);
      if (pdfImg == null) {
        id = R.id.pdf_img;
        break missingId;
      }

      LinearLayout pdfLayout = rootView.findViewById(R.id.pdf_layout);
      if (pdfLayout == null) {
        id = R.id.pdf_layout;
        break missingId;
      }

      TextView pdfTitle = rootView.findViewById(R.id.pdf_title);
      if (pdfTitle == null) {
        id = R.id.pdf_title;
        break missingId;
      }

      TextView phoneLabel = rootView.findViewById(R.id.phone_label);
      if (phoneLabel == null) {
        id = R.id.phone_label;
        break missingId;
      }

      TextView pireusPayment = rootView.findViewById(R.id.pireus_payment);
      if (pireusPayment == null) {
        id = R.id.pireus_payment;
        break missingId;
      }

      TextView titleAccounts = rootView.findViewById(R.id.title_accounts);
      if (titleAccounts == null) {
        id = R.id.title_accounts;
        break missingId;
      }

      // The root is cast a second time for the rootView field; both casts refer to the same
      // LinearLayout instance as background.
      return new FragmentEpaymentBinding((LinearLayout) rootView, addressLabel, afmLabel,
          alphaPayment, background, causePayment, codeLabel, codePayment, customerID,
          ethinikiPayment, eurobankPayment, nameLabel, namePayment, pdfImg, pdfLayout, pdfTitle,
          phoneLabel, pireusPayment, titleAccounts);
    }
    // The message carries the full resource name of the first missing view, e.g.
    // "gr.brivetia.product:id/address_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
