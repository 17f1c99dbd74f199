/*
 * View binding for the four-digit verify-code dialog layout, exposing its countdown title and code
 * input view. Both inflate paths funnel into bind, which looks up each required child by id and
 * throws if any is absent.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.tvremote.authorization.VerifyCodeInputView;
import com.drariro.tvremote.service.R;

public final class FourVerifyCodeBinding {
  public final TextView countDownTitle;

  public final VerifyCodeInputView verifyCodeLine;

  private final LinearLayout rootView;

  private FourVerifyCodeBinding(
      LinearLayout rootView, TextView countDownTitle, VerifyCodeInputView verifyCodeLine) {
    this.rootView = rootView;
    this.countDownTitle = countDownTitle;
    this.verifyCodeLine = verifyCodeLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards only when asked, so the root is
    // never attached twice.
    View root = inflater.inflate(R.layout.dialog_fourverifycode_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FourVerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is left holding the id that was last looked up. Breaking out of the labeled
    // block lets the code after it report the first child that was missing.
    missingId: {
      id = R.id.count_down_title;
      TextView countDownTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (countDownTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_line;
      VerifyCodeInputView verifyCodeLine = (VerifyCodeInputView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding any other root type throws
      // ClassCastException.
      return new FourVerifyCodeBinding((LinearLayout) rootView, countDownTitle, verifyCodeLine);
    }
    // The resource name, rather than the raw integer id, is put into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
