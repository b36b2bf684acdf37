// Part of the ArcGIS Runtime stand-in (not an ArcGIS type): evaluates a feature query's where clause.
package com.esri.arcgisruntime.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Evaluates a simple SQL where clause on a row's attributes. It knows AND, OR, NOT, parentheses, IS [NOT]
 * NULL, [NOT] IN (...), [NOT] LIKE and the comparisons = <> != < <= > >=; field names are matched ignoring
 * case.
 */
final class WhereClause {

    private final List<String> mTokens = new ArrayList<>();
    private int mPosition;
    private Map<String, Object> mAttributes;

    WhereClause(String clause) {
        tokenize(clause);
    }

    boolean matches(Map<String, Object> attributes) {
        if (mTokens.isEmpty()) {
            return true;
        }
        mAttributes = attributes;
        mPosition = 0;
        boolean result = orExpression();
        if (mPosition != mTokens.size()) {
            throw new IllegalArgumentException("Unexpected '" + mTokens.get(mPosition) + "' in where clause");
        }
        return result;
    }

    private void tokenize(String clause) {
        if (clause == null) {
            return;
        }
        int i = 0;
        while (i < clause.length()) {
            char c = clause.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder literal = new StringBuilder("'");
                i++;
                while (i < clause.length()) {
                    if (clause.charAt(i) == '\'') {
                        if (i + 1 < clause.length() && clause.charAt(i + 1) == '\'') {
                            literal.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    literal.append(clause.charAt(i++));
                }
                mTokens.add(literal.toString());
            } else if (c == '(' || c == ')' || c == ',' || c == '=') {
                mTokens.add(String.valueOf(c));
                i++;
            } else if (c == '<' || c == '>' || c == '!') {
                if (i + 1 < clause.length() && (clause.charAt(i + 1) == '=' || (c == '<' && clause.charAt(i + 1) == '>'))) {
                    mTokens.add(clause.substring(i, i + 2));
                    i += 2;
                } else {
                    mTokens.add(String.valueOf(c));
                    i++;
                }
            } else {
                int start = i;
                while (i < clause.length() && !Character.isWhitespace(clause.charAt(i)) && "()',=<>!".indexOf(clause.charAt(i)) < 0) {
                    i++;
                }
                mTokens.add(clause.substring(start, i));
            }
        }
    }

    private String peek() {
        return mPosition < mTokens.size() ? mTokens.get(mPosition) : null;
    }

    private boolean accept(String keyword) {
        String token = peek();
        if (token != null && !token.startsWith("'") && token.equalsIgnoreCase(keyword)) {
            mPosition++;
            return true;
        }
        return false;
    }

    private void expect(String keyword) {
        if (!accept(keyword)) {
            throw new IllegalArgumentException("Expected '" + keyword + "' in where clause");
        }
    }

    private boolean orExpression() {
        boolean result = andExpression();
        while (accept("OR")) {
            result = andExpression() | result;
        }
        return result;
    }

    private boolean andExpression() {
        boolean result = notExpression();
        while (accept("AND")) {
            result = notExpression() & result;
        }
        return result;
    }

    private boolean notExpression() {
        if (accept("NOT")) {
            return !notExpression();
        }
        if (accept("(")) {
            boolean result = orExpression();
            expect(")");
            return result;
        }
        return predicate();
    }

    private boolean predicate() {
        Object left = operand();
        if (accept("IS")) {
            boolean negate = accept("NOT");
            expect("NULL");
            return (left == null) != negate;
        }
        boolean negate = accept("NOT");
        if (accept("IN")) {
            expect("(");
            boolean found = false;
            do {
                Object value = operand();
                found |= left != null && compare(left, value) == 0;
            } while (accept(","));
            expect(")");
            return left != null && found != negate;
        }
        if (accept("LIKE")) {
            Object pattern = operand();
            return left != null && pattern != null && like(String.valueOf(left), String.valueOf(pattern)) != negate;
        }
        String operator = peek();
        mPosition++;
        Object right = operand();
        if (left == null || right == null) {
            return false;
        }
        int comparison = compare(left, right);
        boolean result;
        if ("=".equals(operator)) {
            result = comparison == 0;
        } else if ("<>".equals(operator) || "!=".equals(operator)) {
            result = comparison != 0;
        } else if ("<".equals(operator)) {
            result = comparison < 0;
        } else if ("<=".equals(operator)) {
            result = comparison <= 0;
        } else if (">".equals(operator)) {
            result = comparison > 0;
        } else if (">=".equals(operator)) {
            result = comparison >= 0;
        } else {
            throw new IllegalArgumentException("Unknown operator '" + operator + "' in where clause");
        }
        return result != negate;
    }

    private Object operand() {
        String token = peek();
        if (token == null) {
            throw new IllegalArgumentException("Where clause ends too early");
        }
        mPosition++;
        if (token.startsWith("'")) {
            return token.substring(1);
        }
        if (token.equalsIgnoreCase("NULL")) {
            return null;
        }
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException e) {
            for (Map.Entry<String, Object> entry : mAttributes.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(token)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    private static int compare(Object left, Object right) {
        Double leftNumber = number(left);
        Double rightNumber = number(right);
        if (leftNumber != null && rightNumber != null && (left instanceof Number || right instanceof Number)) {
            return Double.compare(leftNumber, rightNumber);
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
