/*
 * Static helpers that turn Facebook SDK graph responses and objects into typed values and model
 * objects. parseResponse works by reflection on a target Type: for List types it takes the data
 * array through getGraphObjects and maps each item with the element class's static
 * create(GraphObject); for a plain class it calls create on the whole response object. The typed
 * property getters share one pattern: a null object or a missing or empty property gives null;
 * otherwise the value's string form is parsed. It also offers HMAC-SHA256 hex signing and an
 * iterator join.
 */
package com.c.a.a.util;

import com.social.graph.client.model.User;
import com.facebook.Response;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class GraphUtils {

    /**
     * String.valueOf on a null Object returns "null", so a missing id or name becomes the text
     * "null" rather than null.
     */
    public static User toUser(final GraphObject obj){
        final String id = String.valueOf(obj.getProperty("id"));
        final String name = String.valueOf(obj.getProperty("name"));

        return new UserInfo(name, id);
    }

    /**
     * Returns null when any reflective step throws, such as a missing create method, and also when
     * the type is parameterized but its raw type is not List.
     */
    public static <T> T parseResponse(final Response resp, final Type type){
        try {
            if (type instanceof ParameterizedType) {
                final ParameterizedType pt = (ParameterizedType) type;
                final String name = ((Class<?>) (pt.getRawType())).getName();

                // Only the raw type name is compared, so List<Foo> matches but ArrayList<Foo> does
                // not.
                if (name.equals(List.class.getName())) {
                    final List<GraphObject> list = GraphUtils.getGraphObjects(resp, GraphObject.class);

                    final Class<?> clazz = ((Class<?>) ((pt.getActualTypeArguments())[0]));

                    // Each element class must declare a public static create(GraphObject);
                    // invoking with a null receiver works only because the method is static.
                    final Method method = clazz.getMethod("create", new Class[]{GraphObject.class});

                    final List<Object> result = new ArrayList<Object>();
                    for(final GraphObject o : list){
                        result.add(method.invoke(null, o));
                    }

                    return (T)result;
                }
            }else{
                final GraphObject obj = resp.getGraphObject();
                return (T)((Class<?>) type).getMethod("create", new Class[]{GraphObject.class}).invoke(null, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringProperty(final GraphObject obj, final String key){
        // A present object with no value for the key yields the string "null", not null.
        return obj == null ? null : String.valueOf(obj.getProperty(key));
    }

    public static String getNestedString(final GraphObject obj, final String key, final String key2){
        if (obj == null) {
            return null;
        }

        // The nested value must be a JSONObject; any other type throws ClassCastException to the
        // caller.
        final JSONObject json = (JSONObject) obj.getProperty(key);
        return (json == null) ? null : String.valueOf(json.opt(key2));
    }

    public static String hmacSha256(final String key, final String message){
        try {
            final Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // Both the key and, below, the message are encoded with the platform default charset.
            final SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            final byte[] hash = sha256_HMAC.doFinal(message.getBytes());

            final StringBuilder sb = new StringBuilder(hash.length * 2);
            final Formatter formatter = new Formatter(sb);
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, e.g. -1 formats as ff, so a 32-byte
                // digest gives 64 characters.
                formatter.format("%02x", b);
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error(GraphUtils.class, "Failed to create sha256", e);
            return null;
        }
    }

    /**
     * Always returns a list, empty when base is null or the property is absent or empty; whatever
     * the converter returns is added, null included.
     */
    public static <T> List<T> getObjectList(final GraphObject base,
                                            final String propertyName,
                                            final GraphObjectConverter<T> creator) {
        final List<T> list = new ArrayList<T>();

        if (base != null) {
            final GraphObjectList<GraphObject> data = base.getPropertyAsList(propertyName, GraphObject.class);
            if (data != null && data.size() != 0) {
                final ListIterator<GraphObject> iter = data.listIterator();
                while (iter.hasNext()) {
                    final T t = creator.convert(iter.next());
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * Returns null rather than an empty list when the response has no multi-result or no data
     * array; parseResponse's loop then throws and lands in its catch.
     */
    public static <T extends GraphObject> List<T> getGraphObjects(final Response resp,
                                                                  final Class<T> clazz) {
        final GraphMultiResult result = resp.getGraphObjectAs(GraphMultiResult.class);
        if (result == null) {
            return null;
        } else {
            final GraphObjectList<GraphObject> data = result.getData();
            if (data == null) {
                return null;
            } else {
                return data.castToListOf(clazz);
            }
        }
    }

    public static Long getLongProperty(final GraphObject obj, final String key){
        if (obj == null) {
            return null;
        } else {
            final Object property = obj.getProperty(key);
            // An empty string counts as missing, so "" gives null instead of a parse failure.
            if (property == null || property.equals("")) {
                return null;
            } else {
                try {
                    // Parsing goes through the string form, so a value like 3.0 fails to parse and
                    // returns null.
                    return Long.valueOf(String.valueOf(property));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
    }

    public static Boolean getBooleanProperty(final GraphObject graphObject,
                                             final String key) {
        if (graphObject == null) {
            return null;
        } else {
            final Object property = graphObject.getProperty(key);
            if (property == null || property.equals("")) {
                return null;
            } else {
                // Boolean.valueOf is true only for "true" in any case; any other text, such as
                // "1", gives false.
                return Boolean.valueOf(String.valueOf(property));
            }
        }
    }

    public static Integer getIntegerProperty(final GraphObject obj, final String key){
        if (obj == null) {
            return null;
        } else {
            final Object property = obj.getProperty(key);
            if (property == null || property.equals("")) {
                return null;
            } else {
                try {
                    return Integer.valueOf(String.valueOf(property));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
    }

    public static Double getDoubleProperty(final GraphObject base, final String propertyName){
        if (base == null){
            return null;
        }else{
            final Object property = base.getProperty(propertyName);
            if (property == null || property.equals("")){
                return null;
            }else{
                return Double.valueOf(String.valueOf(property));
            }
        }
    }

    public static GraphObject getGraphObjectProperty(final GraphObject obj, final String key){
        return (obj == null) ? null : obj.getPropertyAs(key, GraphObject.class);
    }

    /**
     * Null elements add nothing but keep their separators, e.g. a, null, b joined with "," gives
     * "a,,b".
     */
    public static String join(final Iterator<?> iterator,
                              final String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            return first == null ? "" : first.toString();
        }

        // two or more elements
        final StringBuilder buf = new StringBuilder(256);
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            // The separator goes before every element after the first, so n elements get n-1
            // separators.
            buf.append(separator);
            final Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }

        return buf.toString();
    }

    /**
     * Null when base is null or the nested object is missing; otherwise converted by toUser.
     */
    public static User getUserProperty(final GraphObject base, final String propertyName){
        if (base != null) {
            final GraphObject graphObject = getGraphObjectProperty(base, propertyName);
            if (graphObject != null) {
                return toUser(graphObject);
            }
        }
        return null;
    }
}
