/*
 * Wraps an HttpURLConnection for plain requests. A constructor checks the URL and method, opens
 * the connection, sets 10-second connect and read timeouts and turns caching off. Callers may then
 * add headers with addRequestProperty and a body with addParams or getOutputStream, connect with
 * establish, and read the result with getResponse, getResponseCode or downloadToFile; release
 * disconnects. The method name is kept in a field because addParams sets it again before writing a
 * string body.
 */
package com.pelvinor.sdk.utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomHttpURLConnection
{
    public String method = null;
    public HttpURLConnection httpURLConnection = null;
    /**
     * Appends the form-encoded params to the URL after a '?'. For example, url "base" with {a: 1}
     * gives "base?a=1", and an empty map leaves "base?". A null map throws NullPointerException
     * when its entries are read.
     */
    public CustomHttpURLConnection(String url, String method, Map<String, String> params) throws NullPointerException, IOException
    {
        // A null or empty URL or method is reported as NullPointerException.
        if( url == null || url.length() <= 0)
        {
            throw new NullPointerException("CustomHttpURLConnection -> Url is a null pointer / invalid ");
        }
        if( method == null || method.length() <= 0)
        {
            throw new NullPointerException("CustomHttpURLConnection -> Http Method is a null pointer / invalid ");

        }
        try
        {
            String value = url + "?" + getPostDataString(params);
            this.method = method;
            URL urlEntry = new URL(value);
            httpURLConnection = (HttpURLConnection) urlEntry.openConnection();
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setUseCaches(false);
        }
        catch(IOException ie)
        {
            throw ie;
        }
    }

    public  CustomHttpURLConnection(String url, String method) throws NullPointerException, IOException
    {
        if( url == null || url.length() <= 0)
        {
            throw new NullPointerException("CustomHttpURLConnection -> Url is a null pointer / invalid ");
        }
        if( method == null || method.length() <= 0)
        {
            throw new NullPointerException("CustomHttpURLConnection -> Http Method is a null pointer / invalid ");

        }
        try
        {
            this.method = method;
            URL urlEntry = new URL(url);
            httpURLConnection = (HttpURLConnection) urlEntry.openConnection();
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            // Turn connection non-caching
            httpURLConnection.setUseCaches(false);
            // Only GET gets chunked streaming mode with 1024-byte chunks. It applies if a body is
            // written later through addParams or getOutputStream.
            if(method.equals("GET"))
                httpURLConnection.setChunkedStreamingMode(1024);

        }
        catch(IOException ie)
        {
            throw ie;
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', with keys and values URL-encoded as
     * UTF-8; {a: "x y"} gives "a=x+y". Pairs follow the map's iteration order, and a null key or
     * value makes the encoder throw.
     */
    private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * A String is written as raw UTF-8 bytes, and its stream is left open. Any other object is
     * cast to HashMap<String, String> (otherwise a ClassCastException is thrown), form-encoded,
     * and then its writer and stream are closed. Either way this must run before the connection
     * connects, since it sets a request property named "charset".
     */
    public void addParams(Object params) throws IOException
    {
        httpURLConnection.setRequestProperty("charset", "utf-8");
        httpURLConnection.setDoOutput(true);
        if(params instanceof String)
        {
            httpURLConnection.setRequestMethod(method);
            byte[] outputInBytes = ((String)params).getBytes(Charset.forName("UTF-8"));
            OutputStream os = httpURLConnection.getOutputStream();
            os.write(outputInBytes);
        }
        else
        {
            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString((HashMap<String, String>)params));
            writer.flush();
            writer.close();
            os.close();
        }

    }

    public void addRequestProperty(String name, String value)
    {
        httpURLConnection.setRequestProperty(name, value);
    }

    /**
     * Returns null instead of throwing when the stream cannot be opened, so callers must check the
     * result.
     */
    public OutputStream getOutputStream()
    {
        OutputStream result = null;
        try
        {
            httpURLConnection.setDoOutput(true);
            result = httpURLConnection.getOutputStream();

        }
        catch(IOException x)
        {
            result = null;
        }

        return result;
    }

    public void establish() throws IOException
    {
        // After connecting, request properties and the request method can no longer be changed.
        httpURLConnection.connect();

    }

    /**
     * Streams the response body into the file in reads of up to 1024 bytes, replacing any existing
     * content. It then compares the file size with the length header, if one was found. Parent
     * folders are created only when the file does not exist yet.
     */
    public void downloadToFile(File file) throws Exception
    {
        if(!file.exists())
            file.getParentFile().mkdirs();

        int length = -1;

        // The lookup uses the key "content-Length" exactly. When that yields no entry, length
        // stays -1 and the size check is skipped. A header value that is not a number throws
        // NumberFormatException.
        List<String> header = httpURLConnection.getHeaderFields().get("content-Length");
        if(header != null)
        {
            if(!header.isEmpty())
            {
                String contentTint = header.get(0);
                if(contentTint != null)
                {
                    length = Integer.parseInt(contentTint);
                }

            }
        }

        FileOutputStream writer = new FileOutputStream(file);
        byte buffer[] = new byte[1024];

        //Get input stream from connection
        InputStream reader = httpURLConnection.getInputStream();

        int count = -1;

        // read returns -1 at the end of the stream, which ends the loop.
        while((count = reader.read(buffer)) > 0)
        {
            writer.write(buffer, 0, count);
        }
        writer.flush();

        //Close stream
        writer.close();
        reader.close();

        // A 500-byte file with a length header of 1000 throws. A file of 1000 bytes or more is
        // accepted.
        if(length != -1)
        {
            if(file.length() < length)
            {
                throw new Exception("Incomplete Download " + "Exception");
            }

        }

    }
    public String getResponse() throws IOException
    {
        String result = "";
        int responseCode = httpURLConnection.getResponseCode();
        // Only status 200 yields a body. Lines are joined without separators, so a body of "a" and
        // "b" on two lines becomes "ab".
        if(responseCode == 200)
        {
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(this.httpURLConnection.getInputStream()));

            String line = streamReader.readLine();

            while(line != null)
            {
                result += line;
                line = streamReader.readLine();

            }
            streamReader.close();
        }
        return result;
    }

    public int getResponseCode() throws IOException
    {
        return httpURLConnection.getResponseCode();
    }

    public void release()
    {
        httpURLConnection.disconnect();
    }
}
