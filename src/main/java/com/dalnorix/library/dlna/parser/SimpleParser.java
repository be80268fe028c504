/*
 * Reads an XML document, from a stream as UTF-8 or from a string, with Android's pull parser and
 * collects each arg element into a map of strings. Both typed entry points build a parser and hand
 * it to the protected final parse, which walks events to the end of the document. The
 * Object-returning parse overloads only delegate to them.
 */
package com.dalnorix.library.dlna.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleParser {
  public Object parse(InputStream is) throws IOException, XmlPullParserException {
    return parseStream(is);
  }

  public Object parse(String xml) {
    return parseString(xml);
  }

  public Map<String, String> parseStream(InputStream is) throws IOException, XmlPullParserException {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    xmlPullParser.setInput(is, "utf-8");
    return parse(xmlPullParser);
  }

  public Map<String, String> parseString(String xml) {
    try {
      XmlPullParser xmlPullParser = Xml.newPullParser();
      xmlPullParser.setInput(new StringReader(xml));
      return parse(xmlPullParser);
    } catch (Throwable t) {
      // The string path declares no checked exceptions, so parser and I/O failures escape through
      // rethrow unchanged; the throw keyword only satisfies the compiler, since rethrow itself
      // never returns.
      throw rethrow(t);
    }
  }

  protected final Map<String, String> parse(XmlPullParser xpp) throws IOException, XmlPullParserException {
    Map<String, String> result = new HashMap<>();
    int evtType = xpp.getEventType();
    while (evtType != XmlPullParser.END_DOCUMENT) {
      String tagName = xpp.getName();
      switch (evtType) {
      case XmlPullParser.START_TAG:
        if ("arg".equals(tagName)) {
          // Attributes are taken by position, not by name: the first becomes the key and the
          // second the value, so an arg with name a and value 1 gives a→1. A repeated key
          // overwrites the earlier entry, and an arg with fewer than two attributes is an index
          // out of range for XmlPullParser.
          result.put(xpp.getAttributeValue(0), xpp.getAttributeValue(1));
        }
        break;
      default:
        break;
      }
      // next() also reports text and end tags, and only START_TAG is acted on, so other elements
      // are skipped while arg elements nested inside them are still read.
      evtType = xpp.next();
    }
    return result;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
