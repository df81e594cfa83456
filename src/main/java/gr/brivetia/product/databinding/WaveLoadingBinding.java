/*
 * Gives typed access to the wave_loading layout: a ConstraintLayout root containing one
 * WaveLoadingView. inflate creates the layout without attaching it, optionally adds it to a
 * parent, and hands the root to bind. bind looks up the wave view by ID and throws a
 * NullPointerException naming that ID when it is absent.
 */
package gr.brivetia.product.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import gr.brivetia.product.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public final class WaveLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WaveLoadingView waveLoadingView;

  private WaveLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull WaveLoadingView waveLoadingView) {
    this.rootView = rootView;
    this.waveLoadingView = waveLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaveLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the inflater returns the ConstraintLayout root itself rather
    // than the parent; addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.wave_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaveLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.waveLoadingView;
      WaveLoadingView waveLoadingView = rootView.findViewById(id);
      if (waveLoadingView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new WaveLoadingBinding((ConstraintLayout) rootView, waveLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
