package com.miui.circulate.world.ui.drag;

import android.view.View;

 /**
  * canDrop receives the dropped view, the candidate target and an item string.
  */
 public  interface DragCallback {
     void onDragMoved(View dropTarget, FloatingAnchor w, FloatingAnchor h);

     void onDragEnded(View dropTarget);

     /**
      * Determine whether the dropped view can be added to the specified drop target.
      */
     boolean canDrop(View droppedView, View target, String item);

     void onDropped(View v1, View v2);

}
