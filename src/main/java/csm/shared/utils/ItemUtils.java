package csm.shared.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import csm.shared.items.Materials;
import csm.shared.items.UndependMaterial;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

  /**
   * Always one item; the display name is set as given, without colour translation.
   */
  public static ItemStack create(Material material, String name) {
    ItemStack item = new ItemStack(material, 1);
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(name);
    item.setItemMeta(meta);
    return item;
  }

  /**
   * A player head showing the skin at url; without a url, a plain head.
   */
  public static ItemStack giveCustomSkull(String name, int amount, List<String> lore, String url) {
    // The head material's name depends on the server version.
    ItemStack skull = new ItemStack(UndependMaterial.get(Materials.SKULL), amount);
    ItemMeta meta = skull.getItemMeta();
    meta.setDisplayName(name);
    meta.setLore(lore);
    if (url != null) {
      // A random UUID and no name; only the textures property matters.
      GameProfile profile = new GameProfile(UUID.randomUUID(), null);
      // The same JSON shape that Skin.getUrl reads: textures.SKIN.url, base64-encoded below, with
      // no signature.
      String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
      profile.getProperties().put("textures", new Property("textures",
        Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)), null));
      try {
        // The profile sits in a private field of the meta's own class. If it can't be set, the
        // head stays plain.
        ReflectionUtil.setObject(meta.getClass(), meta, "profile", profile);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The meta is set back only after the profile is in it.
    skull.setItemMeta(meta);
    return skull;
  }
}
