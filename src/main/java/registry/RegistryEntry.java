package registry;

/** A library's name and version, as published in the user agent. */
public final class RegistryEntry {
    public final String name;
    public final String version;

    public RegistryEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
