package de.artifacts.purplekit;

/**
 * Stand-in for PurpleKit's PKContentCreator (the kit is not to be had): the tool that made a table of contents, and its version.
 */
public class PKContentCreator {

    private String name;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
