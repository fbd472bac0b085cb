/*
 * Contract for one stored statistic record: a time and duration, title, name and description text,
 * counters and progress, an order and priority, flags, a BoxMoveAction type and the StatisticList
 * it belongs to.
 */
package com.syladex.fc.statistic.model;

import app.model.DbEntity;
import app.model.Lifecycle;

import com.syladex.fc.statistic.box.BoxMoveAction;

public interface StatisticItem extends Lifecycle, DbEntity {

	long getTime();

	void setTitle(String title);

    StatisticList getCategory();

	void setCount(int correctAnswerCount);

	boolean isEnabled();

	int getCounter();

	void setPriority(int priority); 
	
	BoxMoveAction getType();

	int getProgress();
	
	int getOrder();
	
	void setOrder(int order);

	void setFlag(boolean flag);

	void setType(BoxMoveAction type);

	void setDuration(long timestamp);

	String getDescription();

	void setName(String name);

	boolean isHidden();

	boolean isLearned();

	String getName();
	
	Boolean getFlag();

}
