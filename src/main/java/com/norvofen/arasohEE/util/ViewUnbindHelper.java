/*
 * Walks a view tree to drop the references each view and its drawables hold, then empties every
 * ViewGroup from the deepest level upward. The public methods start from a given view or from a
 * view found by id in an activity, clear that root, then recurse through its children. Per-view
 * clearing returns at once when the API level is above 10, so on newer systems only the
 * removeAllViews calls take effect. Every exception is swallowed, so callers get no signal of
 * failure.
 */
package com.norvofen.arasohEE.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUnbindHelper {
    /**
     * 액티비티의 루트뷰에 대한 Context Unbinding
     *
     * @param view
     */
    public static void unbindReferences(View view) {
        // A null view is ignored. An exception anywhere in the walk ends it without notice and
        // leaves the remaining views untouched.
        if (view != null) {
            try {                
                unbindViewReferences(view);
                
                if (view instanceof ViewGroup) {
                	unbindViewGroupReferences((ViewGroup) view);
                }
            } catch (Exception e) {
            }
        }
    }
    

    /**
     * 엑티비티의 특정 Viewgroup 을 찾아서 Context Unbinding
     *
     * @param activity
     * @param iViewGroupId
     */
    public static void unbindReferences(Activity activity, int iViewGroupId) {
        try {
            // A missing id leaves the tree alone; a null activity throws and the catch swallows
            // it.
            View view = activity.findViewById(iViewGroupId);
            if (view != null) {
            	unbindViewReferences(view);
                
                if (view instanceof ViewGroup) {
                	unbindViewGroupReferences((ViewGroup) view);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 상위 Viewgroup 에 가장 자식 Viewgroup 순으로 Context Unbinding
     *
     * @param viewGroup
     */
    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        // Children are cleared while still attached, since getChildAt can no longer reach them
        // after removeAllViews. The recursion empties each nested group before its parent removes
        // it.
        int nrOfChildren = viewGroup.getChildCount();
        for (int i = 0; i < nrOfChildren; i++) {
        	View view = viewGroup.getChildAt(i);
        	unbindViewReferences(view);
            if (view instanceof ViewGroup) {
            	unbindViewGroupReferences((ViewGroup) view);
            }
        }
        try {
            // Runs on every API level, unlike the clearing in unbindViewReferences.
            viewGroup.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * 뷰의 Context Unbinding
     *
     * @param view
     */
    private static void unbindViewReferences(View view) {
        //Cleaning essential stuff
    	//API 10 이하에서만 수행
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) return;
    	
        // Each listener reset has its own catch, so one failure does not stop the others.
        try {
            view.setOnClickListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setOnFocusChangeListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setOnKeyListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setOnLongClickListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setOnClickListener(null);
        } catch (Exception e) {
        }
        
        try {
            view.setTouchDelegate(null);
        } catch (Exception e) {
        }
        
        //Remove background
        Drawable bg = view.getBackground();
        if (bg != null) {
            try {
                // Detaches the view as the background drawable's callback.
                bg.setCallback(null);
            } catch (Exception e) {
            }
        }
        
        if (view instanceof ImageView) {
        	ImageView imageView = ((ImageView) view);
			// The ImageView and WebView steps have no local catch, so an exception here goes to
			// the public method's catch and ends the whole walk.
			Drawable dr = imageView.getDrawable();
			if (dr != null) {
				dr.setCallback(null);
			}
			
			if (dr instanceof BitmapDrawable) {
				BitmapDrawable bmpDr = (BitmapDrawable) dr;
				bmpDr.getBitmap().recycle();
			}
				
			imageView.setImageDrawable(null);
        } else if (view instanceof WebView) {
        	WebView webView = ((WebView) view);
    		
    		webView.destroyDrawingCache();
    		// Comes after destroyDrawingCache, and the WebView cannot be used after destroy.
    		webView.destroy();
        }
        
        try {
            view.setBackgroundDrawable(null);
        } catch (Exception e) {
        }
        
        try {
            view.setAnimation(null);
        } catch (Exception e) {
        }
        
        try {
            view.setContentDescription(null);
        } catch (Exception e) {
        }
        
        try {
            view.setTag(null);
        } catch (Exception e) {
        }
        
    }
}
