// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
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
