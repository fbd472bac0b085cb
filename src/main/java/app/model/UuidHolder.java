/*
 * Read and write access to an object's UUID.
 */
package app.model;

import java.util.UUID;

public interface UuidHolder {
    UUID getUuid();

    void setUuid(UUID uuid);
}
