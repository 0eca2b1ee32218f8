/*
 * Turns a Retrofit response body into the typed model with Gson after normalizing the raw text.
 * The body is read fully into a string; an empty body becomes an empty object, and a body whose
 * code is nonzero loses its data field before re-encoding. The text is then read through the
 * supplied TypeAdapter and rejected if anything follows the first JSON value.
 */
package com.valtenix.repo.http.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class MGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            String temp = value.string();
            // Empty text is replaced by {} so the adapter reads an empty object instead of hitting
            // end of input.
            if (TextUtils.isEmpty(temp)){
                jsonReader = gson.newJsonReader(new StringReader("{}"));
            }else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(temp);
                    int code = jsonObject.optInt("code");
                    // on a failed request, drop "data" so it never reaches the typed model
                    if (0 != code) {
                        // org.json's put with a null value removes the key, so for
                        // {"code":3,"data":{...}} the re-encoded text keeps code and the other
                        // fields but has no data.
                        jsonObject.put("data", null);
                        temp = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MediaType contentType = value.contentType();
                Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
                InputStream inputStream = new ByteArrayInputStream(temp.getBytes(charset));
                Reader reader = new InputStreamReader(inputStream, charset);
                jsonReader = gson.newJsonReader(reader);
            }
            T result = adapter.read(jsonReader);
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
