/*
 * Holds one Retrofit client and its ApiService proxy for the payment backend; a static instance is
 * built when the class is first loaded. The converter uses a lenient Gson kept in the field
 * client, so loosely formatted JSON from this backend can still be parsed. Callbacks are delivered
 * on the Android main thread. createOkHttpClient sets up TLS with the platform's default trust
 * store, timeouts, automatic retry and a no-cache header. It adds body logging only in debug
 * builds.
 */
package app.network;

import app.ui.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welbemex.vineentsocial.retrofit.ApiService;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayApiClient {
    /**
     * Built during class initialization, so a setup exception thrown below makes loading this
     * class fail.
     */
    public static PayApiClient instance = new PayApiClient();
    public Retrofit retrofit;
    public ApiService apiService;
    public Gson client;

    public static PayApiClient getInstance() {
        return instance;
    }

    public PayApiClient() {

        GsonBuilder gson = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing would reject, such as unquoted
        // names.
        gson.setLenient();
        client = gson.create();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The backend.url system property overrides the built-in default; the login and service
        // clients read the same key.
        builder.baseUrl(System.getProperty("backend.url", "https://pay.backend.example:5005/"));
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        builder.client(createOkHttpClient().build());
        builder.addConverterFactory(GsonConverterFactory.create(client));

        retrofit = builder.build();
        apiService = retrofit.create(ApiService.class);
    }

    public static OkHttpClient.Builder createOkHttpClient() {

        try {

            // platform default certificate validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the system's default trusted CA certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Casts the first trust manager to X509TrustManager; a failure there is wrapped by the
            // catch below.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            builder.retryOnConnectionFailure(true);
            // Connect timeout of 60 seconds, read 20, write 10, the same in debug and release
            // builds.
            builder.connectTimeout(60 * 1, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);

            // payment bodies are only logged in debug builds
            if (AppUtils.IS_DEBUG) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Added before the no-cache interceptor, so the logged request does not show that
                // header.
                builder.addInterceptor(logging);
            }

            // no cache
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder ongoing = chain.request().newBuilder();
                    // Replaces any existing Cache-Control value instead of appending another.
                    ongoing.header("Cache-Control", "no-cache");
                    return chain.proceed(ongoing.build());
                }
            });

            return builder;
        } catch (Exception e) {
            // Wraps checked setup exceptions so the constructor and the static instance need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    public ApiService getApiService() {
        return apiService;
    }
}
