/*
 * Reads a TOC file from the content source, builds its content creator from the bean keyed
 * "PKCONTENTCREATOR" and its entries from the last bean, and returns them as one PKTOC.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;

import de.artifacts.purplekit.PKArray;
import de.artifacts.purplekit.PKContentCreator;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.io.FileNotFoundException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class TocBundleLoader extends AbstractBundleLoader<PKTOC> {

    public TocBundleLoader(content.manager.ContentProvider2 source, PKBeanFactory beanFactory) {
        super(source, beanFactory);
    }

    /**
     * SneakyThrows lets checked exceptions from parsing, creating objects or closing the stream
     * escape undeclared.
     */
    @SneakyThrows
    public PKTOC loadToc(String tocFileName) throws FileNotFoundException {
        PKTOC toc;
        try (InputStream descriptions = source.openFile(tocFileName)) {
            final Beans beans = beanFactory.parseBeans(descriptions);
            // The creator is built before the id of the last bean is changed; the converter later
            // reads it to decide TOC compatibility mode.
            PKContentCreator contentCreator = (PKContentCreator) beanFactory.createObject(beans.getBean("PKCONTENTCREATOR"));
            // As with pages, the last bean is taken as the entry array and is given the file name
            // as its id before it is built.
            beans.getLastBean().setId(tocFileName);
            PKArray arr = (PKArray) beanFactory.createObject(beans.getLastBean());
            PKTOCEntry[] entries = arr.getData().toArray(new PKTOCEntry[arr.getCount()]);
            toc = new PKTOC(entries);
            // Attaching the creator lets the converter read its name and version.
            toc.setContentCreator(contentCreator);
        }
        return toc;
    }
}
