// Stand-in for the pure::variants client library: evaluates boolean pvSCL constraints over the concrete models.
package com.ps.consul.eclipse.ui.pvscleditor.evaluator;

import com.ps.consul.eclipse.core.evaluate.evaluator.ReferenceStore;
import com.ps.consul.eclipse.core.model.IPVVariantModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Grammar (keywords in any case):
 * <pre>
 * expr    := and ("OR" and)*
 * and     := not ("AND" not)*
 * not     := "NOT" not | primary
 * primary := "(" expr ")" | "TRUE" | "FALSE" | name
 * </pre>
 * A name (letters, digits, '_', not starting with a digit) is true when the reference store
 * holds an element of that name.
 */
public class PVSCLEvaluator {
    @NotNull
    private final ReferenceStore store;
    private List<String> tokens;
    private int pos;

    /**
     * @param variantModel the evaluated variant model (its names are not looked up)
     */
    public PVSCLEvaluator(@NotNull ReferenceStore store, @Nullable IPVVariantModel variantModel) {
        this.store = store;
    }

    /**
     * @throws PVSCLException when the text is not such an expression
     */
    public synchronized boolean evaluateConstraint(@Nullable String constraint) throws PVSCLException {
        if (constraint == null) {
            throw new PVSCLException("No constraint");
        }
        tokens = tokenize(constraint);
        pos = 0;
        boolean value = parseOr();
        if (pos < tokens.size()) {
            throw new PVSCLException("Unexpected '" + tokens.get(pos) + "' in: " + constraint);
        }
        return value;
    }

    @NotNull
    private static List<String> tokenize(@NotNull String text) throws PVSCLException {
        List<String> result = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                result.add(String.valueOf(c));
                i++;
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
                    i++;
                }
                result.add(text.substring(start, i));
            } else {
                throw new PVSCLException("Unexpected character '" + c + "' at " + i + " in: " + text);
            }
        }
        return result;
    }

    private boolean isKeyword(@NotNull String keyword) {
        return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(keyword);
    }

    private boolean parseOr() throws PVSCLException {
        boolean value = parseAnd();
        while (isKeyword("OR")) {
            pos++;
            boolean right = parseAnd();
            value = value || right;
        }
        return value;
    }

    private boolean parseAnd() throws PVSCLException {
        boolean value = parseNot();
        while (isKeyword("AND")) {
            pos++;
            boolean right = parseNot();
            value = value && right;
        }
        return value;
    }

    private boolean parseNot() throws PVSCLException {
        if (isKeyword("NOT")) {
            pos++;
            return !parseNot();
        }
        return parsePrimary();
    }

    private boolean parsePrimary() throws PVSCLException {
        if (pos >= tokens.size()) {
            throw new PVSCLException("Unexpected end of constraint");
        }
        String token = tokens.get(pos++);
        if (token.equals("(")) {
            boolean value = parseOr();
            if (pos >= tokens.size() || !tokens.get(pos).equals(")")) {
                throw new PVSCLException("Missing ')'");
            }
            pos++;
            return value;
        }
        if (token.equalsIgnoreCase("TRUE")) {
            return true;
        }
        if (token.equalsIgnoreCase("FALSE")) {
            return false;
        }
        if (token.equals(")") || token.equalsIgnoreCase("OR") || token.equalsIgnoreCase("AND")) {
            throw new PVSCLException("Unexpected '" + token + "'");
        }
        return store.findElement(token) != null;
    }
}
