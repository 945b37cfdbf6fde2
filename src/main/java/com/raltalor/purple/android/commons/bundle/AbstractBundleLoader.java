/*
 * Base for loaders that open a named file from a content source and build an R from it with the
 * shared bean factory; subclasses read both protected fields.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;

public abstract class AbstractBundleLoader<R> extends BundleHelper<String, R> {

    protected final PKBeanFactory beanFactory;
    protected final content.manager.ContentProvider2 source;

    protected AbstractBundleLoader(content.manager.ContentProvider2 source, PKBeanFactory beanFactory) {
        this.beanFactory = beanFactory;
        this.source = source;
    }

}
