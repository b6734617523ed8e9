package com.calldorado.util.xml;

/**
 * Stand-in for the SDK server's layout XML (com.calldorado.util.xml.CalldoradoXML).
 */
public class CalldoradoXML {

    public int getRet() {
        return 1;
    }
}
