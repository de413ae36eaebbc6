/*
 * Maps XML onto objects by reflection, and maps objects back to XML. Each fromXML overload turns
 * its input into a DOM tree, then getNodeObject creates an instance of the target class and fills
 * its public fields from descendant elements whose tag equals the field name. Primitive and String
 * fields go through putValue, and other field types are built by recursing into getNodeObject.
 * toXML walks the declared fields in the other direction and writes one element per value, nesting
 * each object under its class simple name. Apart from the target class in obj, no state is kept
 * between calls.
 */
package com.nd.vast.xml

import java.io.ByteArrayInputStream
import java.lang.reflect.Field
import java.net.URL
import java.util.Scanner
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/**
 * obj is the root type that every fromXML call builds. It is a var, so it can be swapped between
 * calls.
 */
class XMLParser<T>(var obj: Class<T>) {

    @Suppress("UNCHECKED_CAST")
    private fun <A> getNodeObject(element: Element, myObj: Class<A>): A {
        // newInstance needs an accessible no-argument constructor, and any exception it throws
        // reaches the caller.
        val response: A = myObj.newInstance()
        // fields returns only public fields, inherited ones included, so non-public fields are
        // left at their constructor values.
        for (f in myObj.fields) {
            if (isNativeObject(f)) {
                putValue(f, response, element)
            } else {
                // getElementsByTagName searches every descendant, not only direct children, so a
                // nested element with the same tag also matches.
                val list = getData(element.getElementsByTagName(f.name))
                if (f.type.isArray) {
                    // The array is sized to the number of matching elements before it is filled;
                    // for example, three matching elements give a component array of length 3.
                    val arr = java.lang.reflect.Array.newInstance(f.type.componentType, list.size) as Array<Any>
                    list.iterator().withIndex().forEach {
                        if (f.type.isArray) {
                            arr[it.index] = getNodeObject(it.value, f.type.componentType as Class<Any>)
                            f.set(response, arr)
                        }
                    }
                } else {
                    // Each match is assigned to the same field in turn, so the last match in
                    // document order is the one that remains.
                    list.iterator().forEach {
                        f.set(response, getNodeObject(it, f.type as Class<Any>))
                    }
                }
            }
        }
        return response
    }

    @Suppress("UNCHECKED_CAST")
    private fun <A> putValue(f: Field, obj: A, value: Element): A {

        val type = f.type
        // Values are found by tag name on descendants, the same way as in getNodeObject.
        val dataList = getData(value.getElementsByTagName(f.name))

        when {
            type == Char::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Char>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toCharArray()[index] }
                        f.set(obj, arr)
                    }
                    else -> {
                        // Only the first character of the text is stored, and again the last
                        // matching element wins.
                        dataList.forEach { f.setChar(obj, it.textContent[0]) }
                    }
                }
            }
            type == Int::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Int>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toInt() }
                        f.set(obj, arr)
                    }
                    else -> {
                        dataList.forEach{
                            // This branch trims the text before parsing, so the value " 42 " gives
                            // 42. The Short, Long, Float and Double branches do not trim here.
                            f.setInt(obj, it.textContent.trim().toInt())
                        }
                    }
                }
            }
            type == Short::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Short>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toShort() }
                        f.set(obj, arr)
                    }
                    else -> dataList.forEach { f.setShort(obj, it.textContent.toShort()) }
                }
            }
            type == Long::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Long>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toLong() }
                        f.set(obj, arr)
                    }
                    else -> {
                        dataList.forEach { f.setLong(obj, it.textContent.toLong()) }
                    }
                }
            }
            type == Boolean::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Boolean>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toBoolean() }
                        f.set(obj, arr)
                    }
                    else -> {
                        // toBoolean yields true only for "true" in any letter case; any other text
                        // gives false.
                        dataList.forEach { f.setBoolean(obj, it.textContent.toBoolean()) }
                    }
                }
            }
            type == Float::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Float>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toFloat() }
                        f.set(obj, arr)
                    }
                    else -> {
                        dataList.forEach { f.setFloat(obj, it.textContent.toFloat()) }
                    }
                }
            }
            type == Double::class.javaPrimitiveType -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<Double>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent.toDouble() }
                        f.set(obj, arr)
                    }
                    else -> {
                        dataList.forEach { f.setDouble(obj, it.textContent.toDouble()) }
                    }
                }
            }
            String::class.java == type -> {
                when {
                    f.type.isArray -> {
                        val arr = arrayOfNulls<String>(dataList.size)
                        dataList.forEachIndexed { index, element ->  arr[index] = element.textContent }
                        f.set(obj, arr)
                    }
                    // When no element has the field's name, a String field falls back first to an
                    // attribute of that name on the current element. If there is none, it falls
                    // back to the element's whole text, but only when the field is named
                    // "content".
                    dataList.size == 0 -> {
                        when {
                            value.hasAttribute(f.name) -> f.set(obj, value.getAttribute(f.name))
                            f.name == "content" -> {
                                f.set(obj, value.textContent)
                            }
                        }
                    }
                    else -> {
                        dataList.forEach { f.set(obj, it.textContent) }
                    }
                }
            }
        }
        return obj
    }

    private fun getData(list: NodeList):Array<Element>{
        // The array is built eagerly, so callers can count and index the matches. The cast holds
        // because getElementsByTagName returns only element nodes.
        val mutableList = Array(list.length){list.item(it) as Element}
        return mutableList
    }

    private fun isNativeObject(f: Field):Boolean{
        // Array types never match here, because an int array field's type is int[] and not int.
        when(f.type){
            Char::class.javaPrimitiveType ->{
                return true
            }
            Int::class.javaPrimitiveType ->{
                return true
            }
            Short::class.javaPrimitiveType ->{
                return true
            }
            Long::class.javaPrimitiveType->{
                return true
            }
            Float::class.javaPrimitiveType ->{
                return true
            }
            Double::class.javaPrimitiveType->{
                return true
            }
            Boolean::class.javaPrimitiveType->{
                return true
            }
            String::class.java -> {
                return true
            }
            else -> return false
        }
    }

    private fun openTag(tagName: String):String{
        return "<$tagName>"
    }

    private fun closeTag(tagName: String):String{
        return "</$tagName>"
    }

    private fun escapeText(value: String): String {
        // The ampersand is replaced first so that the entities made by the next two replacements
        // are not escaped again; for example, "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }

    private fun newFactory(): DocumentBuilderFactory {
        // A fresh factory is made on every parse, so no parser configuration is shared between
        // calls.
        val factory = DocumentBuilderFactory.newInstance()
        // Keep the parser from loading external entities and DTDs where it supports these features
        listOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        ).forEach {
            try {
                factory.setFeature(it, false)
            } catch (e: ParserConfigurationException) {
                // feature not supported by this parser
            }
        }
        return factory
    }

    fun fromXML(url: URL): T{
        var text = ""
        Scanner(url.openStream()).use { scanner ->
            // nextLine drops line breaks, so each line is joined back with one.
            while(scanner.hasNext()){
                // String concatenation copies the text on every line, so the cost grows with the
                // square of the line count.
                text += scanner.nextLine() + "\n"
            }
        }
        // The collected text goes through the String overload, which encodes it as UTF-8 before
        // parsing.
        return fromXML(text)
    }

    fun fromXML(byteArray: ByteArray):T{
        val factory = newFactory()
        val builder = factory.newDocumentBuilder()
        val document = builder.parse(ByteArrayInputStream(byteArray))
        // normalize merges adjacent text nodes and removes empty ones below the root before the
        // fields are read.
        document.documentElement.normalize()
        return getNodeObject(document.documentElement, obj)
    }

    fun fromXML(xml: String): T{
        val factory = newFactory()
        val builder = factory.newDocumentBuilder()
        // Kotlin's toByteArray defaults to UTF-8, so the parser decodes the bytes from that
        // encoding unless the XML declaration says otherwise.
        val document = builder.parse(ByteArrayInputStream(("" + xml).toByteArray()))
        document.documentElement.normalize()
        return getNodeObject(document.documentElement, obj)
    }

    fun toXML(obj: Any): String{
        // declaredFields covers this class's fields of every visibility but not inherited ones,
        // which differs from the public fields that getNodeObject fills.
        val fields = obj.javaClass.declaredFields
        var str = "\n"
        str += openTag(obj.javaClass.simpleName)
        str += "\n"
        fields.forEach { f ->
            // an element or attribute the document left out is not written
            if (f.get(obj) == null) return@forEach
            // Primitive and String values become leaf elements, and any other value is written out
            // through a recursive call.
            if(isNativeObject(f)){
                when{
                    f.type.isArray -> {
                        val values = f.get(obj) as Array<*>
                        values.forEach {
                            str+="\n"
                            str += openTag(f.name)
                            str += escapeText(it.toString())
                            str += closeTag(f.name)
                            str+="\n"
                        }
                    }
                    else -> {
                        str += "\n"
                        str += openTag(f.name)
                        str += escapeText(f.get(obj).toString())
                        str += closeTag(f.name)
                        str += "\n"
                    }
                }
            }else {
                when {
                    f.type.isArray -> {
                        val array = f.get(obj) as Array<*>
                        // Each nested object opens with its own class simple name, not with the
                        // field name.
                        array.forEach { str += toXML(it as Any) }
                    }
                    else -> {
                        str += toXML(f.get(obj))
                    }
                }
            }
        }
        str += "\n"
        str += closeTag(obj.javaClass.simpleName)
        // Doubled line breaks from adjacent pieces are collapsed. For a class Ad with an int field
        // id of 5, "\n<Ad>\n\n<id>5</id>\n\n</Ad>" becomes "\n<Ad>\n<id>5</id>\n</Ad>".
        return str.replace("\n\n","\n")
    }
}
