/*
 * Wraps the fragment_qr_code layout, a ConstraintLayout root holding two ImageViews, in a holder
 * whose fields bind fills after finding both children by id; inflate builds the tree and delegates
 * to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class QrCodeBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView paidLogo;

  @NonNull
  public final ImageView qrCode;

  public QrCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView paidLogo,
      @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.paidLogo = paidLogo;
    this.qrCode = qrCode;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honored by a separate addView, so a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // paidLogo is looked up before qrCode; if both are absent, the exception names paidLogo only.
    missingId: {
      id = R.id.paidLogo;
      ImageView paidLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (paidLogo == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the tree's root is not a ConstraintLayout.
      return new QrCodeBinding((ConstraintLayout) rootView, paidLogo, qrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
