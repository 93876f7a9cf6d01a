// Replacement of the app's eb2c backend for local runs and tests: a refusal answered as {code, message}.
package backend;

public class Refused extends RuntimeException {
    public final int code;

    public Refused(String message) {
        this(1, message);
    }

    public Refused(int code, String message) {
        super(message);
        this.code = code;
    }
}
