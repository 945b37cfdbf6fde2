/*
 * Creates a PdfWidget for each pdf element. It reads the document URL, the thumbnail options and a
 * page index, and hands other attributes to ContentWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;

import pdf.PdfWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link PdfWidget} objects.
 */
public class PdfWidgetParser extends ContentWidgetParser<PdfWidget> {

    public PdfWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("pdf");
    }

    @Override
    protected PdfWidget createObject(final Node node) {
        return new PdfWidget();
    }

    @Override
    protected void applyAttribute(final PdfWidget pdfWidget, final String name, final String value, final AnimationTarget parent) {
        if ("contentURL".equals(name)) {
            pdfWidget.setContentUrl(value);
        } else if ("generateThumbnail".equals(name)) {
            pdfWidget.setGenerateThumbnail(parseBooleanValue(value));
        } else if ("thumbnailWidgetId".equals(name)) {
            // Only the id string is stored. It is not looked up against widgetIds here, so a
            // reference to a widget that does not exist is not reported at parse time.
            pdfWidget.setThumbnailWidgetId(value);
        } else if ("pageIndex".equals(name)) {
            // pageIndex is truncated like the other integer attributes, so "2.9" gives 2, and
            // there is no range check here.
            pdfWidget.setPageIndex(parseIntValue(value));
        } else {
            super.applyAttribute(pdfWidget, name, value, parent);
        }
    }

}
