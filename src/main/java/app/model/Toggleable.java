package app.model;

/**
 * A lifecycle object that can also be switched active or inactive.
 */
public interface Toggleable extends Lifecycle {
    void setActive3(boolean active);
}
