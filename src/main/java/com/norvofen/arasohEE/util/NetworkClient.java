package com.norvofen.arasohEE.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 서비스 생성기 (Gson 변환). 응답 콜백은 메인 스레드에서 받는다.
 * 시스템 속성 "arasohEE.server" (예: "http://127.0.0.1:8080") 가 있으면 주어진 base URL 의
 * scheme, host, port 를 그 서버의 것으로 바꾸고 경로는 그대로 둔다. 속성은 호출마다 읽는다.
 */
public class NetworkClient<T> {

    private static final String SERVER_PROPERTY = "arasohEE.server";

    private static OkHttpClient sOkHttpClient;

    public <S> S getJsonClient(Class<S> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(resolveBaseUrl(baseUrl))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();

        return retrofit.create(service);
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
        return sOkHttpClient;
    }

    /**
     * 설정된 서버가 있으면 scheme/host/port 만 바꾼다.
     * 예) https://app-server.example/android/ -> http://127.0.0.1:8080/android/
     */
    public static HttpUrl resolveBaseUrl(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);

        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().equals("")) {
            return url;
        }

        HttpUrl serverUrl = HttpUrl.parse(server.trim());
        if (serverUrl == null) {
            Logs.Log("NetworkClient: 잘못된 " + SERVER_PROPERTY + " 값 -> " + server);
            return url;
        }

        return url.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
    }
}
