// Stand-in for xUtils 2's RequestParams: body parameters in insertion order (repeated names kept),
// sent as UTF-8 application/x-www-form-urlencoded, or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

    private static class Param {
        final String name;
        final String value;
        final File file;
        final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    /**
     * All parameters, files too, share one ordered list, so a repeated file name keeps both files;
     * xUtils keeps files in a map by name, where a later file replaces the earlier one.
     */
    private final List<Param> params = new ArrayList<Param>();
    private final String boundary = "----RequestParams" + UUID.randomUUID().toString().replace("-", "");

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value == null ? "" : value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        params.add(new Param(name, null, file, mimeType));
    }

    /** True when a File was added, so the body goes as multipart/form-data. Used by HttpUtils_2. */
    public boolean isMultipart() {
        for (Param p : params) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }

    /** The Content-Type matching {@link #toBody()}. Used by HttpUtils_2. */
    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The encoded body; a File that cannot be read throws. Used by HttpUtils_2. */
    public byte[] toBody() throws IOException {
        // The whole body, file contents included, is built in memory, whereas xUtils streams file
        // parts while sending.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!isMultipart()) {
            for (int i = 0; i < params.size(); i++) {
                Param p = params.get(i);
                String pair = (i > 0 ? "&" : "") + URLEncoder.encode(p.name, "UTF-8") + "="
                        + URLEncoder.encode(p.value, "UTF-8");
                out.write(pair.getBytes("UTF-8"));
            }
            return out.toByteArray();
        }
        for (Param p : params) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.file != null) {
                head.append("; filename=\"").append(p.file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(p.mimeType);
            }
            head.append("\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (p.file != null) {
                InputStream in = new FileInputStream(p.file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1;) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(p.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
