/*
 * HTTP helpers on the Apache HttpClient API. The static getServerDataByParams posts URL-encoded
 * form fields with its own short-lived client and returns the body as text, and other statics add
 * request headers or unwrap gzip content. Each instance wraps one DefaultHttpClient created with
 * it and forwards parameter access and every execute variant to it, so proxy settings made through
 * useProxyConnection apply to later execute calls on that same instance. MySSLSocketFactory is an
 * inner TLS socket factory built from a given trust store.
 */
package com.miveren.sdk.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class MiverenHttpClient {

    /**
     * Returned by getMinGzipSize; nothing else in this class reads it.
     */
    private static long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;
    
    private static String TAG = "[MiverenHttpClient]";

	/**
	 * Failures do not throw: any error while sending or reading is logged and yields an empty
	 * string. Lines are rejoined with a newline after each one, including the last, so a body
	 * "a\r\nb" comes back as "a\nb\n".
	 */
	public static String getServerDataByParams(String urlAddress,List<NameValuePair> params){
        InputStream is = null;
        HttpClient httpClient = null;
        String result = "";
        // Character capacity of the BufferedReader used to read the body.
        final int sizeBuffer = 8;
        try {

        	HttpParams parms = new BasicHttpParams();
       		parms.setParameter("charset", "UTF-8");
       		
       		// 8000 ms each for connecting and for waiting on socket reads.
       		HttpConnectionParams.setConnectionTimeout(parms, 8000);
       		HttpConnectionParams.setSoTimeout(parms, 8000);
        	httpClient = new DefaultHttpClient(parms);

       		HttpPost httpPost = new HttpPost(urlAddress);

    		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
    		
            // The status code is only logged; an error response's body is read and returned like
            // any other.
            HttpResponse response = httpClient.execute(httpPost);
            Log.v(TAG, "..response code=" + response.getStatusLine().getStatusCode()
            		+ "--");
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            
        } catch (Exception e) {
        	e.printStackTrace();
            Log.d(TAG, "Error in http connection " + e.toString());
        }
        
        // If the first block failed, is is still null and the reader constructor's
        // NullPointerException is caught here, leaving result empty.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), sizeBuffer);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        } catch (Exception e) {
        	e.printStackTrace();
            Log.d(TAG, ":Error converting result " + e.toString());
        } finally {
            // Runs whether or not reading succeeded, releasing the connections of the client
            // created for this one call.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
	}

    

    
    /**
     * This is an inner class, so it needs an enclosing MiverenHttpClient instance to construct.
     * Sockets come from its own SSLContext, not from the superclass.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Initialised by the field initializer after super() returns and before the rest of the
         * constructor body runs, which then calls init on it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");
 
        public MySSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, GeneralSecurityException {
            super(truststore);
 
            // Validate server certificates against the given trust store (system default when null)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
 
            // Passes no key managers, so no client certificate is offered, and a null
            // SecureRandom, so the default source is used.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }
 
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {
            // Layers a TLS socket over an existing connected socket, as used when tunnelling
            // through a proxy.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }
 
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
 
    }
    
    /**
     * One client per instance with default parameters; every instance method below acts on it.
     */
    private final HttpClient delegate = new DefaultHttpClient();

    /**
     * Constant true; no state stands behind it.
     */
    public final boolean isLoadOwnCookies() {
        return true;
    }
 
    /**
     * Stores the proxy as DEFAULT_PROXY in the wrapped client's params, so it routes every later
     * request on this instance until useDefaultConnection removes it.
     */
    public final void useProxyConnection(HttpHost host) {
    	getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
    }
 
    public final void useDefaultConnection() {
        getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }
    
    public final HttpParams getParams() {
        return delegate.getParams();
    }
 
    public final ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }
 
    public final HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }
 
    public final HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }
 
    public final HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }
 
    public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return delegate.execute(target, request, context);
    }
 
    public final Object execute(HttpUriRequest request,ResponseHandler responseHandler) throws IOException {
        return delegate.execute(request, responseHandler);
    }
 
    public final Object execute(HttpUriRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {
        return delegate.execute(request, responseHandler, context);
    }
 
    public final Object execute(HttpHost target, HttpRequest request,
            ResponseHandler responseHandler) throws IOException {
        return delegate.execute(target, request, responseHandler);
    }
 
    public final Object execute(HttpHost target, HttpRequest request,
            ResponseHandler responseHandler, HttpContext context) throws IOException {
        return delegate.execute(target, request, responseHandler, context);
    }
 
    /**
     * addHeader appends rather than replaces, so calling this twice sends the header twice.
     */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }
    
    public static void modifyRequestContentType(HttpRequest request,String contentType) {
    	request.addHeader("Content-Type", contentType);
    }
 
    /**
     * Returns null when the entity has no content stream, the raw stream when there is no
     * Content-Encoding header or value, and a GZIPInputStream when the value contains "gzip"
     * anywhere, so "x-gzip" also matches. The GZIPInputStream constructor reads the gzip header at
     * once, so a body that is not gzip throws IOException here.
     */
    public static InputStream getUngzippedContent(HttpEntity entity)throws IllegalStateException, IOException {
        InputStream responseStream = entity.getContent();
        Header header = entity.getContentEncoding();
        if (responseStream == null) {
            return null;
        }
        if (header == null) {
            return responseStream;
        }
        String encoding = header.getValue();
        if (encoding == null) {
            return responseStream;
        }
        if (encoding.contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }
 
    public static long getMinGzipSize() {
        return DEFAULT_SYNC_MIN_GZIP_BYTES;
    }
    
    /**
     * A null name throws NullPointerException and a level outside Log.VERBOSE (2) to Log.ASSERT
     * (7) throws IllegalArgumentException.
     */
    public final void enableCurlLogging(String name, int level) {
    if (name == null) {
        throw new NullPointerException("name");
    }
    if (level < Log.VERBOSE || level > Log.ASSERT) {
        throw new IllegalArgumentException("Level is out of range ["
                + Log.VERBOSE + ".." + Log.ASSERT + "]");
    }
    }
}
