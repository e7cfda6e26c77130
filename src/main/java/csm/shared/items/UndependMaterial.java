package csm.shared.items;

import csm.bukkit.CSM;

import org.bukkit.Material;

/**
 * Finds a material by name on the running server, so the plugin builds against any API version.
 */
public class UndependMaterial {

  public static Material get(Materials material) {
    // valueOf throws IllegalArgumentException if the chosen name is missing on this server.
    return Material.valueOf(CSM.isOldVersion() ? material.oldName : material.name);
  }
}
