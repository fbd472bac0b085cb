/*
 * Read and write access to creation and last-update dates.
 */
package app.model;

import java.util.Date;

public interface Timestamped {
    Date getCreationDate();

    Date getLastUpdate();

    void setCreationDate(Date date);

    void setLastUpdate(Date date);
}
