/*
 * A checkable list row that either wraps a Description shown under a language Slot or carries
 * plain message text. The statistics constructor copies one count per ExclusionMode into counts
 * once. The other getters read the Description live and fall back to zero, the epoch date or empty
 * text when there is none.
 */
package app.adapters;

import app.filter.Slot;
import app.model.Description;
import app.util.CommonUtils;
import com.syladex.fc.statistic.model.WordStatistic.ExclusionMode;
import com.syladex.fc.statistic.model.WordStatistic.LearnStage;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class StatisticsItem extends CheckableItem {
	
	private Description statistics;
	private Slot label;
	private boolean bulleted = false;
	private CharSequence text = null;
    /**
     * Filled only by the statistics constructor, and only when its Description is non-null;
     * otherwise it stays empty, so getCountFor returns null.
     */
    private Map<ExclusionMode, Integer> counts = new EnumMap<>(ExclusionMode.class);

	public StatisticsItem(Description statistics, Slot label, boolean bulleted,  boolean checked) {
		super(checked);
		this.statistics = statistics;
		this.label = label;
		this.bulleted = bulleted;

		if (statistics != null) {
            for (ExclusionMode mode : ExclusionMode.values()) {
                counts.put(mode, statistics.getCountByExclusion(mode));
            }
        }
	}

	public StatisticsItem(CharSequence text) {
		super(false);
		this.statistics = null;
		this.label = null;
		this.bulleted = false;
		this.text = text;
	}
	
	/**
	 * Scans every lesson without stopping at the first hit; message items and items without a
	 * Description return false.
	 */
	public boolean hasFlagged() {
		boolean alternativeValue = false;
		if (statistics != null) {
			for (int index = 0; index < statistics.getLessonCount(); index++) {
				if (statistics.getLessonAt(index).isSelected()) {
					alternativeValue = true;
				}
			}
		}
		return alternativeValue;
	}
	
    public Description getStatistics() {
        return statistics;
	}


    public Date getDate() {
        // Without a Description, the item reports the date from getEpochDate in place of a
        // creation date.
        return (statistics != null)? statistics.getCreationDate() : CommonUtils.instance.getEpochDate();
    }
    
    
    public Integer getCount() {
        if (statistics != null) {
        	return statistics.getDayCount(CommonUtils.instance.getCurrentDate());
        }
		return 0;
	}

	public int getItemCount() {
		// Requires a Description: unlike the other getters there is no null check, so calling this
		// on a message item throws NullPointerException.
		return statistics.getChildren().size();
	}
	
	public boolean hasText() {
		return !CommonUtils.instance.isNullOrEmpty(this.text);
	}

	public String getDisplayText() {
		String result;
		if (statistics != null) {
			result = statistics.getLangName(label);
			// Bulleted child rows get a "• " prefix, so a language name X is shown as "• X".
			return bulleted? "• " + result : result;
		}
		// Message items show their text, or "" when it is null or empty.
		return hasText()? text.toString() : "";
	}

    public Integer getCountFor(ExclusionMode mode) {
        return counts.get(mode);
    }
    
    public Integer getTotal() {
        if (statistics != null) {
            statistics.getAverage();
            // If getAverage yields a fractional value, the int cast drops the fraction, e.g. 3.8
            // becomes 3.
            return (int) statistics.getAverage();
        }
		return 0;
	}

	public int getCountOf(LearnStage stage) {
		if (statistics != null) {
			return statistics.getCountByStage(stage);
		}
		return 0;
	}

}
