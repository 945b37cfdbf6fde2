/*
 * Reads a pages file from the content source, parses it into beans, turns the last bean into an
 * array of page descriptions and wraps those in a PKPages.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;

import de.artifacts.purplekit.PKArray;
import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;

import java.io.FileNotFoundException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class PagesBundleLoader extends AbstractBundleLoader<PKPages> {

    public PagesBundleLoader(content.manager.ContentProvider2 source, PKBeanFactory beanFactory) {
        super(source, beanFactory);
    }

    /**
     * SneakyThrows lets checked exceptions from parsing, creating objects or closing the stream
     * escape without being declared, beyond FileNotFoundException.
     */
    @SneakyThrows
    public PKPages loadPages(String filename) throws FileNotFoundException {
        PKPages pages;
        try (InputStream bundleStream = source.openFile(filename)) {
            final Beans beans = beanFactory.parseBeans(bundleStream);
            // The last bean is taken to be the page array; its id is set to the file name before
            // the object is created from it.
            beans.getLastBean().setId(filename);
            PKArray descriptions = (PKArray) beanFactory.createObject(beans.getLastBean());
            // The array is sized to the reported count so toArray can fill it directly.
            PKPage[] pageDescriptions = descriptions.getData().toArray(new PKPage[descriptions.getCount()]);
            pages = new PKPages(pageDescriptions);
        }
        return pages;
    }
}
