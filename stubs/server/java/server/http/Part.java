package server.http;

/** A file part of a multipart body: its bytes as sent, with the file name and type the client gave. */
public final class Part {

    public final String name;
    public final String fileName;
    public final String contentType;
    public final byte[] data;

    public Part(String name, String fileName, String contentType, byte[] data) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }
}
