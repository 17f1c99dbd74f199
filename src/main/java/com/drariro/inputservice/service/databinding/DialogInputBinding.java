/*
 * Binds the views of the dialog_input layout into typed final fields: a StateEditText, two Space
 * views and a TextView under a ConstraintLayout root. Both inflate overloads pass the inflated
 * root to bind, which looks up each child by ID and builds the instance only when all four are
 * found.
 */
package com.drariro.inputservice.service.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drariro.inputservice.service.R;

import miuix.androidbasewidget.widget.StateEditText;

public final class DialogInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StateEditText editTextPlain;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final TextView textView;

  private DialogInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull StateEditText editTextPlain, @NonNull Space spaceBottom, @NonNull Space spaceTop,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.editTextPlain = editTextPlain;
    this.spaceBottom = spaceBottom;
    this.spaceTop = spaceTop;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so root is the layout's own top view, which bind casts to
    // ConstraintLayout. It is then added to parent by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputBinding bind(@NonNull View rootView) {
    // viewId always holds the ID being looked up, so when a lookup returns null the exception
    // below names that missing view; lookups stop at the first miss.
    int viewId;
    viewId = R.id.edit_text_plain;
    StateEditText editTextPlain = (StateEditText) ViewBindings.findChildViewById(rootView, viewId);
    if (editTextPlain != null) {
      viewId = R.id.space_bottom;
      Space spaceBottom = (Space) ViewBindings.findChildViewById(rootView, viewId);
      if (spaceBottom != null) {
        viewId = R.id.space_top;
        Space spaceTop = (Space) ViewBindings.findChildViewById(rootView, viewId);
        if (spaceTop != null) {
          viewId = R.id.text_view;
          TextView textView = (TextView) ViewBindings.findChildViewById(rootView, viewId);
          if (textView != null) {
            return new DialogInputBinding((ConstraintLayout) rootView, editTextPlain, spaceBottom,
                spaceTop, textView);
          }
        }
      }
    }

    throw new NullPointerException("Missing required view with ID: " +
        rootView.getResources().getResourceName(viewId));
  }
}
