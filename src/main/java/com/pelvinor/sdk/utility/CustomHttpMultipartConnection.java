/*
 * Builds and sends a multipart/form-data request body over an HttpURLConnection. The constructor
 * opens the connection and its output stream at once, so callers then write parts with
 * addFormField and addFilePart (and raw lines with addHeaderField). Next, establish writes the
 * closing delimiter and closes the stream. Only after that should getResponseCode or getResponse
 * be read, and release disconnects. All writes go through the shared writer, except file content,
 * which goes to the connection's output stream directly.
 */
package com.pelvinor.sdk.utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomHttpMultipartConnection {
    public HttpURLConnection httpURLConnection = null;
    /**
     * The boundary is four dashes plus the current time in milliseconds. Part lines prefix it with
     * two more dashes, so no part content may contain this exact text.
     */
    public final String boundary = "----" + System.currentTimeMillis();
    public static final String LINE_FEED = "\r\n";

    public OutputStream outputStream = null;
    public DataOutputStream writer = null;

    public CustomHttpMultipartConnection(String url) throws IOException {
        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


        // Opening the output stream here connects the request, and with doOutput set it is sent as
        // POST. Request properties set on httpURLConnection after the constructor returns can no
        // longer take effect.
        outputStream = httpURLConnection.getOutputStream();
        writer = new DataOutputStream(outputStream);

    }

    /**
     * Writes the closing delimiter line and closes the writer, which also closes the request body. No part
     * can be added after this call.
     */
    public void establish() throws IOException {
        List<String> response = new ArrayList<String>();
        //add carriage return
        writer.writeBytes("--" + boundary + "--");
        writer.writeBytes(LINE_FEED);

        writer.close();
    }

    /**
     * Each entry becomes a text/plain part. Every value is followed by CRLF. Parts
     * follow HashMap iteration order, not insertion order.
     */
    public void addFormField(HashMap<String, String> params) throws IOException {
        int parameterIteration = 0;
        int totalParameterCount = params.size();

        for (Map.Entry<String, String> entry : params.entrySet())
        {
            parameterIteration++;
            writer.writeBytes("--" + boundary);
            writer.writeBytes(LINE_FEED);
            // writeBytes keeps only the low byte of each char, so names written here must be
            // ASCII. The value below is encoded as UTF-8 bytes instead.
            writer.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() +  "\"");
            writer.writeBytes(LINE_FEED);
            writer.writeBytes("Content-Type: text/plain; charset=UTF-8");
            writer.writeBytes(LINE_FEED);
            writer.writeBytes(LINE_FEED);
            writer.write( entry.getValue().getBytes("UTF-8"));
            writer.writeBytes(LINE_FEED);

            writer.flush();
        }
    }

    /**
     * For each entry, writes a part header with the field name and the file's own name, then
     * copies the file's bytes, then ends the part with CRLF.
     */
    public void addFilePart(HashMap<String, File> files) throws IOException {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            String fieldName = entry.getKey();
            File uploadFile = entry.getValue();
            String fileName = uploadFile.getName();


            writer.writeBytes("--" + boundary);
            writer.writeBytes(LINE_FEED);
            writer.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + fileName + "\"");
            writer.writeBytes(LINE_FEED);
            writer.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(fileName));

            writer.writeBytes(LINE_FEED);
            writer.writeBytes(LINE_FEED);
            writer.flush();

            // files.get(fieldName) returns the same File as uploadFile.
            FileInputStream inputStream = new FileInputStream(files.get(fieldName));
            try {

            int bufferSize = 1024 * 1024;
            // Each buffer is sized to what available() reports, capped at 1 MiB, so a 3 MiB file
            // is read 1 MiB at a time. When available() reports 0, the buffer is empty, read
            // returns 0 and the loop ends.
            byte[] buffer = new byte[Math.min(inputStream.available(), bufferSize)];

            int len = inputStream.read(buffer, 0, buffer.length);

            while (len > 0)
            {
                // The bytes bypass the writer and go to the connection's output stream directly.
                httpURLConnection.getOutputStream().write(buffer, 0, len);


                buffer = new byte[Math.min(inputStream.available(), bufferSize)];


                len = inputStream.read(buffer, 0, buffer.length);

            }

            } finally {
                inputStream.close();
            }

            // This CRLF separates the file content from the next boundary line.
            writer.writeBytes(LINE_FEED);
            writer.flush();

        }

    }

    /**
     * Each entry is written into the body as a "name: value" line, not as an HTTP request header,
     * because the connection's headers are fixed once the output stream is open.
     */
    public void addHeaderField(HashMap<String, String> headers) throws IOException {

        for (Map.Entry<String, String> entry : headers.entrySet())
        {
            writer.writeBytes(entry.getKey() + ": " + entry.getValue());
            writer.writeBytes(LINE_FEED);
            writer.flush();

        }

    }

    /**
     * Returns an empty string for any status other than 200. Otherwise it returns the body with
     * its line breaks removed, because readLine drops terminators and the lines are joined without
     * a separator.
     */
    public String getResponse() throws IOException
    {
        String result = "";
        int responseCode = httpURLConnection.getResponseCode();
        if(responseCode != HttpURLConnection.HTTP_OK)
            return result;

        BufferedReader streamReader = new BufferedReader(new InputStreamReader(this.httpURLConnection.getInputStream()));

        String line = streamReader.readLine();

        while(line != null)
        {
            result += line;
            line = streamReader.readLine();

        }
        streamReader.close();
        return result;
    }

    public int getResponseCode() throws IOException
    {
        return httpURLConnection.getResponseCode();
    }

    public void release() {
        httpURLConnection.disconnect();
    }


}
