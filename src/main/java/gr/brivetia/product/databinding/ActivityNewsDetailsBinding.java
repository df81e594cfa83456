/*
 * Binds the news details layout, rooted in a ScrollView, to typed references for its nine child
 * views. Both inflate methods inflate the layout detached, attach it only when asked, and delegate
 * to bind. bind looks up each child by ID in a fixed order and builds the holder only when every
 * lookup succeeds. The first missing ID ends the search and is named in a NullPointerException, so
 * a returned binding always has all ten fields non-null.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

public final class ActivityNewsDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dateNews;

  @NonNull
  public final TextView descNews;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final ImageView imageNews;

  @NonNull
  public final LinearLayout relativeLayout;

  /**
   * Only the RecyclerView itself is held here; no layout manager or adapter is set by the binding.
   */
  @NonNull
  public final RecyclerView relativeProductsLayout;

  @NonNull
  public final TextView relativeTitle;

  @NonNull
  public final TextView titleNews;

  @NonNull
  public final TextView untilNews;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ActivityNewsDetailsBinding(@NonNull ScrollView rootView, @NonNull TextView dateNews,
      @NonNull TextView descNews, @NonNull FrameLayout imageFrame, @NonNull ImageView imageNews,
      @NonNull LinearLayout relativeLayout, @NonNull RecyclerView relativeProductsLayout,
      @NonNull TextView relativeTitle, @NonNull TextView titleNews, @NonNull TextView untilNews) {
    this.rootView = rootView;
    this.dateNews = dateNews;
    this.descNews = descNews;
    this.imageFrame = imageFrame;
    this.imageNews = imageNews;
    this.relativeLayout = relativeLayout;
    this.relativeProductsLayout = relativeProductsLayout;
    this.relativeTitle = relativeTitle;
    this.titleNews = titleNews;
    this.untilNews = untilNews;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root's layout params are generated for that container
    // type, even though attaching is deferred.
    View root = inflater.inflate(R.layout.activity_news_details, parent, false);
    if (attachToParent) {
      // Attaching here rather than through inflate keeps root pointing at the layout root, not at
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run in declaration order, so if both date_news and title_news are absent, the
    // exception names date_news because it is checked first.
    missingId: {
      TextView dateNews = rootView.findViewById(R.id.date_news);
      if (dateNews == null) {
        id = R.id.date_news;
        break missingId;
      }

      TextView descNews = rootView.findViewById(R.id.desc_news);
      if (descNews == null) {
        id = R.id.desc_news;
        break missingId;
      }

      FrameLayout imageFrame = rootView.findViewById(R.id.imageFrame);
      if (imageFrame == null) {
        id = R.id.imageFrame;
        break missingId;
      }

      ImageView imageNews = rootView.findViewById(R.id.image_news);
      if (imageNews == null) {
        id = R.id.image_news;
        break missingId;
      }

      LinearLayout relativeLayout = rootView.findViewById(R.id.relative_layout);
      if (relativeLayout == null) {
        id = R.id.relative_layout;
        break missingId;
      }

      RecyclerView relativeProductsLayout = rootView.findViewById(R.id.relative_products_layout);
      if (relativeProductsLayout == null) {
        id = R.id.relative_products_layout;
        break missingId;
      }

      TextView relativeTitle = rootView.findViewById(R.id.relative_title);
      if (relativeTitle == null) {
        id = R.id.relative_title;
        break missingId;
      }

      TextView titleNews = rootView.findViewById(R.id.title_news);
      if (titleNews == null) {
        id = R.id.title_news;
        break missingId;
      }

      TextView untilNews = rootView.findViewById(R.id.until_news);
      if (untilNews == null) {
        id = R.id.until_news;
        break missingId;
      }

      // The cast succeeds only when the inflated root is a ScrollView, matching the field type
      // returned by getRoot.
      return new ActivityNewsDetailsBinding((ScrollView) rootView, dateNews, descNews, imageFrame,
          imageNews, relativeLayout, relativeProductsLayout, relativeTitle, titleNews, untilNews);
    }
    // getResourceName yields the "package:type/name" form, e.g. "gr.brivetia.product:id/date_news",
    // which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
