/*
 * Collects the beans of one file in document order and makes itself their owner, so that
 * references between them can be resolved. Lookups scan the list in order.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The beans of one kit file, in document order.
 */
public class Beans {

    private final List<Bean> beans = new ArrayList<>();

    public void add(Bean bean) {
        // The owner is set before the bean is stored. A bean added to a second Beans takes that
        // one as its owner.
        bean.setOwner(this);
        beans.add(bean);
    }

    /**
     * The first bean with the id, or null.
     */
    public Bean getBean(String id) {
        for (Bean bean : beans) {
            // A bean whose id is null never matches, since equals is called on the id being looked
            // up.
            if (id.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The last bean of the file, which holds the file's list; null for a file without beans.
     */
    public Bean getLastBean() {
        return beans.isEmpty() ? null : beans.get(beans.size() - 1);
    }
}
