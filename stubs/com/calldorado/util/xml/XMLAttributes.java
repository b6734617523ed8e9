package com.calldorado.util.xml;

import android.content.Context;

/**
 * Stand-in for the SDK's layout attributes from the server (com.calldorado.util.xml.XMLAttributes):
 * the server replacement sends none.
 */
public class XMLAttributes {

    public static XMLAttributes getInstance(Context context) {
        return new XMLAttributes();
    }

    public void setXml(Context context, CalldoradoXML xml) {
    }

    public void parseXML(CalldoradoXML xml) {
    }
}
