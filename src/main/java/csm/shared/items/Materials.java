package csm.shared.items;

/**
 * Materials whose name changed in 1.13: the name from 1.13 on, then the older one.
 */
public enum Materials {
  /**
   * The 1.13 name comes first, the older name second.
   */
  WEB("COBWEB", "WEB"),
  SKULL("PLAYER_HEAD", "SKULL_ITEM");

  final String name;
  final String oldName;

  Materials(String name, String oldName) {
    this.name = name;
    this.oldName = oldName;
  }
}
