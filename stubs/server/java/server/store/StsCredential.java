package server.store;

/** Temporary upload credentials handed out by callback/uploadtoken, bound to one bucket. */
public final class StsCredential {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String bucket;
    public long expires;
}
