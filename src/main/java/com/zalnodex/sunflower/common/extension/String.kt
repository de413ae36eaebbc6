package com.zalnodex.sunflower.common.extension

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

/**
 * Ignore html tags for string.
 * @return The ignored string.
 */
fun String.ignoreHtmlTags(): String {
    // Strips only opening and closing blockquote tags and keeps their inner text. Other tags stay.
    return this.replace("</?blockquote>".toRegex(), "")
}

/**
 * Parse the string as an int.
 * @return The parsed value, or [default] when the string is empty or not a number.
 */
fun String?.parseIntWithDefault(default: Int): Int {
    return if (TextUtils.isEmpty(this)) {
        default
    } else {
        try {
            // Non-numeric text or values outside the Int range, such as "12a" or "99999999999",
            // fall back to default.
            Integer.parseInt(this)
        } catch (ex: Exception) {
            default
        }
    }
}

/**
 * Parse specific substring ("CatId={CatId}")
 */
fun String.replaceCatId(catId: String): String {
    // The braces are escaped as regex literals, e.g. "x?CatId={CatId}" with "7" becomes
    // "x?CatId=7".
    return "CatId=\\{CatId\\}".toRegex().replace(this, "CatId=$catId")
}

@Suppress("DEPRECATION")
fun String.toHtml(): Spanned {
    // FROM_HTML_MODE_COMPACT requires API 24 (N). Older devices use the deprecated single-argument
    // overload.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(this)
    }
}
