package de.artifacts.purplekit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PurpleKit's PKArray (the kit is not to be had): an ordered list of objects of a kit file.
 */
public class PKArray {

    private List<Object> data = new ArrayList<>();

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }
}
