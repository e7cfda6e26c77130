package csm.shared.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;

public class ReflectionUtil {

  /**
   * A class of the running server's implementation, e.g. "entity.CraftPlayer" gives
   * org.bukkit.craftbukkit.&lt;version&gt;.entity.CraftPlayer.
   */
  public static Class<?> getBukkitClass(String name) throws ClassNotFoundException {
    // The server class's package ends in the version segment.
    String serverPackage = Bukkit.getServer().getClass().getPackage().getName();
    // From "org.bukkit.craftbukkit.v1_13_R2" this takes "v1_13_R2".
    String version = serverPackage.substring(serverPackage.lastIndexOf('.') + 1);
    return Class.forName("org.bukkit.craftbukkit." + version + "." + name);
  }

  public static Object invokeMethod(Object object, String method) throws Exception {
    return invokeMethod(object.getClass(), object, method);
  }

  public static Object invokeMethod(Class<?> clazz, Object object, String method) throws Exception {
    // Calls a method that takes no arguments.
    return invokeMethod(clazz, object, method, new Class[0], new Object[0]);
  }

  public static Object invokeMethod(Class<?> clazz, Object object, String method, Class<?>[] types, Object[] args) throws Exception {
    // getMethod finds only public methods, inherited ones included. setAccessible still lets one
    // be called through a non-public class.
    Method m = clazz.getMethod(method, types);
    m.setAccessible(true);
    return m.invoke(object, args);
  }

  public static void setObject(Class<?> clazz, Object object, String field, Object value) throws Exception {
    // getDeclaredField looks only in clazz itself, not its superclasses, so clazz must be the
    // class that declares the field.
    Field f = clazz.getDeclaredField(field);
    f.setAccessible(true);
    f.set(object, value);
  }
}
