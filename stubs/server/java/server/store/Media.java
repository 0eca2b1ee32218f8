package server.store;

/** An uploaded photo or video (public/uploadphoto, public/uploadvideo). Keys name stored objects. */
public final class Media {

    public int id;
    public int ownerId;
    public boolean video;
    public String key = "";
    public String coverKey = "";
    public int width;
    public int height;
    /** Seconds, videos only. */
    public int duration;
    /** Album slot once placed by user/addphotovideo: "1".."3" photos, "4" video. */
    public String typeId = "";
    public long ctime;
}
