package com.zenlano.android.communications.token;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

/**
 *  This class sets up the HttpURLConnection and gets the JSON object returned from the Token server
 */
public class HttpTokenUtils {
    private HttpURLConnection mConnection;
    /**
     * Timeouts: 60000 ms is 60 s to connect and 600000 ms is 10 min to read.
     */
    private static final int BUFFER_SIZE = 10240;
    private static final int CONNECT_TIMEOUT_MILLIS = 60000;
    private static final int READ_TIMEOUT_MILLIS = 600000;

    /**
     * Rejects a null or non-HTTP connection. Each instance wraps one connection that
     * getTokenStream disconnects, so it serves a single call.
     */
    public HttpTokenUtils(URLConnection urlConnection) throws IOException {

        if (urlConnection == null) throw new NullPointerException("urlConnection is null");
        if (!HttpURLConnection.class.isInstance(urlConnection)) throw new InvalidParameterException("urlConnection is not of type HttpURLConnection");

        mConnection = (HttpURLConnection) urlConnection;
        initConnection();
    }

    /**
     * Initializes the HttpURLConnection.
     */
    private HttpURLConnection initConnection() throws IOException {
            mConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            mConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
            mConnection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply reaches the status check and is thrown as
            // a non-200 code.
            mConnection.setInstanceFollowRedirects(false);
            // Output must be enabled before getOutputStream, which getTokenStream calls to send
            // the form body.
            mConnection.setDoOutput(true);
            mConnection.setDoInput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            mConnection.setRequestProperty("Accept", "application/json");
        return mConnection;
    }

    /**
     * Returns the Http response
     * @param content - request body sent to the token server
     * @return - errors out if no token returned
     *           returns token if found from the response stream
     * @throws IOException
     */
    public String getTokenStream(String content) throws IOException {
        try {
            if (mConnection == null)
                throw new NullPointerException("HttpURLConnection is null");
            try (OutputStream out = new BufferedOutputStream(mConnection.getOutputStream())) {
                // Write request body to output stream
                byte[] bytesOfContent = content.getBytes(StandardCharsets.UTF_8);
                out.write(bytesOfContent, 0, bytesOfContent.length);
                out.flush();
            }

            // The body stream is closed before the response code is read; connect has no effect
            // once getOutputStream has opened the connection.
            mConnection.connect();
            int statusCode = mConnection.getResponseCode();
            // Any status other than 200, including a redirect, is thrown as ConnectException.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new ConnectException(String.format("http mConnection error, status code %d", statusCode));
            }

            try (InputStream in = new BufferedInputStream(mConnection.getInputStream())) {
                return decodeJWTToken(in);
            }

        } finally {
            // Runs on success and on every failure, which is why the instance cannot be used
            // twice.
            if(mConnection != null)
                mConnection.disconnect();     //Disconnect for resource mgmt
        }
    }
     /**
     * Extracts the access token from the JSON response in the given input stream
     * @param is - response stream
     * @return access token w/o any additional chars
     * @throws IOException
     */
    private String decodeJWTToken(InputStream is) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result;
        byte[] buffer = new byte[BUFFER_SIZE];

        // read returns -1 at end of stream, which ends the loop.
        while( (result = bis.read(buffer)) > 0) {
            buf.write(buffer, 0, result);
        }
        String ret = buf.toString();
        int tokenPairIndex = ret.indexOf(':');
        // Split out tag and content, keeping the value of the first pair without quotes
        if (tokenPairIndex >= 0) {
            String[] tokenJson = ret.split(":");
            ret = tokenJson[1].replace("\"","");
        }
        // Drop any further Json content following the token
        if ( ret.indexOf(',') >= 0) {
            String[] jsonObject = ret.split(",");
            ret = jsonObject[0];
        }
        return ret;
    }
}
