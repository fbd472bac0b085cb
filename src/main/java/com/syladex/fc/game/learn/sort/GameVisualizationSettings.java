/*
 * Holds game display and input preferences in one process-wide instance and moves them between
 * in-memory maps and AppSettings. loadAll reads each group from preference string sets whose
 * entries are integers joined by "|", skipping entries it cannot use, and saveAll writes them back
 * in that same form. Setters change only memory, so a change is stored only when saveAll runs.
 * Several setters also give their value to modes that have none yet. Translation separators are
 * also kept as a quoted regex alternation, rebuilt whenever the set changes, which
 * splitTranslations uses.
 */
package com.syladex.fc.game.learn.sort;

import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.statistic.model.ExerciseType;
import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.filter.LanguageCode;
import app.learning.config.LearningMode;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class GameVisualizationSettings
{
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly constructed instance.
	 */
	private static volatile GameVisualizationSettings instance = null;
	/**
	 * Both numeric values stay null until loadNumericValues runs, so loadAll must come before
	 * saveAll, which unboxes them.
	 */
	private Integer primaryValue;
	private Integer secondaryValue;
    private Set<String> defaultSeparators = new HashSet<String>();
	/**
	 * Kept empty and passed as the getStringSet fallback, so a missing key gives the loaders
	 * nothing to iterate.
	 */
	private Set<String> defaultEntries = new HashSet<String>();
    private Set<String> translationSeparators = Collections.synchronizedSet(new HashSet<String>());
	private Map<LearningMode, Integer> recallTimerLimits = Collections.synchronizedMap(new HashMap<LearningMode, Integer>());
	/**
	 * Each inner map is created once in the constructor and only cleared or filled after that, so
	 * getFieldVisualization hands out the same live map every time.
	 */
	private Map<LearningMode, Map<ExerciseType, VisualizationType>> fieldVisualizations = Collections.synchronizedMap(new HashMap<LearningMode, Map<ExerciseType, VisualizationType>>());
	/**
	 * Keyed by language id; stored in preferences as "id|1" or "id|0".
	 */
	private Map<Integer, Boolean> caseRecognitionFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
	private Map<LearningMode, Boolean> pairItImageSides = Collections.synchronizedMap(new HashMap<LearningMode, Boolean>());
	private AppSettings settings = null;
    /**
     * An empty regex makes splitTranslations return null.
     */
    private String separatorRegex = "";

	public static GameVisualizationSettings getInstance() {
		if (instance == null) {
			synchronized(GameVisualizationSettings.class) {
				if (instance == null) {
					instance = new GameVisualizationSettings();
				}
			}
		}
		return instance;
	}

	private GameVisualizationSettings() {
		super();
		settings = AppSettings.getInstance();
		defaultSeparators.add(",");
		defaultSeparators.add(";");
		// Create empty maps for each mode
        for (LearningMode mode : LearningMode.values()) {
            // With a map present for every mode, the loaders and setFieldVisualization can call
            // get(mode) without a null check.
            fieldVisualizations.put(mode, new HashMap<ExerciseType, VisualizationType>());
        }
	}

	private void loadCaseRecognition() {
		caseRecognitionFlags.clear();
		// Entries look like "7|1", which gives language 7 the value true; any nonzero flag counts
		// as true. Entries without exactly two parts are skipped silently, and unparseable ones
		// are logged and skipped.
		final Set<String> caseRecognition = settings.getStringSet(PreferenceKey.TYPE_IT_CASE_RECOGNITION, defaultEntries);
		for (String entry: caseRecognition) {
			String[] parts = entry.split("\\|");
			if (parts.length == 2) {
				try {
					Integer languageId = Integer.parseInt(parts[0]);
					Boolean toLower = Integer.parseInt(parts[1]) != 0;
					caseRecognitionFlags.put(languageId, toLower);
				}
				catch(Exception e) {
					Logger2.error("GameVisualizationSettings::loadCaseRecognition", e);
				}
			}
		}
	}

	private void loadFieldVisualizations() {
		// The inner maps are cleared rather than replaced, so maps already returned by
		// getFieldVisualization stay current.
		for (LearningMode mode: fieldVisualizations.keySet()) {
			Map<ExerciseType, VisualizationType> set = fieldVisualizations.get(mode);
			set.clear();
		}
		final Set<String> visualizations = settings.getStringSet(PreferenceKey.FIELD_VISUALIZATION, defaultEntries);
		for (String entry: visualizations) {
			String[] parts = entry.split("\\|");
			// Load old settings format
			if (parts.length == 2) {
				try {
					// Two-part entries carry no mode and are assigned to GAME; for example "3|2"
					// gives GAME, exercise id 3, visualization id 2.
					LearningMode mode = LearningMode.GAME;
					ExerciseType gameType = ExerciseType.parseId(Integer.parseInt(parts[0]));
					VisualizationType value = VisualizationType.fromId(Integer.parseInt(parts[1]));
					if (value != null && fieldVisualizations.containsKey(mode) == true) {
						fieldVisualizations.get(mode).put(gameType, value);
					}
				}
				catch(Exception e) {

				}
			}
			// The three-part format is "mode|exercise|visualization". Unknown visualization ids
			// are dropped, and parse failures are ignored without logging.
			if (parts.length == 3) {
				try {
					LearningMode mode = LearningMode.Companion.fromId(Integer.parseInt(parts[0]));
					ExerciseType gameType = ExerciseType.parseId(Integer.parseInt(parts[1]));
					VisualizationType value = VisualizationType.fromId(Integer.parseInt(parts[2]));
					if (value != null && fieldVisualizations.containsKey(mode) == true) {
						fieldVisualizations.get(mode).put(gameType, value);
					}
				}
				catch(Exception e) {

				}
			}
		}
	}

    private void loadRecallTimerLimits() {
		recallTimerLimits.clear();
		// The set key takes precedence, and the single int key is read only when the set key is
		// absent.
		if (settings.contains(PreferenceKey.GAME_RECALL_IT_TIMER_LIMIT_SET) == true) {
			final Set<String> timerLimits = settings.getStringSet(PreferenceKey.GAME_RECALL_IT_TIMER_LIMIT_SET, defaultEntries);
			for (String entry: timerLimits) {
				String[] parts = entry.split("\\|");
				if (parts.length == 2) {
					try {
						LearningMode mode = LearningMode.Companion.fromId(Integer.parseInt(parts[0]));
						Integer limit = Integer.parseInt(parts[1]);
						recallTimerLimits.put(mode, limit);
					}
					catch(Exception e) {
						Logger2.error("GameVisualizationSettings::loadGameRecallItTimerLimit", e);
					}
				}
			}
		}
		// Load old version
		else if (settings.contains(PreferenceKey.GAME_RECALL_IT_TIMER_LIMIT) == true) {
			// The map was just cleared, so setRecallTimerLimit applies this value to GAME and then
			// to every other mode; a negative value is ignored.
			int value = settings.getInt(PreferenceKey.GAME_RECALL_IT_TIMER_LIMIT, 10);
			this.setRecallTimerLimit(LearningMode.GAME, value);
		}
    }

	private void loadNumericValues() {
		// Until the player's settings are first saved: a second between the words of a card and
		// between cards.
		primaryValue = settings.getInt(PreferenceKey.PRIMARY_VALUE, 1000);
		secondaryValue = settings.getInt(PreferenceKey.SECONDARY_VALUE, 1000);
	}

    private void loadPairItImageSides() {
        // This map is not cleared first, so stored entries overwrite matching modes while other
        // modes keep their in-memory values.
        if (settings.contains(PreferenceKey.PAIR_IT_IMAGE_NATIVE_SIDES) == true) {
            Set<String> params = settings.getStringSet(PreferenceKey.PAIR_IT_IMAGE_NATIVE_SIDES, defaultEntries);
            if (CommonUtils.INSTANCE.isNotEmptyCollection(params) == true) {
                for (String param : params) {
                    String[] parts = param.split("\\|");
                    if (parts.length == 2) {
                        try {
							LearningMode mode = LearningMode.Companion.fromId(Integer.parseInt(parts[0]));
                            // Only "1" means true here, whereas case recognition treats any
                            // nonzero flag as true.
                            boolean side = Integer.parseInt(parts[1]) == 1;
                            pairItImageSides.put(mode, side);
                        } catch (Exception e) {
                            Logger2.error("GameVisualizationSettings::loadPairItImageSide", e);
                        }
                    }
                }
            }
        }
    }

    private void loadTranslationSeparators() {
		translationSeparators.clear();
		// When the key is missing, "," and ";" are used.
		Set<String> tmpSeparators = settings.getStringSet(PreferenceKey.TRANSLATION_SEPARATORS, defaultSeparators);
        translationSeparators.addAll(tmpSeparators);
		updateSeparatorRegex();
    }

    /**
     * Builds an alternation with each separator quoted as a literal. For example, {",", ";"} gives
     * "\Q,\E|\Q;\E", in HashSet iteration order.
     */
    private void updateSeparatorRegex()
	{
        if (translationSeparators != null) {
            separatorRegex = "";
            for (String separator : translationSeparators) {
                // The first separator gets no leading "|", and an empty set leaves the regex
                // empty, which turns splitting off.
                if (separatorRegex.isEmpty() == true) {
                    separatorRegex = separatorRegex + Pattern.quote(separator);
                }
                else {
                    separatorRegex = separatorRegex + "|" + Pattern.quote(separator);
                }
            }
        }
    }

	private void saveCaseRecognition() {
		Set<String> params = new HashSet<String>();
		for (Integer languageId: caseRecognitionFlags.keySet()) {
			params.add(String.format("%d|%d", languageId, caseRecognitionFlags.get(languageId) == true ? 1 : 0));
		}
		settings.putStringSet(PreferenceKey.TYPE_IT_CASE_RECOGNITION, params);
	}

	private void saveFieldVisualizations() {
		Set<String> visualizations = new HashSet<String>();
		for (LearningMode mode: fieldVisualizations.keySet()) {
			Map<ExerciseType, VisualizationType> set = fieldVisualizations.get(mode);
			for (ExerciseType type: set.keySet()) {
				VisualizationType visualization = set.get(type);
				if (visualization != null) {
					// Entries are always written in the three-part form, so old two-part entries
					// are rewritten on the first save.
					visualizations.add(String.format("%d|%d|%d", mode.getId(), type.getId(), visualization.getId()));
				}
			}
		}
		settings.putStringSet(PreferenceKey.FIELD_VISUALIZATION, visualizations);
	}

	private void saveRecallTimerLimits() {
        Set<String> timerLimits = new HashSet<String>();
		for (LearningMode mode : LearningMode.values()) {
			if (recallTimerLimits.containsKey(mode) == true) {
				// Only the set key is written and the old int key is left as it is; this is
				// harmless because the loader prefers the set key.
				timerLimits.add(String.format("%d|%d", mode.getId(), recallTimerLimits.get(mode)));
			}
		}
		settings.putStringSet(PreferenceKey.GAME_RECALL_IT_TIMER_LIMIT_SET, timerLimits);
    }

	private void saveNumericValues() {
		settings.putInt(PreferenceKey.PRIMARY_VALUE, primaryValue);
		settings.putInt(PreferenceKey.SECONDARY_VALUE, secondaryValue);
	}

    private void savePairItImageSides() {
        Set<String> params = new HashSet<String>();
        for (LearningMode mode : LearningMode.values()) {
            if (pairItImageSides.containsKey(mode) == true) {
                params.add(String.format("%d|%d", mode.getId(), pairItImageSides.get(mode) ? 1 : 0));
            }
        }
        settings.putStringSet(PreferenceKey.PAIR_IT_IMAGE_NATIVE_SIDES, params);
    }

	private void saveTranslationSeparators() {
		settings.putStringSet(PreferenceKey.TRANSLATION_SEPARATORS, translationSeparators);
	}

    public void setPairItImageSide(LearningMode mode, boolean side) {
        pairItImageSides.put(mode, side);
        // same for other modes
        for (LearningMode anyMode : LearningMode.values()) {
            if (pairItImageSides.containsKey(anyMode) == false) {
                pairItImageSides.put(anyMode, side);
            }
        }
    }

	public void setPrimaryValue(int value) {
		primaryValue = value;
	}

	public void setSecondaryValue(int value) {
		secondaryValue = value;
	}

	public void setRecallTimerLimit(LearningMode mode, int value) {
		// Negative values are ignored entirely, including the fill for other modes.
		if (value >= 0) {
			recallTimerLimits.put(mode, value);
			// same for other modes
			for (LearningMode anyMode : LearningMode.values()) {
				if (recallTimerLimits.containsKey(anyMode) == false) {
					recallTimerLimits.put(anyMode, value);
				}
			}
		}
	}

	public void setTranslationSeparators(Set<String> separators)
	{
		translationSeparators.clear();
		translationSeparators.addAll(separators);
		// splitTranslations reads only separatorRegex, so the regex has to be rebuilt after each
		// change to the set.
		updateSeparatorRegex();
	}

	public Boolean getCaseRecognition(Integer languageId) {
		Boolean result = false;
		// A null id gives false. An id with no stored flag gives true only when it equals the
		// CASE_RECOGNITION_DEFAULT id; the Integer is unboxed there, so its value is compared.
		if (languageId != null) {
			if (caseRecognitionFlags.containsKey(languageId)) {
				result = caseRecognitionFlags.get(languageId);
			} else {
				result = languageId == LanguageCode.CASE_RECOGNITION_DEFAULT.getId();
			}
		}
		return result;
	}

	public Map<ExerciseType, VisualizationType> getFieldVisualization(LearningMode mode) {
		// Returns the live inner map, so edits made through it are written by saveAll.
		return fieldVisualizations.get(mode);
	}

    public Boolean getPairItImageSide(LearningMode mode) {
        // Modes with no stored side default to true.
        return pairItImageSides.containsKey(mode) == true ? pairItImageSides.get(mode) : true;
    }

	public Integer getPrimaryValue() {
		return primaryValue;
	}

	public Integer getSecondaryValue() {
		return secondaryValue;
	}

	public Integer getRecallTimerLimit(LearningMode mode) {
		// Modes with no stored limit default to 10, the same fallback the old single-value key
		// used.
		return recallTimerLimits.containsKey(mode) == true ? recallTimerLimits.get(mode) : 10;
	}

	public Set<String> getTranslationSeparators()
	{
		return translationSeparators;
	}

	public void loadAll() {
		// Running loadAll before saveAll is required, because loadAll is what sets the numeric
		// values that saveNumericValues unboxes.
		loadNumericValues();
		loadTranslationSeparators();
		loadRecallTimerLimits();
		loadFieldVisualizations();
		loadCaseRecognition();
        loadPairItImageSides();
	}

	public void saveAll() {
		saveNumericValues();
		saveTranslationSeparators();
		saveRecallTimerLimits();
		saveFieldVisualizations();
		saveCaseRecognition();
        savePairItImageSides();
	}

	 public String[] splitTranslations(final String text)
	 {
		 String[] result = null;
		 // Returns null, not an empty array, when the text is null or no separators are set. With
		 // separators "," and ";", "a, b;c" splits into "a", " b" and "c"; whitespace is not
		 // trimmed.
		 if ((text != null) && (separatorRegex != null) && (separatorRegex.isEmpty() == false)) {
			 result = text.split(separatorRegex);
		 }

		 return result;
	 }

	public void setCaseRecognition(Integer language, Boolean toLower) {
		if (language != null) {
			if (toLower == null) {
				// Removing the flag makes getCaseRecognition fall back to the default-language
				// rule.
				caseRecognitionFlags.remove(language);
			} else {
				caseRecognitionFlags.put(language, toLower);
			}
		}
	}

	public void setFieldVisualization(LearningMode mode, Map<ExerciseType, VisualizationType> visualizations) {
		Map<ExerciseType, VisualizationType> visualization = fieldVisualizations.get(mode);
		// The copy is taken before clearing, so passing the same live map that
		// getFieldVisualization(mode) returned does not empty it.
		Map<ExerciseType, VisualizationType> copy = new HashMap<ExerciseType, VisualizationType>(visualizations);
		visualization.clear();
		visualization.putAll(copy);
		// copy each value to the other modes that have none for this type
		for (ExerciseType type: visualization.keySet())
		{
			VisualizationType value = visualization.get(type);
			if (value != null) {
				for (LearningMode anyMode : fieldVisualizations.keySet()) {
					if (anyMode != mode) {
						Map<ExerciseType, VisualizationType> anyVisualization = fieldVisualizations.get(anyMode);
						// Existing entries in other modes are kept; for example, setting GAME to
						// {X: V} gives X: V only to modes that have no X yet.
						if (anyVisualization.containsKey(type) == false)
						{
							anyVisualization.put(type, value);
						}
					}
				}
			}
		}
	}
}
