package com.landalia.connectivity.encoding.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper methods for XML parsing.
 */
public class XmlParseUtil {

  /**
   * A null namespace in require matches any namespace, so only the event type and tag name are
   * checked.
   */
  private static final String NS = null; // no namespace

  /**
   * Requires a start tag to be present.
   *
   * @param parser XML parser.
   * @param name Name of the start tag.
   * @throws IOException for IO errors
   * @throws XmlPullParserException parsing errors
   */
  public static void requireStartTag(XmlPullParser parser, String name)
      throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, NS, name);
  }

  /**
   * Requires a end tag to be present.
   *
   * @param parser XML parser.
   * @param name Name of the end tag.
   * @throws IOException for IO errors
   * @throws XmlPullParserException parsing errors
   */
  public static void requireEndTag(XmlPullParser parser, String name)
      throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.END_TAG, NS, name);
  }

  /**
   * Parses a tag with a text value.
   * It requires the starting and closing tag to be present.
   *
   * @param parser XML parser.
   * @param name Name of the tag.
   * @return Text value inside the tag.
   * @throws IOException for IO errors
   * @throws XmlPullParserException parsing errors
   */
  public static String readTextTag(XmlPullParser parser, String name)
      throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, NS, name);
    // Leaves the parser on the end tag, which the next require checks.
    String text = readCurrentTextTag(parser);
    parser.require(XmlPullParser.END_TAG, NS, name);
    return text;
  }

  private static String readCurrentTextTag(XmlPullParser parser)
      throws IOException, XmlPullParserException {
    String text = "";
    // An element with no text returns an empty string and the parser is already on its end tag;
    // text followed by a child element makes nextTag throw.
    if (parser.next() == XmlPullParser.TEXT) {
      text = parser.getText();
      parser.nextTag();
    }
    return text;
  }

  /**
   * Skip over tags until the closing tag is reached.
   *
   * @param parser XML parser.
   * @throws IOException for IO errors
   * @throws XmlPullParserException parsing errors
   * @throws IllegalStateException event type different from START_TAG
   */
  public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
    // Counts open elements so nested children are skipped whole; the loop ends on the matching end
    // tag of the starting element.
    int depth = 1;
    while (depth != 0) {
      // Text and other events leave the depth unchanged.
      switch (parser.next()) {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }

}
