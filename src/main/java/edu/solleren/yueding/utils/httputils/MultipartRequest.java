/*
 * Sends a multipart/form-data POST through Volley and hands the text reply to a listener. When
 * Volley sends the request, getBody writes every text field first, then every file under partName,
 * then the closing boundary, all in memory. parseNetworkResponse turns the reply bytes into text,
 * which deliverResponse passes on.
 */
package edu.solleren.yueding.utils.httputils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POSTs files under one part name and text fields as multipart/form-data; the answer's body goes
 * to the listener.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Fixed when the class loads, so every request in the process uses the same boundary. It must
     * not appear inside any field or file content.
     */
    private static final String BOUNDARY = "----YuedingBoundary" + System.currentTimeMillis();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Response.Listener<String> listener;
    private final String partName;
    private final List<File> files;
    private final Map<String, String> params;
    private final String token;

    /**
     * @param token the Authorization value, sent when non-empty
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String partName, List<File> files, Map<String, String> params, String token) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.partName = partName;
        this.files = files;
        this.params = params;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map replaces Volley's default headers. The content type is sent from
        // getBodyContentType, not from here.
        Map<String, String> headers = new HashMap<>();
        if (token != null && !token.equals("")) {
            headers.put("Authorization", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // params and files are iterated directly, so both must be non-null. With both empty,
            // the body is only the closing boundary line.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For a field text=hi, this writes the boundary line, a Content-Disposition line
                // naming text, a Content-Type line, an empty line, then hi, each ended by CRLF.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
            }
            for (File file : files) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + URLConnection.guessContentTypeFromName(file.getName()) + "\r\n\r\n");
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // The CRLF ends the file's data before the next boundary line.
                write(out, "\r\n");
            }
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failed file read is reported through
            // it.
            throw new AuthFailureError("cannot read " + e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Encodes as UTF-8, so non-ASCII field values and file names are sent as their UTF-8
        // bytes.
        byte[] bytes = text.getBytes(UTF8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Uses the charset named in the reply's Content-Type header, or UTF-8 when none is given.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
