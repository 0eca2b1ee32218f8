package server.http;

/** One endpoint: returns the envelope's data (a JsonElement, a Map/List/bean for Gson, or null). */
public interface Handler {
    Object handle(Call call);
}
