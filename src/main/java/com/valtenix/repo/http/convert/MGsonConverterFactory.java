package com.valtenix.repo.http.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory for the API replies: each body is read by MGsonResponseBodyConverter
 * (failed replies lose their "data", an empty body reads as {}), then mapped by Gson. Request
 * bodies are only RequestBody parts, which Retrofit handles itself.
 */
public final class MGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static MGsonConverterFactory create() {
        return new MGsonConverterFactory(new Gson());
    }

    private MGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MGsonResponseBodyConverter<>(gson, adapter);
    }
}
