/*
 * Keeps a first-in first-out queue of lessons plus a map of lessons ever enqueued, keyed by id.
 * When built disabled, enqueue and remove do nothing and pollNext returns null.
 */
package com.syladex.fc.game.learn.presenter;

import app.model.Lesson;

import java.util.HashMap;
import java.util.LinkedList;

public class CardQueue {
    private LinkedList<Lesson> queue = new LinkedList<>();
    private HashMap<Integer, Lesson> cardsById = new HashMap<>();
    private boolean enabled = true;
    private boolean paused = false;

    public CardQueue(boolean enabled) {
        this.enabled = enabled;
    }

    public void clear() {
        queue.clear();
        cardsById.clear();
    }

    public boolean contains(Lesson record) {
        return queue.contains(record);
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public Lesson pollNext() {
        return enabled ? queue.pollFirst() : null;
    }

    public void enqueue(Lesson record) {
        if (enabled) {
            // Lessons already queued are skipped by equals, so each one appears in the queue at
            // most once.
            if (!contains(record)) {
                queue.offerLast(record);
            }
            // The id map is also updated for an already queued lesson, and only clear empties it,
            // so containsId still answers true after the lesson is polled or removed.
            cardsById.put(record.getId(), record);
        }
    }

    public void remove(Lesson record) {
        if (enabled) {
            queue.remove(record);
        }
    }

    public boolean containsId(Lesson record) {
        return cardsById.containsKey(record.getId());
    }
}
