/*
 * Builds a 450 ms entrance effect for a view: it fades from transparent to opaque while sliding in
 * from one view-width to the right of its place.
 */
package com.norvozo.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class CustomAnimation {
	
	public AnimationSet getAnimation(){
		// Passing true makes both animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(450);
		set.addAnimation(animation);
		
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(450);
		set.addAnimation(animation);
		
		return set;
	}

}
