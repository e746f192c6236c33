package com.taltanix.daijia.consumer.emclient.connector;

import com.taltanix.daijia.consumer.emclient.app.Api;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.util.List;

/**
 * Form posts to the server's v3 calls with Apache HttpClient, on a background thread.
 */
public class HttpSender {

    /**
     * One shared sender; each post still gets its own thread and client.
     */
    private static final HttpSender me = new HttpSender();

    public interface HttpCallback {
        /** Runs on the background thread while the response can still be read. */
        void onResponse(HttpResponse response);

        /**
         * Also gets anything thrown by onResponse, since both run inside the same try.
         */
        void onExcepiont(Exception ex);
    }

    public static HttpSender me() {
        return me;
    }

    /** The address of a v3 call by its name. */
    public static String getTargetV3URL(String name) {
        return Api.url("http://api.example:80/api/v3/" + name);
    }

    /**
     * Returns at once. Both callbacks run on the background thread, never the UI thread.
     */
    public void httpPost(final String url, final List<NameValuePair> params, final HttpCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Plain http only: the v3 calls are http, and building HttpClient's TLS factory
                // clashes with the older org.apache.http classes the Android runtime carries.
                CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
                try {
                    HttpPost post = new HttpPost(Api.url(url));
                    // The parameters go as a UTF-8 form body.
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = client.execute(post);
                    // The response must be read here: the client is closed in finally, and its
                    // stream with it.
                    callback.onResponse(response);
                } catch (Exception e) {
                    callback.onExcepiont(e);
                } finally {
                    try {
                        // A failure while closing is dropped; the callback has already been told
                        // the outcome.
                        client.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "HttpSender");
        // As a daemon thread, a request still in flight does not hold the process open.
        thread.setDaemon(true);
        thread.start();
    }
}
