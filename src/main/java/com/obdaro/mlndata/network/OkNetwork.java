package com.obdaro.mlndata.network;

import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Func1;

/** The app's network service: an OkHttp client whose requests are rx Observables. */
public class OkNetwork {
    /** Turns each Response into its body's InputStream. */
    public static final Observable.Transformer<Response, InputStream> AS_INPUT_STREAM =
            new Observable.Transformer<Response, InputStream>() {
                @Override
                public Observable<InputStream> call(Observable<Response> responses) {
                    return responses.map(new Func1<Response, InputStream>() {
                        @Override
                        public InputStream call(Response response) {
                            return response.body().byteStream();
                        }
                    });
                }
            };
    private final OkHttpClient client = new OkHttpClient();
    /** The Response to a GET of url, made when subscribed. */
    public Observable<Response> getUrl(final String url) {
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return client.newCall(new Request.Builder().url(url).build()).execute();
            }
        });
    }
}
