/*
 * Turns a map of custom keys and values into one string that can sit inside a single query
 * parameter. Each pair is URL-encoded as key=value, pairs are joined with &, and then the
 * separators themselves are escaped.
 */
package com.nd.vast.model.request

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 自定义参数
 * */
data class VastCustomParams(val hashMap: HashMap<String, String>) {


    /**
     * Pairs come out in the HashMap's key order, which is unspecified. Example: {a="b c"} gives
     * a=b+c, which the final replace turns into a%3Db+c.
     */
    override fun toString(): String {

        val builder = StringBuilder()
        val iterator = hashMap.keys.iterator()

        while (iterator.hasNext()) {
            val key: String = iterator.next()

            val value = hashMap.getValue(key)
            try {
                builder.append(URLEncoder.encode(key, "UTF-8"))
                builder.append("=")
                builder.append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            //判断最后一个元素后不加&
            if (iterator.hasNext()) {
                builder.append("&")
            }
        }
        var result = builder.toString()
        if (result.isEmpty()) {
            return ""
        }

        if (result.endsWith("&")) {
            result = result.substring(0, result.length - 2)
        }
        // Escaping = and & keeps the joined pairs as one cust_params value in the outer request.
        return result.replace("=", "%3D").replace("&", "%26")
            .replace(",", "%2C")
    }

}
