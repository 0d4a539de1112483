package backend;

/** A refused request: answered as {code, msg} with code other than 1. */
final class Fail extends Exception {
    final int code;

    Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    Fail(String msg) {
        this(0, msg);
    }
}
