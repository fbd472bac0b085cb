/*
 * Enumerates status codes a translator reports, each tied to a numeric id, and maps an id back to
 * its constant.
 */
package app.dictionary;

public enum ApiStatus {

    OK(0),
    ERROR(1),
    ERR_NO_INTERNET_CONNECTION(2),

    ERR_OK(200),
    ERR_KEY_NOT_SET(201),
    ERR_KEY_INVALID(401),
    ERR_KEY_BLOCKED(402),
    ERR_DAILY_REQ_LIMIT_EXCEEDED(403),
    ERR_TEXT_TOO_LONG(413),
    ERR_LANG_NOT_SUPPORTED(501);

    private int _id = 0;

    private ApiStatus(int id) {
        _id = id;
    }

    /**
     * Id 200 is answered with OK rather than ERR_OK. Any other id returns the constant with that
     * id, or null when none matches; for example, 413 gives ERR_TEXT_TOO_LONG and 999 gives null.
     */
    public static ApiStatus fromCode(int id) {
        if (id == ERR_OK._id) return ApiStatus.OK;
        for (ApiStatus status : ApiStatus.values()) {
            if (status._id == id) return status;
        } // for
        return null;
    }
}
