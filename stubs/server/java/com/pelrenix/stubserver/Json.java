// Stand-in for the site's server, for local runs and tests: a minimal JSON reader and writer for its data
// files and answers (objects become LinkedHashMap, arrays ArrayList, numbers Long or Double). Reaches no network.
package com.pelrenix.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Throws IllegalArgumentException (or an index error) on text that is not one JSON value. */
    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() != text.length()) {
            throw new IllegalArgumentException("bad JSON at " + p.i);
        }
        return v;
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private Object value() {
        char c = s.charAt(skip());
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            i++;
            if (s.charAt(skip()) == end) {
                i++;
            } else {
                do {
                    if (c == '{') {
                        skip();
                        String k = string();
                        skip();
                        expect(':');
                        m.put(k, value());
                    } else {
                        l.add(value());
                    }
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != end) {
                    throw new IllegalArgumentException("bad JSON at " + i);
                }
            }
            return c == '{' ? m : l;
        }
        if (c == '"') {
            return string();
        }
        for (String w : new String[] {"true", "false", "null"}) {
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String num = s.substring(start, i);
        // Whole numbers become Long and all others Double; a whole number outside the long range
        // throws NumberFormatException, while JSON itself sets no range.
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    private void expect(char c) {
        if (s.charAt(i++) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + i);
        }
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                c = s.charAt(i++);
                int k = "nrtbf".indexOf(c);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if (k >= 0) {
                    c = "\n\r\t\b\f".charAt(k);
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                b.append(sep);
                if (map) {
                    write(String.valueOf(((Map.Entry<?, ?>) o).getKey()), b);
                    b.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(o, b);
                sep = ",";
            }
            b.append(map ? '}' : ']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        } else {
            b.append(v);
        }
    }
}
