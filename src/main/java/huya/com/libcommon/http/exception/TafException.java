/*
 * Builds the exception's message from optional text and index name followed by the code. Both
 * shorter constructors delegate to the three-argument one, and the index name is also kept apart
 * for getIndexName.
 */
package huya.com.libcommon.http.exception;

/**
 * A Jce request whose reply carried a failure code (or couldn't be read: code 0). The message is
 * "[text:][index:]code".
 */
public class TafException extends RuntimeCodeException {

    private final String indexName;

    public TafException(int code) {
        this(code, "", null);
    }

    public TafException(int code, String message) {
        this(code, message, null);
    }

    public TafException(int code, String message, String indexName) {
        super(code, join(message, indexName, code));
        this.indexName = indexName;
    }

    /**
     * Null or empty parts are skipped along with their colon, so the code always ends the string:
     * ("bad", "idx", 5) gives "bad:idx:5", and ("", null, 5) gives "5".
     */
    static String join(String message, String indexName, int code) {
        StringBuilder sb = new StringBuilder();
        if (message != null && !message.isEmpty()) {
            sb.append(message).append(':');
        }
        if (indexName != null && !indexName.isEmpty()) {
            sb.append(indexName).append(':');
        }
        return sb.append(code).toString();
    }

    public int getResultCode() {
        return code;
    }

    public String getIndexName() {
        return indexName;
    }
}
