/*
 * Converts ampersand colour codes into section-sign codes by replacing every ampersand.
 */
package csm.shared.utils;

public class ColorUtil {

  public static String color(String msg) {
    return msg.replace("&", "§");
  }
}
