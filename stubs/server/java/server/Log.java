package server;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The server's log on standard output (SMS codes and issued invitation codes appear here). */
public final class Log {

    private Log() {
    }

    public static synchronized void info(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [server] " + msg);
    }

    public static synchronized void error(String msg, Throwable t) {
        info("ERROR " + msg);
        t.printStackTrace(System.out);
    }
}
