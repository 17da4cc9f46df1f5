/*
 * Builds OkHttp clients that report how far each response body has been read. A network
 * interceptor replaces every response body with ProgressResponseBody, which wraps the original
 * source in a counting ForwardingSource on first use. Progress is reported as the caller consumes
 * the body, not when the response arrives, so nothing is reported for a body that is never read.
 */
package com.brametix.chaojisong.model;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Clients whose response bodies report their reading progress.
 */
public class HttpClientHelper {

    /**
     * Each call builds a new client with one-minute connect and read timeouts, bound to this one
     * listener.
     */
    public static OkHttpClient addProgressResponseListener(final ProgressResponseListener listener) {
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), listener))
                            .build();
                })
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressResponseListener listener;
        /**
         * Created on the first source() call and reused after that, so all reads pass through one
         * counter.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressResponseListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source from) {
            return new ForwardingSource(from) {
                long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // A read of -1 marks the end and adds nothing; for example, reads of 8192,
                    // 8192 and then -1 give totals 8192, 16384 and 16384, with done true only on
                    // the last call.
                    total += read != -1 ? read : 0;
                    if (listener != null) {
                        // The length is -1 when the body's size is unknown, so the listener can
                        // get -1 as the total.
                        listener.onResponseProgress(total, body.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
