/*
 * A stored training session that records answers and answer and hint visibility per Selection2,
 * carries a label, a name and a duration, and can copy its data from another session. It declares
 * the same three queries as SessionStats without extending it; here listIds returns a List rather
 * than a Set.
 */
package app.statistic.userstatistic;

import app.filter.Selection2;
import app.learning.status.AnswerOutcome;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;
import app.model.DbEntity;
import app.model.Lesson;
import app.model.Lifecycle;
import app.model.Loader;

import java.util.List;

public interface TrainingSession extends Lifecycle, DbEntity, Loader<TrainingSession> {
    String getLabel();

    void recordAnswer(Lesson word, LearningStatus status, Selection2 direction);

    void setAnswerVisible(boolean show, Selection2 direction);
    void setHintVisible(boolean hintVisible, Selection2 selection);
    
    void setName(String sessionName);

    void copyFrom(TrainingSession data);

    long getElapsedTime();
    void setDuration(long duration);

    public Long findScore(ElapsedType type, Selection2 selection);

    public Integer countMistakes(AnswerOutcome outcome, Selection2 selection);

    public List<Integer> listIds(LearningStatus status, Selection2 selectioc);
}
