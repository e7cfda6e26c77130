// Stand-in for Mojang's profile API and MineSkin's skin generator, servers that can't be had here.
// It has no Mojang key: a signature is the base64 SHA-256 of the value, which no client would accept.
package skinservices;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Accounts are the skins in a folder, one file &lt;name&gt;.png an account; generated skins and
 * account skins are served under /textures/&lt;hash&gt;.
 */
public class SkinServices {
    private final HttpServer server;
    private final File folder;
    private final Map<String, byte[]> textures = new ConcurrentHashMap<>();

    private SkinServices(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/users/profiles/minecraft/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/users/profiles/minecraft/".length());
            if (!new File(folder, name + ".png").isFile()) {
                send(exchange, 204, null);
                return;
            }
            JsonObject profile = new JsonObject();
            // Derived from the name, where Mojang's ids are random and do not follow the name.
            profile.addProperty("id", id(name));
            profile.addProperty("name", name);
            send(exchange, 200, profile);
        });
        // Always signs, whatever the query; Mojang adds a signature only when asked with
        // unsigned=false.
        server.createContext("/session/minecraft/profile/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/session/minecraft/profile/".length());
            File[] skins = folder.listFiles((dir, file) -> file.endsWith(".png"));
            for (File skin : skins == null ? new File[0] : skins) {
                String name = skin.getName().substring(0, skin.getName().length() - 4);
                if (id(name).equals(id)) {
                    JsonObject texture = texture(Files.readAllBytes(skin.toPath()), false, id, name);
                    texture.addProperty("name", "textures");
                    JsonArray properties = new JsonArray();
                    properties.add(texture);
                    JsonObject profile = new JsonObject();
                    profile.addProperty("id", id);
                    profile.addProperty("name", name);
                    profile.add("properties", properties);
                    send(exchange, 200, profile);
                    return;
                }
            }
            send(exchange, 204, null);
        });
        server.createContext("/generate/url", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            byte[] image;
            try (InputStream in = new URL(form.get("url")).openStream()) {
                image = ByteStreams.toByteArray(in);
            } catch (IOException | RuntimeException e) {
                image = new byte[0];
            }
            if (!isSkin(image)) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "Failed to find a 64x64 or 64x32 PNG skin at the URL");
                send(exchange, 400, error);
                return;
            }
            JsonObject data = new JsonObject();
            data.add("texture", texture(image, "slim".equals(form.get("model")), null, null));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            send(exchange, 200, answer);
        });
        server.createContext("/textures/", exchange -> {
            byte[] image = textures.get(exchange.getRequestURI().getPath().substring("/textures/".length()));
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            if (image != null) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        });
    }

    public static SkinServices start(File folder, int port) throws IOException {
        SkinServices services = new SkinServices(folder, port);
        services.server.start();
        return services;
    }

    /**
     * Arguments: the folder of account skins and the port.
     */
    public static void main(String[] args) throws IOException {
        SkinServices services = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Skin services on " + services.getUrl() + " for the skins in " + services.folder);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The UUID of an account, without dashes, derived from its name.
     */
    public static String id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static boolean isSkin(byte[] image) {
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
            boolean png = image.length > 8 && new String(image, 1, 3, StandardCharsets.US_ASCII).equals("PNG");
            return png && read != null && read.getWidth() == 64 && (read.getHeight() == 64 || read.getHeight() == 32);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the image and gives the signed "textures" value that points at it.
     */
    private JsonObject texture(byte[] image, boolean slim, String profileId, String profileName) {
        String hash = sha256Hex(image);
        textures.put(hash, image);
        JsonObject skin = new JsonObject();
        skin.addProperty("url", getUrl() + "/textures/" + hash);
        if (slim) {
            JsonObject metadata = new JsonObject();
            metadata.addProperty("model", "slim");
            skin.add("metadata", metadata);
        }
        JsonObject textureTypes = new JsonObject();
        textureTypes.add("SKIN", skin);
        JsonObject decoded = new JsonObject();
        decoded.addProperty("timestamp", System.currentTimeMillis());
        decoded.addProperty("profileId", profileId == null ? id(hash) : profileId);
        decoded.addProperty("profileName", profileName == null ? "skin" + hash.substring(0, 8) : profileName);
        decoded.add("textures", textureTypes);
        String value = Base64.getEncoder().encodeToString(decoded.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject texture = new JsonObject();
        texture.addProperty("value", value);
        texture.addProperty("signature", Base64.getEncoder().encodeToString(sha256(value.getBytes(StandardCharsets.UTF_8))));
        return texture;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
