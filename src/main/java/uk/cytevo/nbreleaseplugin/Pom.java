package uk.cytevo.nbreleaseplugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import uk.cytevo.nbreleaseplugin.ElementValue.Type;

/**
 * One pom.xml of a module tree, with its module poms as children. Paths are XPaths evaluated with
 * the project element as context, so "parent" is relative to it and "//properties/*" searches the
 * whole document.
 */
public class Pom {

    /**
     * Group 1 is the key between the braces. A key cannot contain "}", and "${}" matches with an
     * empty key.
     */
    private static final Pattern SUBSTITUTION = Pattern.compile("\\$\\{([^}]*)\\}");

    private final PomRegistry registry;
    private final FileObject file;
    private final Document document;
    private final Element project;
    private final List<Pom> children = new ArrayList<>();

    /**
     * Parses the file, registers it, then loads each module pom in turn with the same registry.
     */
    public Pom(PomRegistry registry, FileObject file) throws IOException, SAXException, ParserConfigurationException {
        this.registry = registry;
        this.file = file;
        try (InputStream in = file.getInputStream()) {
            // The default factory is not namespace-aware. The tests rely on plain paths such as
            // modules/module matching in poms that declare the Maven namespace.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        project = document.getDocumentElement();
        // This pom is registered before its modules load. The top pom therefore comes first in the
        // registry and wins over a later pom with the same coordinate.
        registry.add(this);
        for (Element module : select("modules/module")) {
            // A module name is a directory relative to this pom's directory. Whitespace around it
            // is trimmed, and a module without a pom.xml is skipped.
            FileObject modulefile = file.getParent().getFileObject(module.getTextContent().trim() + "/pom.xml");
            if (modulefile != null) {
                children.add(new Pom(registry, modulefile));
            }
        }
    }

    public List<Pom> getChildren() {
        return children;
    }

    public boolean hasElement(String path) {
        return !select(path).isEmpty();
    }

    public boolean hasElementWithInheritance(String path) {
        Pom parentpom = getParentPom();
        // Walks up the chain until a pom has the path, has no parent element, or names a parent
        // outside the tree.
        return hasElement(path) || (parentpom != null && parentpom.hasElementWithInheritance(path));
    }

    public List<ElementValue> getElementValues(String path) {
        return valuesOf(path, Type.OK);
    }

    /**
     * The matches of the nearest pom in the parent chain that has any, inherited when they come
     * from an ancestor.
     */
    public List<ElementValue> getElementValuesWithInheritance(String path) {
        // Only this pom's own matches are OK. Matches from any ancestor are INHERITED, and the
        // result is empty when no pom in the chain matches.
        Type type = Type.OK;
        for (Pom chainpom = this; chainpom != null; chainpom = chainpom.getParentPom()) {
            if (chainpom.hasElement(path)) {
                return chainpom.valuesOf(path, type);
            }
            type = Type.INHERITED;
        }
        return new ArrayList<>();
    }

    public ElementValue getElementValue(String name) {
        return getElementValue(name, null);
    }

    /**
     * The child name of the project element, inherited as Maven does: groupId and version from
     * this pom's parent element, artifactId, name, packaging and modules never, anything else from
     * the nearest ancestor pom that declares it.
     */
    public ElementValue getElementValue(String name, String defaultValue) {
        // Only a direct child of the project element counts.
        Element element = child(project, name);
        if (element != null) {
            return new ElementValue(Type.OK, textOf(element), element, project, name);
        }
        boolean inheritable = !(name.equals("artifactId") || name.equals("name") || name.equals("packaging") || name.equals("modules"));
        Element parentelement = child(project, "parent");
        // groupId and version come only from this pom's parent element, so they resolve even for a
        // parent outside the tree. For example, other's version is "3".
        if (name.equals("groupId") || name.equals("version")) {
            element = child(parentelement, name);
        } else if (inheritable) {
            // Stops at the nearest ancestor that declares the element.
            for (Pom ancestor = getParentPom(); ancestor != null && element == null; ancestor = ancestor.getParentPom()) {
                element = child(ancestor.project, name);
            }
        }
        if (element != null) {
            // parent stays this project, so where the element is another pom's, an update adds a
            // new one to this pom.
            return new ElementValue(Type.INHERITED, textOf(element), element, project, name);
        }
        if (defaultValue != null) {
            return new ElementValue(Type.DEFAULTVALUE, defaultValue, null, project, name);
        }
        // INHERITED_MISSING needs an inheritable name and a parent element, even one naming a pom
        // outside the tree. Without a parent element the value is MISSING.
        return new ElementValue(inheritable && parentelement != null ? Type.INHERITED_MISSING : Type.MISSING, null, null, project, name);
    }

    /**
     * The child name of the parent value's element: inherited when the parent value came from an
     * ancestor pom.
     */
    public ElementValue findElementValue(ElementValue parent, String name) {
        Element parentelement = parent.getElement();
        // own is false when the parent value has no element, so a child of a missing parent is
        // INHERITED_MISSING.
        boolean own = parentelement != null && owns(parentelement);
        Element element = child(parentelement, name);
        if (element != null) {
            // The type follows the document that holds the parent element, so children of an
            // ancestor's element are INHERITED.
            return new ElementValue(own ? Type.OK : Type.INHERITED, textOf(element), element, parentelement, name);
        }
        return new ElementValue(own ? Type.MISSING : Type.INHERITED_MISSING, null, null, parentelement, name);
    }

    public ElementValue findElementValueWithSubstitution(ElementValue parent, String name) {
        return findElementValueWithSubstitution(parent, name, null);
    }

    /**
     * As findElementValue, with each known ${key} in the text replaced by the project coordinate
     * or a property; a missing value with a default gets the default.
     */
    public ElementValue findElementValueWithSubstitution(ElementValue parent, String name, String defaultValue) {
        ElementValue value = findElementValue(parent, name);
        if (value.getText() == null) {
            // A default applies only when the element is absent. A present but empty element keeps
            // its empty text.
            return defaultValue == null ? value : new ElementValue(Type.DEFAULTVALUE, defaultValue, null, parent.getElement(), name);
        }
        Matcher matcher = SUBSTITUTION.matcher(value.getText());
        StringBuilder text = new StringBuilder();
        // Keys are resolved along this pom's chain, not the chain of the pom holding the element.
        // A module's own property therefore wins inside an inherited element. Replacement text is
        // not scanned again.
        while (matcher.find()) {
            String replacement = getSubstitution(matcher.group(1));
            // An unknown key leaves the placeholder as written. quoteReplacement keeps "$" and "\"
            // in a value literal.
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(text);
        // When nothing was replaced, the original value comes back with its type, so "${unknown}"
        // stays OK.
        if (text.toString().equals(value.getText())) {
            return value;
        }
        // The element is kept, so an update overwrites the text that held the placeholders.
        return new ElementValue(Type.SUBSTITUTED, text.toString(), value.getElement(), parent.getElement(), name);
    }

    private String getSubstitution(String key) {
        // Only these three project keys are handled. For example, "project.version" looks up
        // "version" with getElementValue's inheritance, and a missing one leaves the placeholder.
        if (key.equals("project.groupId") || key.equals("project.artifactId") || key.equals("project.version")) {
            return getElementValue(key.substring("project.".length())).getText();
        }
        // The nearest pom in the parent chain that declares the property wins, starting with this
        // one.
        for (Pom chainpom = this; chainpom != null; chainpom = chainpom.getParentPom()) {
            // child of a null properties element is null, so a pom without properties is passed
            // over.
            Element property = child(child(chainpom.project, "properties"), key);
            if (property != null) {
                return property.getTextContent().trim();
            }
        }
        return null;
    }

    /**
     * True when this pom's parent element names the given pom's own coordinate.
     */
    public boolean isParent(Pom pom) {
        // Compares the parent element's text with the other pom's resolved coordinate, which may
        // itself be inherited. Objects.equals counts two missing parts as equal.
        Element parentelement = child(project, "parent");
        return parentelement != null
                && Objects.equals(textOf(child(parentelement, "groupId")), pom.getElementValue("groupId").getText())
                && Objects.equals(textOf(child(parentelement, "artifactId")), pom.getElementValue("artifactId").getText())
                && Objects.equals(textOf(child(parentelement, "version")), pom.getElementValue("version").getText());
    }

    public void updateParentVersion(String version) {
        // Writes this pom's parent/version, adding it under the parent element when absent.
        findElementValue(getElementValue("parent"), "version").updateContent(this, version);
    }

    /**
     * The pom in the registry whose coordinate the parent element names, or null when there is
     * none or it is outside the tree.
     */
    private Pom getParentPom() {
        Element parentelement = child(project, "parent");
        // Matches on groupId and artifactId only. The version in the parent element is not
        // compared.
        return parentelement == null ? null : registry.find(textOf(child(parentelement, "groupId")), textOf(child(parentelement, "artifactId")));
    }

    boolean owns(Element element) {
        // Identity of the owning document decides whether an element belongs to this pom.
        return element.getOwnerDocument() == document;
    }

    /**
     * Writes the document back to pom.xml, the declaration and the last line break as a pom has
     * them. A failure is reported, as the callers are listeners.
     */
    void save() {
        try (OutputStream out = file.getOutputStream()) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The transformer's declaration is left out, and a fixed one with double quotes and a
            // line break is written first.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
            transformer.transform(new DOMSource(document), new StreamResult(out));
            // The parser keeps no whitespace after the root element, so the final line break is
            // written here.
            out.write('\n');
        } catch (IOException | TransformerException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private List<ElementValue> valuesOf(String path, Type type) {
        List<ElementValue> values = new ArrayList<>();
        for (Element element : select(path)) {
            // The parent node is cast to Element, so a path must select elements below the project
            // element. The tag name is reused when a replacement element is created.
            values.add(new ElementValue(type, textOf(element), element, (Element) element.getParentNode(), element.getTagName()));
        }
        return values;
    }

    private List<Element> select(String path) {
        List<Element> elements = new ArrayList<>();
        try {
            // A fresh XPath is made on every call, with project as context.
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, project, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                // Text and attribute matches are dropped, so only elements are returned.
                if (nodes.item(i) instanceof Element) {
                    elements.add((Element) nodes.item(i));
                }
            }
        } catch (XPathExpressionException ex) {
            // A malformed path surfaces unchecked, with the path as the message.
            throw new IllegalArgumentException(path, ex);
        }
        return elements;
    }

    /**
     * Returns the first direct child with the name. A null parent gives null, so lookups chain
     * without checks.
     */
    private static Element child(Element parent, String name) {
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static String textOf(Element element) {
        // Text is trimmed, so whitespace around a value never reaches a comparison.
        return element == null ? null : element.getTextContent().trim();
    }
}
