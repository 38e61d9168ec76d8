/*
 * Gson adapters that replace missing or mismatched values with defaults, so parsed beans hold ""
 * or 0 instead of null. The string adapter reads JSON null as "" and writes a null string as "".
 * Both number adapters read null or any quoted value as 0 and write null as 0; one reads as int
 * and the other as double. The list deserializer returns an empty list whenever the element is not
 * an array.
 */
package com.q360.common.module.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public final class JsonTypeAdapters {

    /**
     * String类型解析器，将null转成""
     */
    public static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
        @Override
        public String read(JsonReader in) {
            // Any reader failure is rethrown as JsonSyntaxException; an example is an object or
            // array token, which nextString cannot turn into text.
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }
                String value = in.nextString();
                if (value.length() > 0) {
                    return value;
                }
                return "";
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, String value) {
            // Exceptions from the writer are dropped here rather than passed to the caller.
            try {
                if (value == null) {
                    out.value("");
                    return;
                }
                out.value(value);
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Number类型解析器，将null转成0
     */
    public static final TypeAdapter<Number> NUMBER_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.value(0L);
            } else {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader reader) throws IOException {
            System.out.println(reader.peek() + " ----->");
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            }
            // A quoted value is consumed and discarded, so "12" reads as 0, not 12. Otherwise
            // nextInt reads the number and fails on a value such as 1.5 that is not whole.
            if (reader.peek() == JsonToken.STRING) {
                reader.nextString();
                return 0;
            }
            return reader.nextInt();
        }
    };

    /**
     * 按double读取的Number解析器，null和字符串转成0
     */
    public static final TypeAdapter<Number> DOUBLE_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.value(0L);
            } else {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            }
            if (reader.peek() == JsonToken.STRING) {
                reader.nextString();
                return 0;
            }
            // Unlike NUMBER_ADAPTER, this keeps fractions: 1.5 reads as 1.5.
            return reader.nextDouble();
        }
    };

    public static final JsonDeserializer LIST_DESERIALIZER = new JsonDeserializer() {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            return deserializeList(json, typeOfT, context);

        }

        private List<?> deserializeList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonArray()) {
                // The array is parsed with a plain Gson, so the adapters above do not apply to the
                // list's elements. A non-array element, such as an object or a string, becomes an
                // empty list.
                return new Gson().fromJson(json, typeOfT);
            } else {
                return Collections.emptyList();
            }
        }

    };

}
