/*
 * Holds one parsed value. Exactly one of text, referenced bean or list is set, chosen by the
 * factory method that made it, and convert checks them in the order ref, list, text.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A value in a kit file: plain text, a reference to a bean (in the same file, or in another file
 * of the package), or a list of values. Property values carry the property's name.
 */
public class BeanValue {

    /**
     * Null for list items, which are read without a name.
     */
    private final String name;
    private final String text;
    private final String refBean;
    private final String refFile;
    private final List<BeanValue> list;

    /**
     * Private, so every instance comes from one of the three factories below, and the one-of-three
     * rule holds.
     */
    private BeanValue(String name, String text, String refBean, String refFile, List<BeanValue> list) {
        this.name = name;
        this.text = text;
        this.refBean = refBean;
        this.refFile = refFile;
        this.list = list;
    }

    public static BeanValue text(String name, String text) {
        return new BeanValue(name, text, null, null, null);
    }

    /**
     * A null file means the bean is looked up among the beans of the referring bean's own file.
     */
    public static BeanValue ref(String name, String bean, String file) {
        return new BeanValue(name, null, bean, file, null);
    }

    public static BeanValue list(String name) {
        // Starts as an empty, mutable list that PKBeanFactory.readValue fills with the items in
        // document order.
        return new BeanValue(name, null, null, null, new ArrayList<>());
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getRefBean() {
        return refBean;
    }

    /**
     * Null for a reference within the same file.
     */
    public String getRefFile() {
        return refFile;
    }

    /**
     * Null unless this is a list.
     */
    public List<BeanValue> getList() {
        return list;
    }
}
