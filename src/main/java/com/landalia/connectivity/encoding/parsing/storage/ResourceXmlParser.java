package com.landalia.connectivity.encoding.parsing.storage;

import android.util.SparseArray;
import android.util.Xml;

import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition;
import com.landalia.connectivity.encoding.model.resource.definition.ParentDefinition;
import com.landalia.connectivity.encoding.model.resource.definition.ParentType;
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition;
import com.landalia.connectivity.encoding.model.resource.definition.ResourceType;
import com.landalia.connectivity.encoding.model.resource.definition.ResourceTypeDefinition;
import com.landalia.connectivity.encoding.model.resource.definition.Unit;
import com.landalia.connectivity.encoding.model.resource.definition.ValueType;
import com.landalia.connectivity.encoding.util.XmlParseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class used to decode a resource file formatted as an XML document.
 */
public class ResourceXmlParser {

    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_ELEMENTS = "elements";
    private static final String TAG_ELEMENT = "element";
    private static final String TAG_ENUMERATIONS = "enumerations";
    private static final String TAG_ENUMERATION = "enumeration";
    private static final String TAG_RESOURCES = "resources";
    private static final String TAG_RESOURCE = "resource";
    private static final String TAG_PARENT = "parent";
    private static final String TAG_PROPERTIES = "properties";
    private static final String TAG_VALUE_TYPE = "value_type";
    private static final String TAG_GROUP_RESOURCE = "group";
    private static final String TAG_NESTED_HRIDS = "nested_hrids";
    private static final String TAG_NESTED_HRID = "nested_hrid";

    /**
     * The XML attribute value for the resource name ("name" in XML).
     */
    private static final String ATTRIBUTE_NAME = "name";

    /**
     * The XML attribute value for the resource type ("type" in XML).
     */
    private static final String ATTRIBUTE_TYPE = "type";

    /**
     * The XML attribute value for the resource hrid ("hrid" in XML).
     */
    private static final String ATTRIBUTE_HRID = "hrid";

    /**
     * The XML attribute value for the resource units of measurement ("unit" in XML).
     */
    private static final String ATTRIBUTE_UNIT = "unit";

    /**
     * The XML attribute value for the resource exponent ("exp" in XML).
     */
    private static final String ATTRIBUTE_EXP = "exp";

    /**
     * The XML attribute value for the resource minimum value ("min" in XML).
     */
    private static final String ATTRIBUTE_MIN = "min";

    /**
     * The XML attribute value for the resource maximum value ("max" in XML).
     */
    private static final String ATTRIBUTE_MAX = "max";

    /**
     * The XML attribute value for the element value ("value" in XML).
     */
    private static final String ATTRIBUTE_VALUE = "value";

    /**
     * The XML root tag name. Indicates that the resources file uses the HiDaMo format.
     */
    private static final String ROOT_TAG = "hidamo";

    public void parse(InputStream in, List<ResourceDefinition> resourceDefinitions,
            List<GroupResourceDefinition> groupResourceDefinitions,
            Map<ResourceType, SparseArray<String>> enumerations)
            throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();

            // Disable namespace-awareness.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);

            // Move the parser ahead to reach the root tag.
            parser.nextTag();
            readResources(parser, resourceDefinitions, groupResourceDefinitions, enumerations);
        } finally {
            // The stream is closed here even when parsing throws, so callers must not reuse it.
            in.close();
        }
    }

    private void readResources(XmlPullParser parser,
            List<ResourceDefinition> resourceDefinitions,
            List<GroupResourceDefinition> groupResourceDefinitions,
            Map<ResourceType, SparseArray<String>> enumerations)
            throws XmlPullParserException, IOException {
        XmlParseUtil.requireStartTag(parser, ROOT_TAG);
        int eventType = parser.next();

        // Loops over the children of the root until the root's end tag. Any tag not named
        // resources or enumerations is skipped as a whole subtree.
        while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                eventType = parser.next();
                continue;
            }

            String tagName = parser.getName();
            // Section names are compared case-insensitively, while the tags inside a section are
            // matched by exact case.
            if (TAG_RESOURCES.equalsIgnoreCase(tagName)) {
                int resourceNodeEvent = parser.next();

                // The inner loop stops at the end tag of the resources section. Each child parser
                // below returns positioned on its own end tag, and the following next() moves past
                // it.
                while (resourceNodeEvent != XmlPullParser.END_TAG
                        && resourceNodeEvent != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        resourceNodeEvent = parser.next();
                        continue;
                    }

                    String resourceTag = parser.getName();

                    switch (resourceTag) {
                        case TAG_RESOURCE:
                            // Go to the resource parsing method.
                            resourceDefinitions.add(parseResourceDefinition(parser));
                            break;

                        case TAG_GROUP_RESOURCE:
                            // Go to the group resource parsing method.
                            groupResourceDefinitions.add(parseGroupResourceDefinition(parser));
                            break;

                        default:
                            XmlParseUtil.skip(parser);
                            break;
                    }
                }
            } else if (TAG_ENUMERATIONS.equalsIgnoreCase(tagName)) {
                parseEnumerations(parser, enumerations);
            } else {
                XmlParseUtil.skip(parser);
            }

            // Steps past the end tag of the section just handled, so that this END_TAG does not
            // end the root loop.
            eventType = parser.next();
        }
    }

    /**
     * Parses an instance of the resource XML node.
     */
    private ResourceDefinition parseResourceDefinition(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        XmlParseUtil.requireStartTag(parser, TAG_RESOURCE);

        // Initialize all fields required for parsing.
        ValueType valueType = ValueType.NONE;
        String description = "";
        ParentDefinition parentDefinition = null;
        ResourceTypeDefinition resourceTypeDefinition = null;

        // Attributes must be read while the parser is still on the start tag, before the loop
        // below advances it.
        String name = parseName(parser);
        // Throws NumberFormatException if the hrid attribute is missing or not numeric, which
        // aborts the whole parse.
        Integer hrid = parseHrid(parser);
        ResourceType resourceType = ResourceType.Companion.create(parseType(parser));

        while (true) {
            int event = parser.next();
            // The first END_TAG reached at this depth is the closing resource tag, because every
            // child node is consumed fully by its handler.
            if (event == XmlPullParser.END_TAG) {
                break;
            }

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tagName = parser.getName();

            switch (tagName) {
                case TAG_DESCRIPTION:
                    description = parseDescription(parser);
                    break;

                case TAG_PARENT:
                    parentDefinition = parseParentDefinition(parser);
                    break;

                case TAG_PROPERTIES:
                    resourceTypeDefinition = parseResourceTypeDefinition(parser);
                    break;

                case TAG_VALUE_TYPE:
                    String valueTypeText = XmlParseUtil.readTextTag(parser, TAG_VALUE_TYPE);
                    valueType = ValueType.create(valueTypeText);
                    break;

                default:
                    XmlParseUtil.skip(parser);
                    break;
            }
        }

        return new ResourceDefinition(name,
                hrid,
                resourceType,
                description,
                parentDefinition,
                resourceTypeDefinition,
                valueType);
    }

    /**
     * Parses an instance of the GroupResource XML node.
     */
    private GroupResourceDefinition parseGroupResourceDefinition(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        XmlParseUtil.requireStartTag(parser, TAG_GROUP_RESOURCE);

        // Initialize the class fields to be later fed in a GroupResourceDefinition.
        String description = "";
        List<Integer> nestedHrids = new ArrayList<>();

        // Parse the information belonging to the attribute of the node.
        String name = parseName(parser);
        Integer hrid = parseHrid(parser);

        // Parse the info belonging to the children of the node.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            switch (tagName) {
                case TAG_DESCRIPTION:
                    // Sets the description for the description tag.
                    description = parseDescription(parser);
                    break;

                case TAG_NESTED_HRIDS:
                    // A later nested_hrids node replaces the earlier list rather than adding to
                    // it.
                    nestedHrids = readNestedHrids(parser);
                    break;

                default:
                    XmlParseUtil.skip(parser);
                    break;
            }
        }

        // Create the object and return it.
        return new GroupResourceDefinition(name, hrid, description, nestedHrids);
    }

    /**
     * Decodes all enumerations in the XML document.
     */
    private void parseEnumerations(XmlPullParser parser, Map<ResourceType, SparseArray<String>> enumerations)
            throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            // Children other than enumeration are not skipped, so their own children are walked at
            // this same level and any nested END_TAG ends the loop early.
            if (TAG_ENUMERATION.equalsIgnoreCase(tagName)) {
                // A later enumeration that maps to the same ResourceType replaces the earlier one
                // in the map.
                enumerations.put(ResourceType.Companion.create(parseName(parser)),
                                 readEnumElements(parser));
            }
        }
    }

    /**
     * Parses an instance of the Parent XML node.
     */
    private ParentDefinition parseParentDefinition(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        XmlParseUtil.requireStartTag(parser, TAG_PARENT);
        String name = parseName(parser);
        ParentType type = ParentType.getEnum(parseType(parser));
        // A parent node must be empty. Any child element or text makes requireEndTag fail.
        parser.nextTag();
        XmlParseUtil.requireEndTag(parser, TAG_PARENT);
        return new ParentDefinition(name, type);
    }

    /**
     * Parses an instance of the Properties XML node.
     */
    private ResourceTypeDefinition parseResourceTypeDefinition(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        XmlParseUtil.requireStartTag(parser, TAG_PROPERTIES);
        // Missing min or max attributes yield null strings.
        String min = parser.getAttributeValue(null, ATTRIBUTE_MIN);
        String max = parser.getAttributeValue(null, ATTRIBUTE_MAX);
        Integer exp = getExp(parser);
        String unitText = parser.getAttributeValue(null, ATTRIBUTE_UNIT);
        Unit unit = Unit.create(unitText);
        // Like parent, a properties node must have no content between its start and end tags.
        parser.nextTag();
        XmlParseUtil.requireEndTag(parser, TAG_PROPERTIES);
        return new ResourceTypeDefinition(min, max, exp, unit);
    }

    /**
     * Obtains the name of a node.
     */
    private String parseName(XmlPullParser parser) {
        return parser.getAttributeValue(null, ATTRIBUTE_NAME);
    }

    /**
     * Obtains the hrid of a node.
     */
    private Integer parseHrid(XmlPullParser parser) {
        return Integer.parseInt(parser.getAttributeValue(null, ATTRIBUTE_HRID));
    }

    /**
     * Obtains the description of a node.
     */
    private String parseDescription(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // e.g. <description>MyDescription</description>
        return XmlParseUtil.readTextTag(parser, TAG_DESCRIPTION);
    }

    /**
     * Obtains the type of a node.
     */
    private String parseType(XmlPullParser parser) {
        return parser.getAttributeValue(null, ATTRIBUTE_TYPE);
    }

    /**
     * Decodes the NestedHrids node in the XML file.
     * Returns a List of all the hrids present in a Group resource.
     */
    private List<Integer> readNestedHrids(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        List<Integer> hrids = new ArrayList<>();
        XmlParseUtil.requireStartTag(parser, TAG_NESTED_HRIDS);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String nestedTag = parser.getName();
            if (nestedTag.equals(TAG_NESTED_HRID)) {
                hrids.add(readHrid(parser));
            } else {
                XmlParseUtil.skip(parser);
            }
        }

        return hrids;
    }

    /**
     * Decodes all the Elements nodes contained in an Enumerations node.
     * Returns an sparse array with pairs of values and description.
     */
    private SparseArray<String> readEnumElements(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        SparseArray<String> enumerationElementMap = new SparseArray<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // Only an elements child is read. Other child tags are not skipped, so their END_TAG
            // ends the outer loop.
            if (TAG_ELEMENTS.equalsIgnoreCase(parser.getName())) {
                XmlParseUtil.requireStartTag(parser, TAG_ELEMENTS);

                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    final String elementName = parser.getName();
                    if (elementName.equals(TAG_ELEMENT)) {
                        final String description = parseName(parser);
                        // Throws if the value attribute is missing or not an integer. A duplicate
                        // value overwrites the earlier description in the array.
                        final int value = Integer.parseInt(
                                parser.getAttributeValue(null, ATTRIBUTE_VALUE));

                        enumerationElementMap.put(value, description);
                        // Consumes the rest of the element node so the loop resumes after its end
                        // tag.
                        XmlParseUtil.skip(parser);
                    }
                }
            }
        }

        return enumerationElementMap;
    }

    /**
     * Obtains the hrid of a node.
     */
    private Integer readHrid(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String hridText = XmlParseUtil.readTextTag(parser, TAG_NESTED_HRID);
        return Integer.parseInt(hridText);
    }

    /**
     * Obtains the exponent of a node.
     */
    private Integer getExp(XmlPullParser parser) {
        String exponentText = parser.getAttributeValue(null, ATTRIBUTE_EXP);

        Integer exp;
        try {
            // A missing or non-numeric exp becomes 0. valueOf(null) throws NumberFormatException,
            // which is caught here.
            exp = Integer.valueOf(exponentText);
        } catch (NumberFormatException e) {
            exp = 0;
        }
        return exp;
    }
}
