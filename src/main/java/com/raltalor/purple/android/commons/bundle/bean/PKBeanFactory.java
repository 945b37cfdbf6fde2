/*
 * Turns kit XML files into bean models, and bean models into kit objects by reflection. parseBeans
 * builds the Beans of one file. createObject instantiates a bean's class and calls a setter per
 * property; convert turns each value into the setter's type and follows references through
 * resolve, which recurses back into createObject. resolve finds beans of the same file through the
 * bean's owner, or parses another package file through the content provider and caches it in
 * referencedFiles for the life of the factory. So only the first file is parsed up front; the
 * files it refers to are loaded on demand while objects are being created.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import com.raltalor.purple.android.commons.bundle.bean.model.Bean;
import com.raltalor.purple.android.commons.bundle.bean.model.BeanValue;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;

import content.manager.ContentProvider2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the kit files of an issue package (pages-*.xml, TOC-*.xml) and makes the kit's objects
 * from their beans. A file looks like
 * <pre>
 * &lt;beans&gt;
 *   &lt;bean id="p1" class="PKPage"&gt;
 *     &lt;property name="pageIndex" value="0"/&gt;
 *     &lt;property name="URL" value="page1.xml"/&gt;
 *   &lt;/bean&gt;
 *   &lt;bean id="pages" class="PKArray"&gt;
 *     &lt;property name="data"&gt;&lt;list&gt;&lt;ref bean="p1"/&gt;&lt;/list&gt;&lt;/property&gt;
 *   &lt;/bean&gt;
 * &lt;/beans&gt;
 * </pre>
 * A bean's class is a class of the kit; each property goes to the class's setter of that name,
 * converted to its type (text, number, flag, URI, list, or the object of a referenced bean). A
 * reference may name another file of the package: {@code <ref file="pages-1.xml" bean="p1"/>}.
 */
public class PKBeanFactory {

    private static final Logger logger = LoggerFactory.getLogger(PKBeanFactory.class);
    /**
     * Prefixed to a bean's class attribute: class="PKPage" loads de.artifacts.purplekit.PKPage.
     */
    private static final String KIT_PACKAGE = "de.artifacts.purplekit.";

    private final ContentProvider2 contentProvider;
    /**
     * Keyed by the file name as written in a ref. A file is parsed at most once per factory, and
     * later refs into it reuse the same Beans.
     */
    private final Map<String, Beans> referencedFiles = new HashMap<>();

    public PKBeanFactory(ContentProvider2 contentProvider) {
        this.contentProvider = contentProvider;
    }

    /**
     * A stream that is not a well-formed beans file throws IOException.
     */
    public Beans parseBeans(InputStream stream) throws IOException {
        final Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // An external entity or DTD named by the file resolves to empty input instead of being
            // fetched, so the parser reads only the given stream.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // SAX and configuration errors become IOException below; an IOException from reading
            // the stream passes through as is.
            root = builder.parse(stream).getDocumentElement();
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Invalid kit file: " + e.getMessage(), e);
        }
        if (!"beans".equals(root.getNodeName())) {
            throw new IOException("Invalid kit file: root element " + root.getNodeName());
        }
        Beans beans = new Beans();
        // Only direct bean children are taken; any other elements and text between them are
        // ignored.
        for (Element beanElement : childElements(root, "bean")) {
            Bean bean = new Bean(beanElement.getAttribute("id"), beanElement.getAttribute("class"));
            for (Element property : childElements(beanElement, "property")) {
                bean.getProperties().add(readValue(property.getAttribute("name"), property));
            }
            // add sets the bean's owner, which resolve needs to find other beans of this same
            // file.
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Null for a null bean, e.g. a file without a content creator.
     */
    public Object createObject(Bean bean) throws IOException {
        if (bean == null) {
            return null;
        }
        final Object object;
        try {
            // getConstructor finds only a public no-argument constructor; a kit class without one
            // fails here with NoSuchMethodException.
            object = Class.forName(KIT_PACKAGE + bean.getClassName()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Unknown kit class " + bean.getClassName() + " of bean " + bean.getId(), e);
        }
        for (BeanValue property : bean.getProperties()) {
            Method setter = findSetter(object.getClass(), property.getName());
            // An unknown property is logged and skipped, so the object is still returned with its
            // other properties set.
            if (setter == null) {
                logger.warn("Unknown property {} of {}", property.getName(), bean.getClassName());
                continue;
            }
            try {
                // The setter's single parameter type decides the conversion. Because convert runs
                // inside this try, a NumberFormatException from Integer.valueOf, or an
                // IllegalArgumentException from URI.create, is caught as IllegalArgumentException.
                // For example, pageIndex="abc" ends as "Invalid property pageIndex".
                setter.invoke(object, convert(bean, property, setter.getParameterTypes()[0]));
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                throw new IOException("Invalid property " + property.getName() + " of bean " + bean.getId(), e);
            }
        }
        return object;
    }

    /**
     * A property's value: its value attribute, its "ref", "list" or "value" child, else its text.
     */
    private BeanValue readValue(String name, Element element) {
        switch (element.getNodeName()) {
            case "ref":
                // hasAttribute is needed because getAttribute does not return null for a missing
                // attribute; a ref without a file attribute gets a null refFile and resolves
                // within its own file.
                return BeanValue.ref(name, element.getAttribute("bean"), element.hasAttribute("file") ? element.getAttribute("file") : null);
            case "list":
                BeanValue list = BeanValue.list(name);
                // Every element child becomes an item, whatever its tag, read recursively with a
                // null name, so nested lists and refs are allowed.
                for (Element item : childElements(element, null)) {
                    list.getList().add(readValue(null, item));
                }
                return list;
            default:
                // A value attribute wins over any child content.
                if (element.hasAttribute("value")) {
                    return BeanValue.text(name, element.getAttribute("value"));
                }
                List<Element> children = childElements(element, null);
                // Only the first child element is read. For the class example, property "data" has
                // no value attribute, so its list child is read under the name "data".
                return children.isEmpty() ? BeanValue.text(name, element.getTextContent()) : readValue(name, children.get(0));
        }
    }

    private Object convert(Bean owner, BeanValue value, Class<?> type) throws IOException {
        // A reference ignores the declared type. Each ref builds a new object from the referenced
        // bean, so two refs to "p1" give two separate instances.
        if (value.getRefBean() != null) {
            return createObject(resolve(owner, value));
        }
        if (value.getList() != null) {
            List<Object> items = new ArrayList<>();
            for (BeanValue item : value.getList()) {
                // The setter's element type is unknown here, so non-ref items stay text: a list
                // item "0" arrives as the String "0", not as an Integer.
                items.add(convert(owner, item, item.getRefBean() != null ? Object.class : String.class));
            }
            return items;
        }
        // Trimmed before conversion, so value=" 0 " gives 0 for an int setter.
        String text = value.getText().trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give
            // false.
            return Boolean.valueOf(text);
        }
        if (type == URI.class) {
            return URI.create(text);
        }
        // Any other type, including String and Object, gets the trimmed text. A setter that takes
        // some other type fails at invoke, which reports it as an invalid property.
        return text;
    }

    private Bean resolve(Bean owner, BeanValue ref) throws IOException {
        // Without a file attribute, the ref is looked up among the beans of the owner's own file.
        Beans beans = owner.getOwner();
        String file = ref.getRefFile();
        if (file != null) {
            beans = referencedFiles.get(file);
            if (beans == null) {
                // The stream is closed once parsing ends. A null stream from the provider is
                // turned into FileNotFoundException, which is an IOException.
                try (InputStream stream = contentProvider.openFile(file)) {
                    if (stream == null) {
                        throw new FileNotFoundException(file);
                    }
                    beans = parseBeans(stream);
                }
                // Cached only after a successful parse, so a file that failed is opened again on
                // the next ref to it.
                referencedFiles.put(file, beans);
            }
        }
        Bean bean = beans.getBean(ref.getRefBean());
        if (bean == null) {
            throw new IOException("Unknown bean " + ref.getRefBean() + (file != null ? " in " + file : ""));
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String property) {
        // Capitalises only the first letter: "pageIndex" gives setPageIndex, and "URL" gives
        // setURL.
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        // getMethods lists public methods, inherited ones included; the first method with this
        // name and exactly one parameter is used.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static List<Element> childElements(Element parent, String tagName) {
        List<Element> elements = new ArrayList<>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // A null tagName accepts every element child; text, comment and other non-element
            // nodes are always skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE && (tagName == null || tagName.equals(child.getNodeName()))) {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
