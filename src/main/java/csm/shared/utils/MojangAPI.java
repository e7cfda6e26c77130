package csm.shared.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a player's signed skin from Mojang's profile API; the hosts can be set with the system
 * properties "csm.mojang.api" and "csm.mojang.session".
 */
public class MojangAPI {

  /**
   * Read once when the class loads; setting the property later has no effect.
   */
  private static final String API = System.getProperty("csm.mojang.api", "https://api.mojang.com");
  private static final String SESSION = System.getProperty("csm.mojang.session", "https://sessionserver.mojang.com");

  /**
   * Null for an unknown name or a failed call.
   */
  public static Skin getSkinFromName(String name) {
    try {
      // The name goes into the path as given.
      JsonObject profile = get(API + "/users/profiles/minecraft/" + name);
      // Any status but 200, including an unknown name, ends here with null.
      if (profile == null) {
        return null;
      }
      // unsigned=false asks for the signature with the textures; Skin needs both.
      JsonObject session = get(SESSION + "/session/minecraft/profile/" + profile.get("id").getAsString() + "?unsigned=false");
      // A failed session call gives null here, and the exception is caught.
      for (JsonElement element : session.getAsJsonArray("properties")) {
        JsonObject property = element.getAsJsonObject();
        if (property.get("name").getAsString().equals("textures")) {
          return new Skin(property.get("value").getAsString(), property.get("signature").getAsString());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Also the result when no "textures" property is present.
    return null;
  }

  /**
   * Null for any status but 200; otherwise the body parsed as a JSON object.
   */
  private static JsonObject get(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      return null;
    }
    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
      return new JsonParser().parse(reader).getAsJsonObject();
    }
  }
}
