package csm.shared.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Generates a signed skin from an image URL with MineSkin; the host can be set with the system
 * property "csm.mineskin".
 */
public class HttpUtil {

  /**
   * Built when the class loads, so api is read from the system property only once.
   */
  private static HttpUtil instance = new HttpUtil();

  private final String api = System.getProperty("csm.mineskin", "https://api.mineskin.org");

  public static HttpUtil getInstance() {
    return instance;
  }

  /**
   * Null on any failure, such as a URL that is not a skin image.
   */
  public Skin getSkinFromUrl(String url, SkinModel model) {
    try {
      // Encoding the URL keeps its own & and = from splitting the form fields.
      String form = "url=" + URLEncoder.encode(url, "UTF-8");
      // Only slim is sent; any other model leaves the choice to the service.
      if (model == SkinModel.SLIM) {
        form += "&model=slim";
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(api + "/generate/url").openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
      // Any status but 200 gives null, and the body is not read.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
        // Expects data.texture.value and data.texture.signature; if either is missing, the
        // exception is caught and the result is null.
        JsonObject texture = new JsonParser().parse(reader).getAsJsonObject()
          .getAsJsonObject("data").getAsJsonObject("texture");
        return new Skin(texture.get("value").getAsString(), texture.get("signature").getAsString());
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
