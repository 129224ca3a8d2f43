/*
 * Exercises the static helpers of GraphUtils. These are the typed property getters on a
 * GraphObject, each with its own answer for missing, empty, null and badly typed values. Other
 * tests build users and converted lists from the graph, parse a Response into a list or one object
 * by a reflected result type, and compute a hex HMAC-SHA256. The last group covers joining
 * iterators and formatting string resources.
 */
package com.c.a.a.util;

import static com.c.a.a.util.GraphUtils.*;
import static org.junit.Assert.*;

import com.c.a.a.callback.AbstractCallback;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraphUtilsTest {
    /**
     * org.json accepts unquoted keys and single quotes, which keeps the fixtures short.
     */
    static GraphObject graph(String json) throws Exception {
        return new GraphObject(new JSONObject(json));
    }

    /**
     * A plain class whose id comes from the graph object's id property; the parsing tests expect
     * parseResponse to build it from each element or from the single object.
     */
    public static class Item {
        final Object id;

        Item(Object id) {
            this.id = id;
        }

        public static Item create(GraphObject obj) {
            return new Item(obj.getProperty("id"));
        }
    }

    /**
     * Fixes AbstractCallback's type argument to List<Item>, so getResultType reads that type from
     * the direct superclass.
     */
    static class Items extends AbstractCallback<List<Item>> {
    }

    @Test
    public void typedGettersFollowTheirNullEmptyAndBadValueRules() throws Exception {
        // The fixture covers an empty string (e), a numeric string (f), a value beyond int range
        // (big), differently cased booleans (t, no) and a nested object.
        GraphObject o = graph("{s:'x', n:5, e:'', f:'1.5', big:3000000000, t:'TRUE', no:'yes', nest:{k:'v'}}");
        assertEquals("x", getStringProperty(o, "s"));
        // A missing key gives the string "null" from the string getters, not a null reference.
        assertEquals("null", getStringProperty(o, "missing"));
        assertEquals("v", getNestedString(o, "nest", "k"));
        assertEquals("null", getNestedString(o, "nest", "missing"));
        // A missing parent object gives a real null.
        assertNull(getNestedString(o, "missing", "k"));
        assertEquals(Long.valueOf(3000000000L), getLongProperty(o, "big"));
        // The string "1.5" is not a whole number, so the long getter gives null.
        assertNull(getLongProperty(o, "f"));
        assertEquals(Integer.valueOf(5), getIntegerProperty(o, "n"));
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so the integer getter gives null
        // instead of a wrapped value.
        assertNull(getIntegerProperty(o, "big"));
        // "TRUE" reads as true regardless of case, while any other text, such as "yes", reads as
        // false.
        assertEquals(Boolean.TRUE, getBooleanProperty(o, "t"));
        assertEquals(Boolean.FALSE, getBooleanProperty(o, "no"));
        assertEquals(Double.valueOf(1.5), getDoubleProperty(o, "f"));
        assertEquals("v", getGraphObjectProperty(o, "nest").getProperty("k"));
        assertNull(getGraphObjectProperty(o, "missing"));
        // Empty text and a missing key both give null for every non-string getter.
        for (String key : new String[] {"e", "missing"}) {
            assertNull(getLongProperty(o, key));
            assertNull(getIntegerProperty(o, key));
            assertNull(getBooleanProperty(o, key));
            assertNull(getDoubleProperty(o, key));
        }
        // A null graph object gives null from every getter.
        assertNull(getStringProperty(null, "s"));
        assertNull(getNestedString(null, "nest", "k"));
        assertNull(getLongProperty(null, "n"));
        assertNull(getIntegerProperty(null, "n"));
        assertNull(getBooleanProperty(null, "t"));
        assertNull(getDoubleProperty(null, "f"));
        assertNull(getGraphObjectProperty(null, "nest"));
        try {
            // Non-numeric text makes the double getter throw rather than return null.
            getDoubleProperty(o, "s");
            throw new AssertionError();
        } catch (NumberFormatException expected) {
        }
        try {
            // Reading through a string property as if it held an object throws ClassCastException.
            getNestedString(o, "s", "k");
            throw new AssertionError();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void usersAndObjectListsAreBuiltFromTheGraph() throws Exception {
        GraphObject o = graph("{from:{id:'7', name:'Bo'}, data:[{id:1}, {}]}");
        // getUserProperty builds a UserInfo carrying id and name.
        UserInfo from = (UserInfo) getUserProperty(o, "from");
        assertEquals("7 Bo", from.id + " " + from.name);
        // An object without fields still gives a UserInfo, with both fields null.
        UserInfo none = (UserInfo) toUser(graph("{}"));
        assertEquals("null null", none.id + " " + none.name);
        assertNull(getUserProperty(o, "missing"));

        GraphObjectConverter<Object> ids = new GraphObjectConverter<Object>() {
            public Object convert(GraphObject obj) {
                return obj.getProperty("id");
            }
        };
        // Each array element goes through the converter, so the element without an id becomes a
        // null entry.
        assertEquals(Arrays.asList(1, null), getObjectList(o, "data", ids));
        // A missing key or a null object gives an empty list, not null.
        assertTrue(getObjectList(o, "missing", ids).isEmpty());
        assertTrue(getObjectList(null, "data", ids).isEmpty());
    }

    @Test
    public void responsesParseIntoListsOrPlainClasses() throws Exception {
        Response list = new Response(graph("{data:[{id:'a'}, {id:'b'}]}"), null);
        Response one = new Response(graph("{id:'c'}"), null);
        assertEquals("b", getGraphObjects(list, GraphObject.class).get(1).getProperty("id"));
        // A response without a data array gives null.
        assertNull(getGraphObjects(one, GraphObject.class));
        assertNull(getGraphObjects(new Response(null, null), GraphObject.class));

        // The reflected List<Item> type makes parseResponse convert every data element.
        Type items = new Items().getResultType();
        List<Item> parsed = parseResponse(list, items);
        assertEquals("a b", parsed.get(0).id + " " + parsed.get(1).id);
        assertEquals("c", GraphUtils.<Item>parseResponse(one, Item.class).id);
        // A list type with a single-object response, a Map type and String.class all give null.
        assertNull(parseResponse(one, items));
        assertNull(parseResponse(list, new AbstractCallback<Map<String, Item>>() { }.getResultType()));
        assertNull(parseResponse(one, String.class));
        try {
            // One subclass further down, the generic superclass is no longer parameterized, and
            // getResultType throws ClassCastException.
            new Items() { }.getResultType();
            throw new AssertionError();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void hmacJoinAndStrings() {
        // The digest comes back as lowercase hex.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                hmacSha256("key", "The quick brown fox jumps over the lazy dog"));
        // An empty key gives null.
        assertNull(hmacSha256("", "message"));

        // A null iterator gives null and an empty one gives ""; null elements add empty text
        // between separators, so [a, null, b] gives "a,,b".
        assertNull(join(null, ","));
        assertEquals("", join(Arrays.asList().iterator(), ","));
        assertEquals("", join(Arrays.asList((Object) null).iterator(), ","));
        assertEquals("a,,b", join(Arrays.asList("a", null, "b").iterator(), ","));
        assertEquals(",b", join(Arrays.asList(null, "b").iterator(), ","));

        StringResource text = new StringResource() {
            public String getText() {
                return "%.1f%%";
            }
        };
        // resolve returns the resource text untouched, so "%%" stays doubled.
        assertEquals("%.1f%%", Strings.resolve(text));
        // format applies String.format: "%.1f%%" with 2.5 gives "2.5%".
        assertEquals("2.5%", Strings.format(text, 2.5));
        // Null arguments leave the template unformatted.
        assertEquals("%.1f%%", Strings.format(text, (Object[]) null));
    }
}
