/*
 * Both the constructor and handleTag are empty, and the context argument is not stored.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html 自定义标签处理：内容中没有需要特殊处理的标签，未知标签只保留其文字。
 */
public class MyTagHandler implements Html.TagHandler {
    public MyTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
