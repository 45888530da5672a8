/*
 * Stand-in for the app's backend server: one incoming call, with its host, path and parameters
 * read from the query string, an x-www-form-urlencoded body or a multipart/form-data body.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request {

    /** A file part of a multipart body. */
    public static class FilePart {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private final List<FilePart> files = new ArrayList<FilePart>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        // A proxy request carries an absolute target ("http://host/path"); a direct one only the path.
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) h = "";
            int colon = h.indexOf(':');
            if (colon >= 0) h = h.substring(0, colon);
        }
        host = h.toLowerCase(Locale.ROOT);
        String p = uri.getRawPath() == null ? "/" : decode(uri.getRawPath(), false);
        path = p.replaceAll("/{2,}", "/");
        // GET values come unencoded (a null is the text "null"), so a '+' is kept as it is.
        if (uri.getRawQuery() != null) parseQuery(uri.getRawQuery(), false);

        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, boundary(type));
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), true);
        }
    }

    public String method() {
        return method;
    }

    public boolean isGet() {
        return "GET".equals(method);
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** True when the parameter was sent at all (even empty). */
    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The first value, or null when absent. */
    public String param(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** The first value trimmed, with absent, empty and the text "null" all giving "". */
    public String str(String name) {
        String v = param(name);
        if (v == null) return "";
        v = v.trim();
        return "null".equals(v) ? "" : v;
    }

    /** The value as an int, or def when absent or not numeric ("12.0" gives 12). */
    public int num(String name, int def) {
        String v = str(name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** Every value of a repeated key (e.g. "img_list[]"), in order. */
    public List<String> params(String name) {
        List<String> l = params.get(name);
        return l == null ? new ArrayList<String>() : l;
    }

    public FilePart file(String name) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).name.equals(name)) return files.get(i);
        }
        return null;
    }

    public List<FilePart> files() {
        return files;
    }

    public String toString() {
        return method + " " + host + path + " " + params;
    }

    private void add(String name, String value) {
        List<String> l = params.get(name);
        if (l == null) {
            l = new ArrayList<String>();
            params.put(name, l);
        }
        l.add(value);
    }

    private void parseQuery(String q, boolean plusIsSpace) {
        String[] pairs = q.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].length() == 0) continue;
            int eq = pairs[i].indexOf('=');
            String k = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
            String v = eq < 0 ? "" : pairs[i].substring(eq + 1);
            add(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    /**
     * Lenient percent-decoding to UTF-8: a bad "%" escape is kept as text. Characters above 0x7f
     * that arrived raw (read as ISO-8859-1 bytes) are taken back as the UTF-8 bytes they were.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static String boundary(String type) {
        String[] bits = type.split(";");
        for (int i = 0; i < bits.length; i++) {
            String b = bits[i].trim();
            if (b.toLowerCase(Locale.ROOT).startsWith("boundary=")) return unquote(b.substring(9));
        }
        return null;
    }

    private static String unquote(String s) {
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                addPart(head, data);
            }
            pos = next;
        }
    }

    private void addPart(String head, byte[] data) {
        String name = null;
        String filename = null;
        String type = null;
        String[] lines = head.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            } else if (lower.startsWith("content-disposition:")) {
                String[] bits = line.substring(20).split(";");
                for (int j = 0; j < bits.length; j++) {
                    String b = bits[j].trim();
                    if (b.startsWith("name=")) name = unquote(b.substring(5));
                    else if (b.startsWith("filename=")) filename = unquote(b.substring(9));
                }
            }
        }
        if (name == null) return;
        if (filename != null) {
            FilePart f = new FilePart();
            f.name = name;
            f.filename = filename;
            f.contentType = type == null ? "application/octet-stream" : type;
            f.data = data;
            files.add(f);
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
