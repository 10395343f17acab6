/*
 * Holds one Retrofit client and its ApiService proxy for the general service backend; a static
 * instance is built when the class is first loaded. The constructor picks the base URL and makes
 * Retrofit run callbacks on the Android main thread through a Handler. It attaches the OkHttp
 * client and a default Gson converter. createOkHttpClient sets TLS to the platform's default trust
 * store, fixed timeouts and retries, and a no-cache header on every request. Debug builds also log
 * full bodies.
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

public class ServiceApiClient {
    /**
     * Built in the static initializer, so any exception from the constructor turns into a failure
     * to load this class.
     */
    public static ServiceApiClient instance = new ServiceApiClient();

    public Retrofit retrofit;
    public ApiService apiService;

    public static ServiceApiClient getInstance() {
        return instance;
    }

    public ServiceApiClient() {

        Retrofit.Builder builder = new Retrofit.Builder();
        // The backend.url system property replaces the built-in default when set; it is the same
        // key the login and payment clients read.
        builder.baseUrl(System.getProperty("backend.url", "https://service.backend.example:5001/"));
        // Handler.post on the main looper is the executor, so every Retrofit callback runs on the
        // UI thread.
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        builder.client(createOkHttpClient().build());
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();


        apiService = retrofit.create(ApiService.class);
    }

    public static OkHttpClient.Builder createOkHttpClient() {

        try {

            // platform default certificate validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore uses the device's default CA certificates for
            // server validation.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The cast requires the first trust manager to be an X509TrustManager; otherwise the
            // error is wrapped by the catch below.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            if (AppUtils.IS_DEBUG) {

                builder.retryOnConnectionFailure(true);
                // Timeouts are 60 seconds to connect, 20 to read and 10 to write in both branches;
                // only the logging interceptor differs.
                builder.connectTimeout(60 * 1, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(10, TimeUnit.SECONDS);

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Registered ahead of the no-cache interceptor, so the logged request headers do
                // not include Cache-Control.
                builder.addInterceptor(logging);
                // 노캐쉬 설정
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        // header() overwrites any Cache-Control already on the request.
                        ongoing.header("Cache-Control", "no-cache");
                        return chain.proceed(ongoing.build());
                    }
                });
            } else {
                builder.retryOnConnectionFailure(true);
                builder.connectTimeout(60 * 1, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(10, TimeUnit.SECONDS);
                // 노캐쉬 설정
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
            // Checked TLS setup exceptions are rethrown unchecked, so they surface when the class
            // is first loaded.
            throw new RuntimeException(e);
        }
    }

    public ApiService getApiService() {
        return apiService;
    }
}
