/*
 * Declares a parser that turns an input string into a Vector, given a BidiComplexExpression parse
 * tree.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiComplexExpression;

import java.util.Vector;

public interface ExpressionParser
{
    Vector parse(String input, BidiComplexExpression parseTree);
}
