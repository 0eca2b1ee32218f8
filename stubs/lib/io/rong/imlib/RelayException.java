/* Stand-in for RongCloud IMLib: failure of one relay request (code -1 = relay not reachable, otherwise the relay's "code"). */
package io.rong.imlib;

final class RelayException extends Exception {
    final int code;

    RelayException(int code, String message) {
        super(message);
        this.code = code;
    }
}
