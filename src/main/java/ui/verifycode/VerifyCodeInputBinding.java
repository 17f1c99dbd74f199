/*
 * View binding for the dialog_sixverifycode_input layout, holding its LinearLayout root, the
 * count-down TextView and the VerifyCodeInputView. Both inflate forms inflate the layout and hand
 * the root to bind, which finds the two children or throws naming the first one missing.
 */
package ui.verifycode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.drariro.tvremote.authorization.VerifyCodeInputView;
import com.evlerio.quasanix.rc_sdk.R;

public final class VerifyCodeInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countDownTitle;

  @NonNull
  public final VerifyCodeInputView verifyCodeLine;

  private VerifyCodeInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countDownTitle, @NonNull VerifyCodeInputView verifyCodeLine) {
    this.rootView = rootView;
    this.countDownTitle = countDownTitle;
    this.verifyCodeLine = verifyCodeLine;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static VerifyCodeInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand; parent must be non-null when
    // attachToParent is true, and a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_sixverifycode_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeInputBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A break leaves this block with id set to the view that was not found: if count_down_title is
    // present but verify_code_line is not, id is R.id.verify_code_line.
    missingId: {
      id = R.id.count_down_title;
      TextView countDownTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countDownTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_line;
      VerifyCodeInputView verifyCodeLine = (VerifyCodeInputView) ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeLine == null) {
        break missingId;
      }

      // The root is cast, so a layout whose root is not a LinearLayout throws ClassCastException
      // here.
      return new VerifyCodeInputBinding((LinearLayout) rootView, countDownTitle, verifyCodeLine);
    }
    // The message uses the resource's full name, not its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
