package server.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** An exchange that is not an API call (object storage, raw JSON); it writes the whole reply. */
public interface RawHandler {
    /** Returns false when the request is not one it serves. */
    boolean serve(HttpExchange exchange, String path) throws IOException;
}
