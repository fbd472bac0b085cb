/*
 * Read-only queries over session data, each taking a Selection2: a score per ElapsedType, a
 * mistake count per AnswerOutcome, and the set of ids with a given LearningStatus.
 */
package app.statistic.userstatistic;

import app.filter.Selection2;
import app.learning.status.AnswerOutcome;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;

import java.util.Set;

public interface SessionStats {
	Long findScore(ElapsedType type, Selection2 filter2);
	
    Integer countMistakes(AnswerOutcome outcome, Selection2 filter2);
    
    Set<Integer> listIds(LearningStatus status, Selection2 selectioc);
}
