package uk.cytevo.nbreleaseplugin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One value a panel shows: its text and where it comes from. A missing value keeps the element it
 * was looked for in, so that it can be added there.
 */
public class ElementValue {

    public enum Type {
        OK, INHERITED, SUBSTITUTED, DEFAULTVALUE, MISSING, INHERITED_MISSING
    }

    private final Type type;
    private final String text;
    private final Element element;
    private final Element parent;
    private final String name;

    /**
     * parent and name say where a missing value would be added. element is null for missing and
     * default values.
     */
    ElementValue(Type type, String text, Element element, Element parent, String name) {
        this.type = type;
        this.text = text;
        this.element = element;
        this.parent = parent;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    /**
     * Null when missing.
     */
    public String getText() {
        return text;
    }

    public Element getElement() {
        return element;
    }

    /**
     * Sets the element's text where it is the pom's own, else adds the element under the one it
     * was looked for in, then saves the pom.
     */
    public void updateContent(Pom pom, String newValue) {
        // An element from another pom's document is never edited in place. A new one is made under
        // parent instead.
        if (element != null && pom.owns(element)) {
            element.setTextContent(newValue);
        } else {
            Element created = parent.getOwnerDocument().createElement(name);
            created.setTextContent(newValue);
            Node last = parent.getLastChild();
            // Goes on a line of its own, indented as the first child, where the parent has its
            // children on lines of their own.
            if (last != null && last.getNodeType() == Node.TEXT_NODE && last.getTextContent().isBlank() && parent.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                // cloneNode(false) on a text node still copies its whitespace. For example,
                // children "\n    ", a, "\n" become "\n    ", a, "\n    ", created, "\n".
                parent.insertBefore(parent.getFirstChild().cloneNode(false), last);
                parent.insertBefore(created, last);
            } else {
                parent.appendChild(created);
            }
        }
        // Both paths save, so every update reaches pom.xml at once.
        pom.save();
    }
}
