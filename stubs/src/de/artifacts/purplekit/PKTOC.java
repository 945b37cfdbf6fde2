package de.artifacts.purplekit;

/**
 * Stand-in for PurpleKit's PKTOC (the kit is not to be had): the entries of one table of contents
 * file and the tool that made it.
 */
public class PKTOC {

    private final PKTOCEntry[] entries;
    private PKContentCreator contentCreator;

    public PKTOC(PKTOCEntry[] entries) {
        this.entries = entries;
    }

    public PKTOCEntry[] getEntries() {
        return entries;
    }

    public PKTOCEntry getEntry(int index) {
        return entries[index];
    }

    public int getCount() {
        return entries.length;
    }

    public PKContentCreator getContentCreator() {
        return contentCreator;
    }

    public void setContentCreator(PKContentCreator contentCreator) {
        this.contentCreator = contentCreator;
    }

    /**
     * The first entry with the alias, or null.
     */
    public PKTOCEntry findEntryByAlias(String alias) {
        for (PKTOCEntry entry : entries) {
            if (entry.getAlias() != null && entry.getAlias().equals(alias)) {
                return entry;
            }
        }
        return null;
    }
}
