package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The server's public port. The app joins a host ending in "/" with paths that mostly begin with
 * "/", so its requests arrive as "POST //home/api/...", a request target the JDK HTTP server
 * refuses outright. This front accepts the connections, collapses repeated slashes in each
 * request line's path and relays the bytes both ways to the HTTP server listening on loopback.
 * It follows the HTTP/1.1 message framing (Content-Length or chunked bodies) so every request of
 * a kept-alive connection is rewritten.
 *
 * <p>On the way back it restores the spelling of the object-storage headers ("ETag",
 * "x-oss-..."), which the JDK server writes as "Etag" / "X-oss-..." and which the app's OSS client
 * looks up by their exact spelling. Everything else passes through unchanged.
 */
final class SlashFront {

    private static final int MAX_HEAD = 64 * 1024;

    private final ServerSocket listener;
    private final int innerPort;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "server-front");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<>());

    SlashFront(int port, int innerPort) throws IOException {
        this.listener = new ServerSocket();
        this.listener.setReuseAddress(true);
        this.listener.bind(new InetSocketAddress(port));
        this.innerPort = innerPort;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (open) {
            for (Socket s : open) {
                closeQuietly(s);
            }
            open.clear();
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            Socket client = null;
            try {
                client = listener.accept();
                Socket accepted = client;
                pool.execute(() -> connect(accepted));
            } catch (RejectedExecutionException e) {
                // stopping: the pool takes no more work
                closeQuietly(client);
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    Log.error("accept failed", e);
                }
            }
        }
    }

    private void connect(Socket client) {
        Socket inner = new Socket();
        open.add(client);
        open.add(inner);
        try {
            inner.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), innerPort));
            BlockingQueue<String> methods = new LinkedBlockingQueue<>();
            pool.execute(() -> relayResponses(inner, client, methods));
            relayRequests(new BufferedInputStream(client.getInputStream()), inner.getOutputStream(), methods);
        } catch (IOException | RejectedExecutionException ignored) {
            // the client or the server closed the connection, or the server is stopping
        } finally {
            closeQuietly(client);
            closeQuietly(inner);
            open.remove(client);
            open.remove(inner);
        }
    }

    /** Replies, one per request in order (interim 1xx replies come in between). */
    private void relayResponses(Socket inner, Socket client, BlockingQueue<String> methods) {
        try {
            InputStream in = new BufferedInputStream(inner.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                String head = readHead(in);
                if (head == null) {
                    return;
                }
                out.write(respell(head).getBytes(StandardCharsets.ISO_8859_1));
                String[] statusLine = head.substring(0, head.indexOf("\r\n")).split(" ");
                int status = statusLine.length > 1 ? Integer.parseInt(statusLine[1]) : 200;
                if (status >= 100 && status < 200) {
                    out.flush();
                    continue;
                }
                String method = methods.poll(10, TimeUnit.MINUTES);
                if (method == null) {
                    return;
                }
                long[] framing = framing(head);
                if (method.equals("HEAD") || status == 204 || status == 304) {
                    // no body
                } else if (framing[1] == 1) {
                    copyChunked(in, out);
                } else if (framing[0] >= 0) {
                    copy(in, out, framing[0]);
                } else {
                    in.transferTo(out);
                }
                out.flush();
            }
        } catch (IOException | InterruptedException | RuntimeException ignored) {
            // connection over
        } finally {
            closeQuietly(inner);
            closeQuietly(client);
        }
    }

    /** "Etag" → "ETag", "X-oss-x" → "x-oss-x" in a reply head. */
    static String respell(String head) {
        StringBuilder s = new StringBuilder();
        for (String line : head.split("\r\n", -1)) {
            if (s.length() > 0) {
                s.append("\r\n");
            }
            int colon = line.indexOf(':');
            String name = colon > 0 ? line.substring(0, colon).toLowerCase(Locale.ROOT) : "";
            if (name.equals("etag")) {
                line = "ETag" + line.substring(colon);
            } else if (name.startsWith("x-oss-")) {
                line = name + line.substring(colon);
            }
            s.append(line);
        }
        return s.toString();
    }

    /** {Content-Length or -1, 1 if chunked} of a message head. */
    private static long[] framing(String head) {
        long[] f = {-1, 0};
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-length")) {
                f[0] = Long.parseLong(value);
            } else if (name.equals("transfer-encoding") && value.toLowerCase(Locale.ROOT).contains("chunked")) {
                f[1] = 1;
            }
        }
        return f;
    }

    private static void relayRequests(InputStream in, OutputStream out, BlockingQueue<String> methods) throws IOException {
        while (true) {
            String head = readHead(in);
            if (head == null) {
                return;
            }
            int lineEnd = head.indexOf("\r\n");
            String requestLine = lineEnd < 0 ? head : head.substring(0, lineEnd);
            String rest = lineEnd < 0 ? "" : head.substring(lineEnd);
            int space = requestLine.indexOf(' ');
            methods.add(space > 0 ? requestLine.substring(0, space).toUpperCase(Locale.ROOT) : "");
            out.write((rewrite(requestLine) + rest).getBytes(StandardCharsets.ISO_8859_1));
            long[] framing = framing(head);
            if (framing[1] == 1) {
                copyChunked(in, out);
            } else {
                copy(in, out, Math.max(0, framing[0]));
            }
            out.flush();
        }
    }

    /** "METHOD //a//b?q HTTP/1.1" → "METHOD /a/b?q HTTP/1.1". */
    static String rewrite(String requestLine) {
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        if (first < 0 || last <= first) {
            return requestLine;
        }
        String target = requestLine.substring(first + 1, last);
        if (!target.startsWith("/")) {
            return requestLine;
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q);
        return requestLine.substring(0, first + 1) + path.replaceAll("/{2,}", "/") + query + requestLine.substring(last);
    }

    /** The request line and headers through the blank line, or null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            // Blank lines before a request line are allowed and skipped.
            if (head.size() == 0 && (b == '\r' || b == '\n')) {
                continue;
            }
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                return head.toString(StandardCharsets.ISO_8859_1);
            }
            if (head.size() > MAX_HEAD) {
                throw new IOException("request head too large");
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buf = new byte[16 * 1024];
        long left = length;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("body ended early");
            }
            out.write(buf, 0, n);
            left -= n;
        }
    }

    private static void copyChunked(InputStream in, OutputStream out) throws IOException {
        while (true) {
            String sizeLine = readLine(in);
            out.write((sizeLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            int semi = sizeLine.indexOf(';');
            long size = Long.parseLong((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
            if (size == 0) {
                // Trailers up to the blank line.
                String trailer;
                do {
                    trailer = readLine(in);
                    out.write((trailer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                } while (!trailer.isEmpty());
                return;
            }
            copy(in, out, size + 2);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                String s = line.toString(StandardCharsets.ISO_8859_1);
                return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
            }
            line.write(b);
        }
        throw new IOException("stream ended in a chunk header");
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
