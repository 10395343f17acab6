/*
 * Holds one Retrofit client and its ApiService proxy for the login backend; a static instance is
 * built when the class is first loaded. The constructor chooses the base URL, makes Retrofit
 * deliver callbacks on the Android main thread, and plugs in the OkHttp client from
 * createOkHttpClient and a default Gson converter. createOkHttpClient sets up TLS with the
 * platform's default trust store, fixed timeouts, automatic retry and a no-cache request header.
 * In debug builds it also logs full request and response bodies.
 */
package app.network;

import app.ui.AppUtils;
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

public class LoginApiClient {
    /**
     * Created during class initialization, so a failure in the constructor makes loading the class
     * fail. The public constructor still lets other code build separate clients.
     */
    public static LoginApiClient instance = new LoginApiClient();

    public Retrofit retrofit;
    public ApiService apiService;

    public static LoginApiClient getInstance() {
        return instance;
    }

    public LoginApiClient() {

        Retrofit.Builder builder = new Retrofit.Builder();
        // Set the backend.url system property to use another server instead of the built-in
        // default; the other two API clients in this package read the same property.
        builder.baseUrl(System.getProperty("backend.url", "https://login.backend.example:4001/"));
        // Retrofit runs each callback through Handler.post on the main looper, so callback code
        // can update views directly.
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        builder.client(createOkHttpClient().build());
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Returns the builder unbuilt so the caller can add more settings before calling build.
     */
    public static OkHttpClient.Builder createOkHttpClient() {

        try {

            // platform default certificate validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the system's default CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The first trust manager is cast to X509TrustManager; if the cast fails, the
            // exception is wrapped by the catch below like any other setup error.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            if (AppUtils.IS_DEBUG) {

                builder.retryOnConnectionFailure(true);
                // Both branches use a 60-second connect, 20-second read and 10-second write
                // timeout; they differ only in the logging interceptor.
                builder.connectTimeout(60 * 1, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(10, TimeUnit.SECONDS);

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Added before the no-cache interceptor, so logged requests do not show the
                // Cache-Control header added next.
                builder.addInterceptor(logging);
                // no cache
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        // header() replaces any Cache-Control value the request already had,
                        // rather than adding a second one.
                        ongoing.header("Cache-Control", "no-cache");
                        return chain.proceed(ongoing.build());
                    }
                });
            } else {
                builder.retryOnConnectionFailure(true);
                builder.connectTimeout(60 * 1, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(10, TimeUnit.SECONDS);
                // no cache
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.header("Cache-Control", "no-cache");
                        return chain.proceed(ongoing.build());
                    }
                });
            }

            return builder;
        } catch (Exception e) {
            // Checked setup exceptions are wrapped unchecked. Because the constructor runs in the
            // static initializer, such an error surfaces as a class initialization failure.
            throw new RuntimeException(e);
        }
    }

    public ApiService getApiService() {
        return apiService;
    }
}
