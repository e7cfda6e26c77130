package csm.shared.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A skin texture as Mojang signs it; the name is the UUID of the player it belongs to, where known.
 */
public class Skin {

  /**
   * Null when built with the two-argument constructor.
   */
  private String name;
  private String value;
  private String signature;

  public Skin(String value, String signature) {
    this(null, value, signature);
  }

  public Skin(String name, String value, String signature) {
    this.name = name;
    this.value = value;
    this.signature = signature;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String getSignature() {
    return signature;
  }

  /**
   * The skin image URL from the base64 texture value ("textures.SKIN.url"); null without a value.
   */
  public String getUrl() {
    if (value == null || value.isEmpty()) {
      return null;
    }
    // Throws IllegalArgumentException if value is not base64, and the parser throws if the result
    // is not JSON.
    String json = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    // A missing "textures" object throws; a missing "SKIN" gives null.
    JsonObject skin = new JsonParser().parse(json).getAsJsonObject()
      .getAsJsonObject("textures").getAsJsonObject("SKIN");
    // {"textures":{"SKIN":{"url":"u"}}} gives "u".
    return skin == null ? null : skin.get("url").getAsString();
  }
}
