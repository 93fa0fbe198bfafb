package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static api.ApiServer.obj;

/**
 * Part of the stand-in API server (see ApiServer).
 * What the replies' addresses point at, served without a token: the static pages and blog posts
 * (/static/<slug>, plain HTML) and placeholder pictures (/img/<name>.png, one plain colour).
 */
class Pages {

    /** slug, title, text; slugs starting with "blog-" are the blog posts. */
    static final String[][] PAGES = {
            {"aboutus", "About us", "We wash, service and rescue cars at your doorstep."},
            {"tnc", "Terms and conditions",
                    "A booking can be changed up to two hours before its slot. You pay at the service."},
            {"privacy", "Privacy policy", "We keep your name, phone, email and cars only to serve your bookings."},
            {"hiw", "How it works",
                    "Add your car, choose a wash, a service or breakdown help, pick a time and pay at the service."},
            {"blog-monsoon-care", "Caring for your car in the monsoon",
                    "Check wipers, tyres and brakes before the rains."},
            {"blog-tyre-pressure", "Why tyre pressure matters", "Right pressure saves fuel and keeps the car steady."},
            {"blog-first-service", "Your car's first service", "What the workshop checks and why it matters."},
    };
    static final int[] COLOURS = {0x1E88E5, 0xF4511E, 0x43A047, 0x8E24AA, 0xFB8C00, 0x00ACC1};

    static void register(final ApiServer s) {
        s.route("/static/", false, req -> page(req.tail));
        s.route("/img/", false, req -> picture(req.tail));
    }

    /** static_urls: {hiw, aboutus, tnc, privacy}. */
    static JSONObject staticUrls(ApiServer s) throws JSONException {
        return obj("hiw", s.url("/static/hiw"), "aboutus", s.url("/static/aboutus"),
                "tnc", s.url("/static/tnc"), "privacy", s.url("/static/privacy"));
    }

    /** blog_data: [{url, image_url, title}]. */
    static JSONArray blogData(ApiServer s) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] page : PAGES) {
            if (page[0].startsWith("blog-")) {
                list.put(obj("url", s.url("/static/" + page[0]), "image_url", s.image(page[0]), "title", page[1]));
            }
        }
        return list;
    }

    private static ApiServer.Reply page(String slug) {
        for (String[] page : PAGES) {
            if (page[0].equals(slug)) {
                return ApiServer.bytes(200, "text/html; charset=utf-8", "<html><head><title>" + page[1]
                        + "</title></head><body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>");
            }
        }
        return ApiServer.error(404, "Not found");
    }

    private static ApiServer.Reply picture(String file) throws IOException {
        if (file == null || !file.endsWith(".png")) {
            return ApiServer.error(404, "Not found");
        }
        int colour = COLOURS[(file.hashCode() & 0x7fffffff) % COLOURS.length];
        return new ApiServer.Reply(200, "image/png", png(320, 180, colour));
    }

    /** A plain RGB PNG of one colour. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0); // no filter
            for (int x = 0; x < width; x++) {
                pixels.write(rgb >> 16 & 255);
                pixels.write(rgb >> 8 & 255);
                pixels.write(rgb & 255);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
        deflater.write(pixels.toByteArray());
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
