/*
 * Evaluates an arithmetic expression in one pass, using a recursive-descent parser that moves a
 * single cursor over the text. evaluate builds a Parser, reads one sum from the start, skips
 * trailing whitespace and rejects anything left over, so every character must belong to the
 * expression. Precedence comes from the call chain: sums call products, products call unary terms,
 * and a parenthesis starts a new sum. Results are plain doubles, so dividing by zero gives
 * infinity or NaN rather than an exception.
 */
package org.peldetra.ci.pondus_inventory_fi.config;

import java.util.Map;

/**
 * Evaluates the mass expressions of the config files: decimal numbers (also in the exponent form
 * such as 1.0E-4), {@code + - * /}, unary minus, parentheses and named variables.
 * <p>
 * A malformed expression or an unknown variable throws an {@link IllegalArgumentException}.
 */
public class MathExpressionParser {

    public static double evaluate(String expression) {
        // With an empty map, any identifier fails as an unknown variable.
        return evaluate(expression, Map.of());
    }

    public static double evaluate(String expression, Map<String, Double> variables) {
        if (expression == null) throw new IllegalArgumentException("Expression is null");
        Parser parser = new Parser(expression, variables);
        double value = parser.parseSum();
        parser.skipSpaces();
        // Catches leftover text. In "1 2" the sum stops after reading 1 with the cursor on the
        // '2', so without this check the result would be 1.
        if (parser.pos < expression.length()) {
            throw parser.error("Unexpected '" + expression.charAt(parser.pos) + "'");
        }
        return value;
    }

    /** Recursive descent: sum := product (('+'|'-') product)*, product := unary (('*'|'/') unary)*. */
    private static final class Parser {
        private final String text;
        private final Map<String, Double> variables;
        private int pos;

        private Parser(String text, Map<String, Double> variables) {
            this.text = text;
            this.variables = variables;
        }

        /**
         * The loop is left-associative: "8 - 3 - 2" is (8 - 3) - 2 = 3.
         */
        private double parseSum() {
            double value = parseProduct();
            while (true) {
                if (eat('+')) value += parseProduct();
                else if (eat('-')) value -= parseProduct();
                else return value;
            }
        }

        /**
         * The same loop one level down, so "8 / 4 / 2" is 1, and a product is complete before
         * parseSum sees a '+'.
         */
        private double parseProduct() {
            double value = parseUnary();
            while (true) {
                if (eat('*')) value *= parseUnary();
                else if (eat('/')) value /= parseUnary();
                else return value;
            }
        }

        private double parseUnary() {
            // Signs recurse and bind tighter than '*' and '/': "--3" is 3, and "-2 * 3" is (-2) *
            // 3.
            if (eat('-')) return -parseUnary();
            if (eat('+')) return parseUnary();
            // A parenthesis restarts at the lowest precedence, so "(1 + 4) / 2" gives 2.5.
            if (eat('(')) {
                double value = parseSum();
                if (!eat(')')) throw error("Missing ')'");
                return value;
            }
            skipSpaces();
            if (pos >= text.length()) throw error("Unexpected end of expression");
            char c = text.charAt(pos);
            // A leading '.' is accepted, so ".5" reads as 0.5.
            if (Character.isDigit(c) || c == '.') return parseNumber();
            if (Character.isLetter(c) || c == '_') return parseVariable();
            throw error("Unexpected '" + c + "'");
        }

        private double parseNumber() {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
            // An exponent is read only straight after the digits. "1.0E-4" is read whole, while a
            // bare "1e" reaches Double.parseDouble and fails there.
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                pos++;
                if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
            }
            // The digit scan accepts any number of dots, so "1.2.3" is collected whole and then
            // rejected below as a malformed number.
            String number = text.substring(start, pos);
            try {
                return Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw error("Malformed number '" + number + "'");
            }
        }

        private double parseVariable() {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
            String name = text.substring(start, pos);
            // A key that is missing and a key mapped to null both count as unknown.
            Double value = variables.get(name);
            if (value == null) throw error("Unknown variable '" + name + "'");
            return value;
        }

        /**
         * Skips whitespace before the test, so spaces are allowed around every operator and
         * parenthesis.
         */
        private boolean eat(char c) {
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        /**
         * Returned rather than thrown, so callers write "throw error(...)" and the branch visibly
         * ends; the message reports the cursor as it is at the failure.
         */
        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at position " + pos + " in expression \"" + text + "\"");
        }
    }
}
