// Stand-in for the BungeeCord proxy (not served; its API is): only the members this project and its tests call.
package net.md_5.bungee.connection;

/**
 * The profile Mojang's session server gave at login, which the proxy forwards to the servers.
 */
public class LoginResult {
    private final String id;
    private final String name;
    private final Property[] properties;

    public LoginResult(String id, String name, Property[] properties) {
        this.id = id;
        this.name = name;
        this.properties = properties;
    }

    public Property[] getProperties() {
        return properties;
    }

    public static class Property {
        private String name;
        private String value;
        private String signature;

        public Property(String name, String value, String signature) {
            this.name = name;
            this.value = value;
            this.signature = signature;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
