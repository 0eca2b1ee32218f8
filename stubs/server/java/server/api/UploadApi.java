package server.api;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Part;
import server.http.Router;
import server.store.Media;
import server.store.StoredObject;

/**
 * Registers uploaded media (every screen that uploads): public/uploadphoto and
 * public/uploadvideo take the object keys the client got from its OSS upload (oss_id,
 * cover_oss_id), check the objects are stored here, and return the new media id and URLs. A
 * multipart file part under the same name is stored directly instead.
 */
public final class UploadApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/public/uploadphoto", this::photo);
        r.auth("/home/api/public/uploadvideo", this::video);
    }

    private Object photo(Call c) {
        String key = objectKey(c, "oss_id", "image");
        Media m = c.store.addMedia(c.user().id, false, key, "", c.integer("width", 0), c.integer("height", 0), 0);
        return Json.obj("id", String.valueOf(m.id), "path", c.url(m.key));
    }

    private Object video(Call c) {
        String key = objectKey(c, "oss_id", "video");
        String cover = objectKey(c, "cover_oss_id", "image");
        Media m = c.store.addMedia(c.user().id, true, key, cover, c.integer("width", 0), c.integer("height", 0),
                c.integer("duration", 0));
        return Json.obj("id", String.valueOf(m.id), "path", c.url(m.key), "cover", c.url(m.coverKey));
    }

    /**
     * The stored object a parameter names: the key of an object already put here, or a file part
     * of the request, stored now in the bucket of its kind ("image" / "video").
     */
    public static String objectKey(Call c, String param, String kind) {
        Part part = c.file(param);
        if (part != null) {
            if (part.data.length == 0) {
                throw ApiException.fail("文件为空");
            }
            String name = part.fileName == null ? "" : part.fileName;
            int dot = name.lastIndexOf('.');
            String key = c.store.newObjectKey(String.valueOf(c.user().id), dot > 0 ? name.substring(dot) : "");
            String bucket = c.store.config().section("oss").getAsJsonObject("buckets").get(kind).getAsString();
            c.store.putObject(bucket, key, part.contentType, part.data, "");
            return key;
        }
        String key = c.str(param, "").trim();
        if (key.isEmpty()) {
            throw ApiException.fail("请上传文件");
        }
        StoredObject o = c.store.object(key);
        if (o == null) {
            throw ApiException.fail("文件不存在，请重新上传");
        }
        return o.key;
    }
}
