/*
 * Drives a card view through a hide, apply and show sequence. show() hands new values to a
 * processor built from XML attributes. The processor starts the hide animator and, when it ends,
 * lets each registered listener apply the values. It then starts the show animator and reports
 * completion to the listeners. Animator end callbacks post the next step onto the card view's
 * message queue instead of running it inline. The values in flight live in the processor's field,
 * and the prevDisabled/postDisabled flags let either stage be skipped.
 */
package com.syladex.fc.game.learn.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.flash.interlan.R;
import app.resources.StyleableIds;
import app.util.Logger2;

import com.syladex.fc.game.learn.animation.listener.AnimationListener;
import com.syladex.fc.game.learn.animation.listener.ListenerAdapter;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class CardAnimator {
	
	/**
	 * Attribute value that selects which processor class is built; each constant's index equals
	 * its ordinal, and readType matches the stored integer against it.
	 */
	enum AnimationType {
		View(0), Property(1);
		private int index;
		
		private AnimationType(int index) { this.index = index;}

	    int getIndex() { return index; }
	};
	
	public interface AnimationCallback {
		void onStart();
		void onEnd();
	}
	
	/**
	 * Listener whose apply stage writes the values straight onto the binder's views and whose
	 * finish stage does nothing.
	 */
	public static final AnimationListener defaultListener = new AnimationListener() {
		
		@Override
		public void onFinish(CardBinder binder, CardBinder.CardValues values) {
			
		}
		
		@Override
		public void onApplyValues(CardBinder binder, CardBinder.CardValues values) {
			binder.applyValues(values);
		}
	};

	private CardBinder binder;
	private Context context;
	private AnimationProcessor processor;
	/**
	 * A HashSet, so the same listener added twice is notified once, and the order of notification
	 * is not fixed.
	 */
	private Set<AnimationListener> listeners = new HashSet<>();
	/**
	 * Read by the processor each time a sequence reaches that stage, so setting one mid-sequence
	 * affects only stages not yet started.
	 */
	private boolean prevDisabled, postDisabled;
	
	/**
	 * Animator end hook that hands the next step to the processor; the post defers that step to
	 * the card view's message queue rather than running it inside the animator callback.
	 */
	abstract class ListenerBase implements Animator.AnimatorListener {
		
		private final AnimationProcessor processor;
		private final CardBinder binder;
		
		protected ListenerBase(CardBinder binder, AnimationProcessor processor) {
			this.binder = binder;
			this.processor = processor;
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}

		protected void postForward() {
			binder.view.post(new Runnable() {

				@Override
				public void run() {
					processor.notifyForward();					
				}
			});
		}
		
		protected void postBackward() {
			binder.view.post(new Runnable() {

				@Override
				public void run() {
					processor.notifyBackward();					
				}
			});
		}
		
	}	

	/**
	 * Attached to the show animator: its end completes the sequence and triggers onFinish.
	 */
	class ForwardListener extends ListenerBase {

		protected ForwardListener(CardBinder binder, AnimationProcessor processor) {
			super(binder, processor);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			postForward();
		}
	}

	/**
	 * Attached to the hide animator: its end applies the values and moves on to the show stage.
	 */
	class BackwardListener extends ListenerBase {

		protected BackwardListener(CardBinder binder, AnimationProcessor processor) {
			super(binder, processor);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			postBackward();
		}
		
	}	
	
	/**
	 * Sequences one card change; values holds the argument of the latest animate call and is read
	 * when each deferred step runs, so a new call before the previous sequence ends replaces what
	 * that sequence applies and reports.
	 */
	abstract class AnimationProcessor {
		
		protected CardBinder.CardValues values;
		
		/**
		 * With the show stage disabled, completion is reported right after the values are applied.
		 */
		private void runPostAnimation() {
			if ( !postDisabled ) {
				startPostAnimator();
			} else {
				notifyForward();
			}
		}
		
		// The hide animation runs first; the values are applied once it ends, then the show animation runs.
		private void runPrevAnimation() {
			if ( !prevDisabled ) {
				startPrevAnimator();
			} else {
				// Example: with only the hide stage disabled, the values are applied at once, the
				// show animator runs, and onFinish follows its end; with both disabled, apply and
				// finish happen synchronously inside animate.
				notifyApplyValues(binder, values);
				runPostAnimation();
			}
		}
		
		/**
		 * Without any animator the values go straight to the binder, and listeners get neither
		 * callback.
		 */
		void animate(CardBinder.CardValues values) {
			if (hasAnimators()) {
				this.values = values;
				runPrevAnimation();
			}
			else {
				Logger2.warn("No animation.");
				binder.applyValues(values);
			}
		}

		abstract void startPrevAnimator();
		abstract void startPostAnimator();
		
		abstract boolean hasAnimators();
		
		void notifyForward() {
			notifyFinish(binder, values);
		}

		/**
		 * Runs after the hide animator ends: listeners apply the values before the show animator
		 * starts, so the card reappears with its new content.
		 */
		void notifyBackward() {
			notifyApplyValues(binder, values);
			runPostAnimation();
		}
		
	}

	
	
	class AnimatorSetProcessor extends AnimationProcessor {
		
		private AnimatorSet prevAnimator;
		private AnimatorSet postAnimator;	
		
		@Override
		boolean hasAnimators() {
			// False only when both failed to load; a failure on the hide animator leaves both
			// fields null.
			return prevAnimator != null || postAnimator != null;
		}	

		@Override
		void startPostAnimator() {
			// A missing show animator ends the sequence at once, so listeners still receive
			// onFinish.
			if ( postAnimator == null ) {
				Logger2.warn("No animation - postAnim is null.");
				notifyForward();
			} else {
				postAnimator.setTarget(binder.view);
				postAnimator.start();
			}
		}

		@Override
		void startPrevAnimator() {			
			if ( prevAnimator == null ) {
				Logger2.warn("No animation - prevAnim is null.");
			} else {
				prevAnimator.setTarget(binder.view);
				prevAnimator.start();
			}
		}
		
		/**
		 * Inflates both animator sets and attaches the listeners that chain the stages. A failed
		 * load, or a resource that is not an AnimatorSet, is logged and leaves that animator and
		 * any later one null; the processor is still returned.
		 */
		AnimationProcessor loadAnimators(CardBinder binder, int prevAnimId, int postAnimId) {
			try {
				prevAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, prevAnimId);
				prevAnimator.addListener(new BackwardListener(binder, this));
				postAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, postAnimId);
				postAnimator.addListener(new ForwardListener(binder, this));
			} catch (Exception e) {
				Logger2.error("Error build animation processor", e);
			}
			return this;
		}

	}


	/**
	 * Same stage chaining as ListenerBase, but built on AnimatorListenerAdapter, so only
	 * onAnimationEnd needs overriding.
	 */
	abstract class AdapterListenerBase extends AnimatorListenerAdapter {
		
		private final AnimationProcessor processor;
		private final CardBinder binder;
		
		protected AdapterListenerBase(CardBinder binder, AnimationProcessor processor) {
			this.binder = binder;
			this.processor = processor;
		}

		protected void postForward() {
			binder.view.post(new Runnable() {

				@Override
				public void run() {
					processor.notifyForward();					
				}
			});
		}
		
		protected void postBackward() {
			binder.view.post(new Runnable() {

				@Override
				public void run() {
					processor.notifyBackward();					
				}
			});
		}
		
	}	

	class ForwardAdapterListener extends AdapterListenerBase {

		protected ForwardAdapterListener(CardBinder binder, AnimationProcessor processor) {
			super(binder, processor);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			postForward();
		}
	}

	class BackwardAdapterListener extends AdapterListenerBase {

		protected BackwardAdapterListener(CardBinder binder, AnimationProcessor processor) {
			super(binder, processor);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			postBackward();
		}
		
	}	
	
	/**
	 * Built for the Property animation type; it loads and runs its animators the same way as
	 * AnimatorSetProcessor, using the adapter-based listeners.
	 */
	class SetAnimationProcessor extends AnimationProcessor {
		
		protected AnimatorSet prevAnimator;
		protected AnimatorSet postAnimator;	
		
		@Override
		boolean hasAnimators() {
			return prevAnimator != null || postAnimator != null;
		}	

		@Override
		void startPostAnimator() {
			if ( postAnimator == null ) {
				Logger2.warn("No animation - postAnimator is null.");
				notifyForward();
			} else {
				postAnimator.setTarget(binder.view);
				postAnimator.start();
			}
		}

		@Override
		void startPrevAnimator() {			
			if ( prevAnimator == null ) {
				Logger2.warn("No animation - prevAnimator is null.");
			} else {
				prevAnimator.setTarget(binder.view);
				prevAnimator.start();
			}
		}

		AnimationProcessor loadAnimators(CardBinder binder, int hideAnimId, int showAnimId) {
			try {
				prevAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, hideAnimId);
				prevAnimator.addListener(new BackwardAdapterListener(binder, this));
				postAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, showAnimId);
				postAnimator.addListener(new ForwardAdapterListener(binder, this));
			} catch (Exception e) {
				Logger2.error("Error build animation processor", e);
			}
			return this;
		}
		
	}

	
	/**
	 * Throws NullPointerException when listener is null, so at least one listener is registered.
	 * Attributes are read last because loading needs both context and binder already set.
	 */
	public CardAnimator(Context context, AttributeSet attrs,
			CardBinder binder, AnimationListener listener) {
		Objects.requireNonNull(listener, "Failed: listener cannot be null.");
		this.context = context;
		this.binder = binder;
		addListener(listener);
		readAttributes(attrs);
	}

	/**
	 * Reads attribute index 0. For example, a stored 1 yields Property, while an unmatched value
	 * such as 5, or a read failure, yields View.
	 */
	private AnimationType readType(TypedArray a) {
		try {
			int animTypeIdx = a.getInteger(0, AnimationType.View.ordinal());
			for (AnimationType t : AnimationType.values()) {
				if (t.getIndex() == animTypeIdx) return t;
			}		
		} catch (Exception e) {
			// Fall back to the default type below.
		}
		
		return AnimationType.View;
	}
	
	/**
	 * Attribute indexes 2 and 1 give the hide and show animator resources, falling back to the
	 * hide_animation and show_animation resources. If obtainStyledAttributes returns null,
	 * processor stays null and show applies values without animation. Failures are logged and
	 * rethrown, so construction fails.
	 */
	private void readAttributes(AttributeSet attrs) {
		try {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet27);
			if (a != null) {	                		
				try {
					AnimationType type = readType(a);
					int hideResourceId = a.getResourceId(2, R.animator.hide_animation);
					int showResourceId = a.getResourceId(1, R.animator.show_animation);
					if (AnimationType.View.equals(type) ) {
						processor = new AnimatorSetProcessor().loadAnimators(binder, hideResourceId, showResourceId);
					} else {
						processor = new SetAnimationProcessor().loadAnimators(binder, hideResourceId, showResourceId);
					}
				} finally {
					// In finally so the TypedArray is recycled even when loading throws.
					a.recycle();
				}
			}
		} catch (Exception e) {
			Logger2.error("Error obtain animation resource", e);
			throw e;
		}
	}	

	/**
	 * Null is ignored; ListenerAdapter instances are also given this animator through
	 * setController.
	 */
	public void addListener(AnimationListener listener) {
		if (listener != null) {
		    listeners.add(listener);
		    if (listener instanceof ListenerAdapter) {
		    	((ListenerAdapter)listener).setController(this);
		    }
		}
	}	
	
	protected void notifyFinish(CardBinder binder, CardBinder.CardValues values) {
		for (AnimationListener listener : listeners) {
			listener.onFinish(binder, values);
		}
	}

	protected void notifyApplyValues(CardBinder binder, CardBinder.CardValues values) {
		for (AnimationListener listener : listeners) {
			listener.onApplyValues(binder, values);
		}
	}

	/**
	 * Entry point for each card change; with no processor the values are applied directly and no
	 * listener is notified.
	 */
	public void show(CardBinder.CardValues values) {
		if (processor == null) {
			Logger2.warn("No animation - processor is null");
			binder.applyValues(values);
		}
		else {
			processor.animate(values);
		}
	}

	/**
	 * Affects every later sequence; no method in this class clears the flag.
	 */
	public void disablePostAnimation() {
		this.postDisabled = true;
	}

	public void disablePrevAnimation() {
		this.prevDisabled = true;
	}
	
}
