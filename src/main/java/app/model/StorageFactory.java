/*
 * Abstract creator of every model type, with one shared instance that getInstance returns. The
 * instance is a ModelFactory, created when the class loads. Callers such as DbCatalog get new
 * model objects through it and never construct them directly.
 */
package app.model;

import android.graphics.Bitmap;

import app.db.ModelFactory;

public abstract class StorageFactory {
    private static StorageFactory instance = new ModelFactory();

    public static StorageFactory getInstance() {
        return instance;
    }

    public abstract Card createCard();

    public abstract Card createCardFrom(String firstText, String transcription, String comment, String sample);

    public abstract Description createDescription();

    public abstract ItemList createItemList();

    public abstract Lesson createLesson();

    public abstract ObjectAction createCollector();

    public abstract ObjectActionLog createTimer();

    public abstract Thumbnail createThumbnail(Bitmap bitmap);

    public abstract DataStore createStore(String language);
}
