package com.dorletro.medical.http;

import com.dorletro.medical.BuildConfig;
import com.dorletro.medical.http.converter.GsonConverter;
import com.dorletro.medical.utils.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Creates the API interfaces. The server is BuildConfig.URL_SERVER unless the system property
 * "medical.server" names another base URL. The stored token travels with every request as the
 * "token" header, since most calls carry no token field.
 */
public final class HttpRequest {

    private static final String SERVER = System.getProperty("medical.server", BuildConfig.URL_SERVER);

    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> api) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .header("token", Preferences.getToken()).build());
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER)
                    .client(client)
                    .addConverterFactory(GsonConverter.create())
                    .build();
        }
        return retrofit.create(api);
    }
}
