package server.store;

/** An object put through the OSS protocol (or as a multipart file), served back by GET. */
public final class StoredObject {

    public String bucket = "";
    public String key;
    public String contentType = "application/octet-stream";
    public byte[] data;
    public String etag = "";
    public long ctime;
}
