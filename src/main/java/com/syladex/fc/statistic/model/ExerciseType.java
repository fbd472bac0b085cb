/*
 * Exercise types with stable integer ids; the static helpers map ids back to constants and step
 * through the training sequence NONE, LEARN_IT, PAIR_IT, SELECT_IT, CHECK_IT, TYPE_IT, LAST.
 */
package com.syladex.fc.statistic.model;

public enum ExerciseType {

	NONE(0),	// не играли
	LEARN_IT(1),	// слово изучалось
	PAIR_IT(2),	// сопоставление вопроса и ответа
	SELECT_IT(3),	// выбрать правильный вариант
	CHECK_IT(4),	// оценка адекватности перевода
	TYPE_IT(5),		// напечатать ответ
	LAST(100);	         // добиться завершения тренировки

	/**
	 * Unknown ids, including 0, give NONE; e.g. 7 gives NONE and 100 gives LAST.
	 */
	public static ExerciseType parseId(int id) {
		ExerciseType kind = ExerciseType.NONE;
		switch(id) {
		case 1:
			kind = ExerciseType.LEARN_IT;
			break;
		case 2:
			kind = ExerciseType.PAIR_IT;
			break;
		case 3:
			kind = ExerciseType.SELECT_IT;
			break;
		case 4:
			kind = ExerciseType.CHECK_IT;
			break;
		case 5:
			kind = ExerciseType.TYPE_IT;
			break;
		case 100:
			kind = ExerciseType.LAST;
			break;
		case 0:
		default:
			break;
		}
		return kind;
	}
	
	/**
	 * Same result as parseId, but found by scanning values(), so a new constant with its own id is
	 * picked up without editing a switch.
	 */
	public static ExerciseType fromId(int id) {
		for (ExerciseType type: ExerciseType.values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		return ExerciseType.NONE;
	}
	
	/**
	 * LAST maps to itself, so repeated calls settle there, e.g. CHECK_IT then TYPE_IT then LAST
	 * then LAST; a null type throws NullPointerException from the switch.
	 */
	public static ExerciseType nextType(ExerciseType type) {
		ExerciseType next;
		switch (type) {
		case NONE:
			next = ExerciseType.LEARN_IT;
			break;
		case LEARN_IT:
			next = ExerciseType.PAIR_IT;
			break;
		case PAIR_IT:
			next = ExerciseType.SELECT_IT;
			break;
		case SELECT_IT:
			next = ExerciseType.CHECK_IT;
			break;
		case CHECK_IT:
			next = ExerciseType.TYPE_IT;
			break;
		case TYPE_IT:
			next = ExerciseType.LAST;
			break;
		case LAST:
			next = ExerciseType.LAST;
			break;
		default: 
			next = ExerciseType.NONE;
			break;
		}
		return next;
	}

	
	private int _id;	

	
	ExerciseType( int id) {
		this._id = id;
	}
	public int getId() {
		return this._id;
	}
}
