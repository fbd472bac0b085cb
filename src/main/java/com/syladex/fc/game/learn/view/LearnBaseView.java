package com.syladex.fc.game.learn.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.flash.interlan.R;

import app.model.Card;
import app.learning.config.LearningMode;
import app.backup2.AppSettings;
import app.filter.Item;
import app.tts.TtsListener;
import app.tts.TtsManager;
import app.tts.Value;
import app.util.Localizer;
import app.util.Logger2;

import com.syladex.fc.controls.ProgressRoundButton;
import com.syladex.fc.game.learn.callback.LearnHost;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.callback.LearnView;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for learn screens. TTS, lifecycle and touch callbacks default to no-ops, so subclasses
 * override only what they use.
 */
public abstract class LearnBaseView implements LearnView, View.OnTouchListener, TtsListener {

	public static class ViewList {
		public List<View> viewList = new ArrayList<View>();

		public void clear() {
			viewList.clear();
		}
	}
	protected LearnHost host = null;
    protected int layoutId = 0;
    protected LearnPresenter gameModel;
    protected Map<ExerciseType, VisualizationType> statuses = new HashMap<>();
    protected LearningMode mode;
    protected Localizer resources = Localizer.getInstance();
    protected Map<String, String> stringCache = new HashMap<String, String>();

	public LearnBaseView(final int layoutId) {
        this.layoutId = layoutId;
        // This is called from the constructor, before subclass fields are initialised, so
        // overrides must not depend on subclass state.
        this.mode = createMode();
    }

	protected LearningMode createMode() {
		return LearningMode.GAME;
	}

	public View inflateLayout(final LayoutInflater inflater, final ViewGroup parent) {
		return inflater.inflate(layoutId, parent, false);
	}

	public void attachHost(final LearnHost host) {
		// The host is stored before registering, so any callback made during registration already
		// sees it.
		this.host = host;
		this.host.setTouchListener(this);
	}

	public void setMode(final LearningMode mode) {
		this.mode = mode;
	}

	public void setGameModel(final LearnPresenter gameModel) {
		this.gameModel = gameModel;
	}

	abstract public void applyTextSize(int textSize);

    @Override
    public void showProgress() {
        // Nothing happens until a host is attached. Once it is, gameModel must also be set, or the
        // next line throws.
        if (host == null) {
            return;
        }
        Logger2.info("activate " + gameModel.getStatisticKey());
        host.showStatistics(gameModel.getStatisticKey());
        if (AppSettings.getInstance().isDebugMode()) {
            // In debug mode a suffix is added to the screen title.
            host.setTitle(getTitle() + resources.getString(R.string.app_title_debug));
        } else {
            host.setTitle(getTitle());
        }
    }

	@Override
	public void deactivate() {
		// default no-op
	}

	@Override
	public void destroy() {
		// Requires attachHost to have been called first.
		host.refresh();
	}

	public void release() {
		// default no-op
	}

	@Override
	public LearningMode getStatisticProvider() {
		return mode;
	}

	@Override
	public Map<ExerciseType, VisualizationType> getWordStatistics() {
		// The same map instance is cleared and refilled on every call, so a map returned earlier
		// changes too. It stays empty when there is no model or no settings.
		statuses.clear();

		LearnPresenter gameModel = getGameModel();
		if (gameModel != null) {
			GameVisualizationSettings visualizationSettings = gameModel.getSettings();
			if (visualizationSettings != null) {
				statuses.putAll(visualizationSettings.getFieldVisualization(mode));
			}
		}

		return statuses;
	}

	@Override
	public Activity getHostActivity() {
		return host != null ? host.getActivity() : null;
	}

	@Override
	public int getProgressPercent() {
		return 0;
	}

	public void clearStringCache() {
		stringCache.clear();
	}
	
    /**
     * Rebuilds the statistics map on every call; a missing key yields the default.
     */
    public VisualizationType getOverrideOrDefault(ExerciseType key, VisualizationType defaultVal) {
        VisualizationType override = getWordStatistics().get(key);
        return (override != null) ? override : defaultVal;
    }

	protected Boolean shouldShowForgetWordButton() {
		return Boolean.FALSE;
	}

	public LearnPresenter getGameModel() {
		return gameModel;
	}

	public int getLayoutId() {
		return layoutId;
	}

	@Override
	public void showNextWord() {
		// default no-op
	}

	@Override
	public void onLanguageChanged(TtsManager src, Item item) {
		// default no-op
	}

	@Override
	public void onVoiceChanged(TtsManager src, Value val) {
		// default no-op
	}

	@Override
	public void onTtsDataChecked(boolean available) {
		// default no-op
	}

	@Override
	public void onTtsAvailabilityChanged(boolean available) {
		// default no-op
	}

	@Override
	public void onReadyChanged(TtsManager mgr, boolean val) {
		// default no-op
	}

	@Override
	public void onSpeechStarted(TtsManager ttsManager, String text) {
		// default no-op
	}

	@Override
	public void onSpeechError(TtsManager ttsManager, String text) {
		// default no-op
	}

	@Override
	public void onSpeakingStopped(TtsManager ttsManager) {
		// default no-op
	}

	@Override
	public void onSpeechDone(TtsManager ttsManager, String text) {
		// default no-op
	}

	@Override
	public void onSpeechProgress(TtsManager ttsManager, String text, int position) {
		// default no-op
	}

	public void onPause() {
		// default no-op
	}

	public void onResume() {
		// default no-op
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// default no-op
		return false;
	}

	@Override
	public void swapWords(Card oldWord, Card newWord) {
		// default no-op
	}

	static void applyButtonText(ProgressRoundButton button, String text) {
		button.setText(text);
	}

	/** Sets the visibility and enables the view only while it is visible. */
	static void applyVisibility(View v, int visibility) {
		v.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			v.setEnabled(true);
		}
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			v.setEnabled(false);
		}
	}

	static void applyVisibilityToAll(ViewList views, int visibility) {
		for (View v : views.viewList) {
			// The change is posted, so it takes effect on a later UI pass rather than immediately.
			postVisibility(v, visibility);
		}
	}

	public static void postVisibility(final View v, final int visibility) {
        v.post(new DelayedViewUpdate(v, visibility));
    }
	
	protected static void postButtonText(final ProgressRoundButton button, final String text) {
        button.post(new ButtonTextSetter(button, text));
    }

	public static void postVisibilityToFirst(final ViewList views, final int visibility) {
		// An empty list does nothing; the update is queued on the first view's message queue.
		if (!views.viewList.isEmpty()) {
			views.viewList.get(0).post(new com.syladex.fc.game.learn.view.ForwardingRunnable(views, visibility));
		}		
	}
}
