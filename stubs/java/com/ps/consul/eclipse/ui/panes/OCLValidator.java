// Stand-in for the pure::variants client library: turns text into a valid identifier.
package com.ps.consul.eclipse.ui.panes;

import org.jetbrains.annotations.NotNull;

public class OCLValidator {
    /**
     * The two flags do not change {@link #getOCLValue}.
     */
    public OCLValidator(boolean flag1, boolean flag2) {
    }

    /**
     * Every character but letters, digits and '_' becomes '_'; a leading digit gets a '_' before
     * it. E.g. "1 a-b" gives "_1_a_b".
     */
    @NotNull
    public String getOCLValue(@NotNull String value) {
        StringBuilder sb = new StringBuilder(value.length() + 1);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (sb.length() > 0 && Character.isDigit(sb.charAt(0))) {
            sb.insert(0, '_');
        }
        return sb.toString();
    }
}
