/*
 * Builds an HTTP Basic authorization header value: the two tokens joined by a colon, encoded as
 * ISO-8859-1 bytes, Base64-encoded and prefixed with "Basic ".
 */
package app.auth2;

import java.io.UnsupportedEncodingException;

import java.util.Base64;

public final class BasicAuth
{
    public static String basicAuth(final String token1, final String token2)
    {
        try
        {
            return "Basic " + Base64.getEncoder().encodeToString((token1 + ":" + token2)
                .getBytes("ISO-8859-1"));
        }
        catch (final UnsupportedEncodingException e)
        {
            // Every Java platform must support ISO-8859-1, so this branch is not expected to run.
            throw new AssertionError();
        }
    }
}
