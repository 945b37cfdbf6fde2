/*
 * Holds a parsed bean: its id, its class name, its properties in document order, and the Beans it
 * belongs to. PKBeanFactory fills the properties while parsing and reads them back in
 * createObject.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One "bean" element of a kit file: the kind of object and its properties.
 */
public class Bean {

    /**
     * Unlike the class name, the id can be changed after construction; Beans.getBean matches on
     * its current value.
     */
    private String id;
    private final String className;
    private final List<BeanValue> properties = new ArrayList<>();
    /**
     * Null until Beans.add sets it. resolve follows it to find beans of the same file.
     */
    private Beans owner;

    public Bean(String id, String className) {
        this.id = id;
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The file's beans, to resolve references within the file.
     */
    public Beans getOwner() {
        return owner;
    }

    /**
     * Package-private so that only Beans in this package sets it, during add.
     */
    void setOwner(Beans owner) {
        this.owner = owner;
    }

    /**
     * The property values in document order; each is named.
     */
    public List<BeanValue> getProperties() {
        return properties;
    }
}
