/*
 * Retrofit converter factory that parses response bodies with Gson. For each declared response
 * type it fetches a Gson TypeAdapter and wraps it in an inner converter, which reads the whole
 * body as a string, logs its length and parses it. Only response conversion is overridden, so
 * request bodies fall to other factories.
 */
package com.dorletro.medical.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.quabevo.base.utils.KLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverter extends Converter.Factory {
    private final Gson gson;

    public static GsonConverter create() {
        return create(new Gson());
    }

    public static GsonConverter create(Gson gson) {
        return new GsonConverter(gson);
    }

    private GsonConverter(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type keeps its generic arguments, e.g. for Call<HttpResult<String>> it is
        // HttpResult<String>, so the adapter parses the nested payload too.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(adapter);
    }

    private final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private TypeAdapter<T> adapter;

        public GsonResponseBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody responseBody) throws IOException {
            try {
                String result = responseBody.string();
                // responses can carry tokens and passwords, so only the size is logged
                KLog.d("response data length:" + result.length());
                return adapter.fromJson(result);
            } finally {
                // Closing in finally releases the body even when string() or fromJson throws.
                responseBody.close();
            }
        }

    }
}
