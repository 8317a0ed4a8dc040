package unnamed;

import java.util.Vector;

public class XmlNodeFinder {

    public static XmlNode findFirstByName(XmlNode input, String name) {
        XmlNode match = null;
        if (input.hasName(name)) {
            return input;
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if ((match = findFirstByName((XmlNode) children.elementAt(i), name)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    public static Vector findAllByName(XmlNode input, String name) {
        Vector answer = new Vector();
        collectByName(input, answer, name);
        if (answer.size() == 0) {
            return null;
        } else {
            return answer;
        }
    }

    private static void collectByName(XmlNode input, Vector answer, String name) {
        if (input.hasName(name)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectByName((XmlNode) children.elementAt(i), answer, name);
            }

        }
    }

    public static XmlNode findFirstByContent(XmlNode input, String content) {
        XmlNode match = null;
        if (input.getData() != null && input.getData().indexOf(content) != -1) {
            return input;
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if ((match = findFirstByContent((XmlNode) children.elementAt(i), content)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    public static Vector findAllByContent(XmlNode input, String content) {
        Vector answer = new Vector();
        collectByContent(input, answer, content);
        if (answer.size() == 0) {
            return null;
        } else {
            return answer;
        }
    }

    private static void collectByContent(XmlNode input, Vector answer, String content) {
        if (input.hasAttribute(content)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectByContent((XmlNode) children.elementAt(i), answer, content);
            }

        }
    }

    public static XmlNode findFirstByAttribute(XmlNode input, String attributeName, String value) {
        XmlNode match = null;
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            return input;
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if ((match = findFirstByAttribute((XmlNode) children.elementAt(i), attributeName, value)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    public static Vector findAllByAttribute(XmlNode input, String attributeName, String value) {
        Vector answer = new Vector();
        collectByAttribute(input, answer, attributeName, value);
        return answer;
    }

    private static void collectByAttribute(XmlNode input, Vector answer, String attributeName, String value) {
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectByAttribute((XmlNode) children.elementAt(i), answer, attributeName, value);
            }

        }
    }

    public static Vector findUniqueByAttribute(XmlNode input, String name, String value) {
        Vector answer = new Vector();
        collectUniqueByAttribute(input, answer, name, value);
        return answer;
    }

    private static void collectUniqueByAttribute(XmlNode input, Vector answer, String attributeName, String value) {
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            boolean found = false;
            for (int i = 0; i < answer.size(); i++) {
                if (((XmlNode) answer.get(i)).isSameAs(input)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                answer.addElement(input);
            }
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectUniqueByAttribute((XmlNode) children.elementAt(i), answer, attributeName, value);
            }

        }
    }
}
