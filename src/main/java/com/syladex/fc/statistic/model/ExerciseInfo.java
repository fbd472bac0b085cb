/*
 * Contract for one exercise entry: its type, level, order, key, name and enabled, selected and
 * special flags.
 */
package com.syladex.fc.statistic.model;

import app.model.DbEntity;
import app.model.Lifecycle;

public interface ExerciseInfo extends Lifecycle, DbEntity {

	int getLevel();

	boolean isSelected();

	String getName();

	boolean isSpecial();

	ExerciseType getType();

	void setEnabled(boolean enabled);

	int getOrder();

	String getKey();

}
