/*
 * Binds the fragment_cgu layout to typed fields. inflate builds the tree under an optional parent
 * and passes it to bind, which finds five child views by id and constructs the holder only once
 * every one is present. A failed lookup ends in a NullPointerException that names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class CguBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCguAccept;

  @NonNull
  public final Button btnCguRefuse;

  @NonNull
  public final LinearLayout cguBottomBar;

  @NonNull
  public final TextView cguTitle;

  @NonNull
  public final WebView cguWebview;

  public CguBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCguAccept,
      @NonNull Button btnCguRefuse, @NonNull LinearLayout cguBottomBar,
      @NonNull TextView cguTitle, @NonNull WebView cguWebview) {
    this.rootView = rootView;
    this.btnCguAccept = btnCguAccept;
    this.btnCguRefuse = btnCguRefuse;
    this.cguBottomBar = cguBottomBar;
    this.cguTitle = cguTitle;
    this.cguWebview = cguWebview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CguBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachment happens through
    // addView below, and attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_cgu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CguBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Checked in the order btn_cgu_accept, btn_cgu_refuse, cgu_bottom_bar, cgu_title, cgu_webview.
    // For example, with only cgu_title absent, the error names cgu_title and cgu_webview is never
    // searched.
    missingId: {
      id = R.id.btn_cgu_accept;
      Button btnCguAccept = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCguAccept == null) {
        break missingId;
      }

      id = R.id.btn_cgu_refuse;
      Button btnCguRefuse = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCguRefuse == null) {
        break missingId;
      }

      id = R.id.cgu_bottom_bar;
      LinearLayout cguBottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cguBottomBar == null) {
        break missingId;
      }

      id = R.id.cgu_title;
      TextView cguTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cguTitle == null) {
        break missingId;
      }

      id = R.id.cgu_webview;
      // The WebView is only located here; no page is loaded and no settings are changed, so
      // content setup is left to the caller.
      WebView cguWebview = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (cguWebview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound tree is not a RelativeLayout.
      return new CguBinding((RelativeLayout) rootView, btnCguAccept, btnCguRefuse, cguBottomBar,
          cguTitle, cguWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
