/*
 * Searches a tree of XmlElement nodes depth-first in pre-order: each node is tested before its
 * children, and children are visited in their Vector order. The findFirst methods return the first
 * match on that walk and stop early. The findAll and findUnique methods pass one shared Vector
 * down a private recursive collector, which appends matches in visit order. Every method calls a
 * method on its root straight away, so the root must not be null. Empty results differ:
 * findAllByName and findAllWithAttribute return null, while findAllByAttribute and
 * findUniqueByAttribute return an empty Vector.
 */
package unnamed;

import java.util.Vector;

public class XmlNodeFinder {

    /**
     * Returns the node itself when its name matches, otherwise the first match from the child
     * subtrees tried left to right, or null when nothing matches; with children A and B both
     * holding a match, the one under A is returned and B is never searched.
     */
    public static XmlElement findFirstByName(XmlElement input, String name) {
        XmlElement match = null;
        if (input.hasName(name)) {
            return input;
        }
        // A null child Vector counts as no children, which ends the search in this branch.
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // The assignment keeps the child's result in match, so the break returns it
                // directly, while a null result moves on to the next sibling.
                if ((match = findFirstByName((XmlElement) children.elementAt(i), name)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Collects every matching node in pre-order, but an empty result becomes null, so callers must
     * test for null rather than for size zero.
     */
    public static Vector findAllByName(XmlElement input, String name) {
        Vector answer = new Vector();
        collectByName(input, answer, name);
        if (answer.size() == 0) {
            return null;
        } else {
            return answer;
        }
    }

    /**
     * Appends to the caller's Vector instead of returning one, so a single list grows over the
     * whole recursion and a parent is always added before its descendants.
     */
    private static void collectByName(XmlElement input, Vector answer, String name) {
        if (input.hasName(name)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectByName((XmlElement) children.elementAt(i), answer, name);
            }

        }
    }

    /**
     * Matches a substring of the node's data through indexOf, so data "abc" matches content "b";
     * nodes whose data is null are skipped.
     */
    public static XmlElement findFirstByContent(XmlElement input, String content) {
        XmlElement match = null;
        if (input.getData() != null && input.getData().indexOf(content) != -1) {
            return input;
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if ((match = findFirstByContent((XmlElement) children.elementAt(i), content)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Matches on attribute presence alone, whatever the value, and like findAllByName returns null
     * when nothing matches.
     */
    public static Vector findAllWithAttribute(XmlElement input, String attributeName) {
        Vector answer = new Vector();
        collectWithAttribute(input, answer, attributeName);
        if (answer.size() == 0) {
            return null;
        } else {
            return answer;
        }
    }

    private static void collectWithAttribute(XmlElement input, Vector answer, String attributeName) {
        if (input.hasAttribute(attributeName)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectWithAttribute((XmlElement) children.elementAt(i), answer, attributeName);
            }

        }
    }

    /**
     * Compares with equals, so matching is exact and case-sensitive; a null attribute value is
     * skipped, and a null value argument never matches because equals(null) is false.
     */
    public static XmlElement findFirstByAttribute(XmlElement input, String attributeName, String value) {
        XmlElement match = null;
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            return input;
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if ((match = findFirstByAttribute((XmlElement) children.elementAt(i), attributeName, value)) != null) {
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Unlike findAllByName, returns the Vector itself even when it is empty, never null.
     */
    public static Vector findAllByAttribute(XmlElement input, String attributeName, String value) {
        Vector answer = new Vector();
        collectByAttribute(input, answer, attributeName, value);
        return answer;
    }

    private static void collectByAttribute(XmlElement input, Vector answer, String attributeName, String value) {
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            answer.addElement(input);
        }
        Vector children = input.getChildVector();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectByAttribute((XmlElement) children.elementAt(i), answer, attributeName, value);
            }

        }
    }

    /**
     * Same walk as findAllByAttribute, but drops any node that isSameAs reports equal to one
     * already collected, keeping the first in visit order.
     */
    public static Vector findUniqueByAttribute(XmlElement input, String name, String value) {
        Vector answer = new Vector();
        collectUniqueByAttribute(input, answer, name, value);
        return answer;
    }

    private static void collectUniqueByAttribute(XmlElement input, Vector answer, String attributeName, String value) {
        String attValue = input.getAttribute(attributeName);
        if (attValue != null && attValue.equals(value)) {
            boolean found = false;
            // Each new match is checked against the whole list so far, so cost grows with the
            // square of the number of matches.
            for (int i = 0; i < answer.size(); i++) {
                if (((XmlElement) answer.get(i)).isSameAs(input)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                answer.addElement(input);
            }
        }
        Vector children = input.getChildVector();
        // Children are searched even when their parent matched, so nested matching nodes are all
        // considered.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectUniqueByAttribute((XmlElement) children.elementAt(i), answer, attributeName, value);
            }

        }
    }
}
