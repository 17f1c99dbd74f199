/*
 * Wraps the Folme animation library for plain views: one method sets up press feedback and three
 * methods run one-shot state transitions. Each transition builds a begin and an end AnimState and
 * adds the optional listener to an AnimConfig. It then starts the animation with fromTo on the
 * view's Folme handle. Any Exception the library throws is logged with ERROR_MSG and not rethrown,
 * so the caller never sees an animation failure.
 */
package com.drariro.util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class MiuiFolme {

  private static final String TAG = "ML::MiuiFolme";

  private static final String ERROR_MSG = "miui folme anim error: ";

  public static void registerItemAnim(final View view, boolean isNight) {
    // The same value is passed for the last three setTint arguments, next to 0.08, so the press
    // overlay uses 1 for each of them in night mode and 0 otherwise.
    float tint = isNight ? 1f : 0f;
    try {
      IFolme folme = Folme.useAt(view);
      // A scale of 1 for both DOWN and UP leaves the view's size unchanged on touch, so only the
      // tint reacts to a press.
      folme.touch().setScale(1f, ITouchStyle.TouchType.DOWN);
      folme.touch().setScale(1f, ITouchStyle.TouchType.UP);
      //Touch reaction to change tint
      folme.touch().setTint(0.08f, tint, tint, tint);
      //Handle View touch event
      folme.touch().handleTouchOf(view);
    } catch (Exception e){
      Log.e(TAG, ERROR_MSG + e.getMessage());
    }
  }

  public static void scaleAndAlphaHide(View view, TransitionListener listener){
    try {
      // Alpha and both scales go from 1 to 0 together, so the view fades out and shrinks to zero
      // size at the same time.
      AnimState stateBegin = new AnimState("scaleStart")
              .add(ViewProperty.ALPHA, 1.0)
              .add(ViewProperty.SCALE_X, 1.0)
              .add(ViewProperty.SCALE_Y, 1.0);
      AnimState stateEnd = new AnimState("scaleEnd")
              .add(ViewProperty.ALPHA, 0.0)
              .add(ViewProperty.SCALE_X, 0.0)
              .add(ViewProperty.SCALE_Y, 0.0);
      IFolme iFolme = Folme.useAt(view);
      AnimConfig config = new AnimConfig();
      // The listener is optional; with null the animation still runs, only without callbacks.
      if (listener != null) {
        config.addListeners(listener);
      }
      iFolme.state().fromTo(stateBegin, stateEnd, config);
    } catch (Exception e){
      Log.e(TAG, ERROR_MSG + e.getMessage());
    }
  }

  public static void visibleHide(View view, TransitionListener listener){
    try {
      AnimState stateBegin = new AnimState("alphaStart")
              .add(ViewProperty.ALPHA, 1.0);
      AnimState stateEnd = new AnimState("alphaEnd")
              .add(ViewProperty.ALPHA, 0.0);
      IFolme iFolme = Folme.useAt(view);
      AnimConfig config = new AnimConfig();
      if (listener != null) {
        config.addListeners(listener);
      }
      iFolme.state().fromTo(stateBegin, stateEnd, config);
    } catch (Exception e){
      Log.e(TAG, ERROR_MSG + e.getMessage());
    }
  }

  public static void visibleShow(View view, TransitionListener listener){
    try {
      // This is the reverse of visibleHide: it reuses the same state names with the alpha values
      // swapped, so the view fades from 0 to 1.
      AnimState stateBegin = new AnimState("alphaStart")
              .add(ViewProperty.ALPHA, 0.0);
      AnimState stateEnd = new AnimState("alphaEnd")
              .add(ViewProperty.ALPHA, 1.0);
      IFolme iFolme = Folme.useAt(view);
      AnimConfig config = new AnimConfig();
      if (listener != null) {
        config.addListeners(listener);
      }
      iFolme.state().fromTo(stateBegin, stateEnd, config);
    } catch (Exception e){
      Log.e(TAG, ERROR_MSG + e.getMessage());
    }
  }
}
