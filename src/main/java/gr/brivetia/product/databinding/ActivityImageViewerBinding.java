/*
 * Binds the image viewer layout, whose root is a RelativeLayout, to a holder exposing its zoomable
 * PhotoView. The inflate methods inflate the layout detached, attach it to a parent only on
 * request, then call bind. Calling bind on an already inflated root takes the same path, and a
 * missing child is reported as a NullPointerException naming its ID.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import gr.brivetia.product.R;

public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView viewedImage;

  private ActivityImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView viewedImage) {
    this.rootView = rootView;
    this.viewedImage = viewedImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root rather than the
    // parent, which bind needs. Attaching is done separately below, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      PhotoView viewedImage = rootView.findViewById(R.id.viewed_image);
      if (viewedImage == null) {
        id = R.id.viewed_image;
        break missingId;
      }

      // The cast relies on the layout root being a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityImageViewerBinding((RelativeLayout) rootView, viewedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
