/*
 * Maps the four feature variation kinds between an internal id, matched against enum option ids,
 * and the ps:-prefixed value used for the PV server; byCydeviaCustomField resolves a field value
 * to one of them.
 */
package com.cydevia.purevariants.pv;

import com.cydevia.platform.persistence.IEnumOption;

import org.jetbrains.annotations.NotNull;

public enum VariationType {

    /**
     * variationTypeMandatoryFeature
     */
    MANDATORY_FEATURE ("mandFeature", "ps:mandatory"),

    /**
     * variationTypeOptionalFeature
     */
    OPTIONAL_FEATURE ("optFeature", "ps:optional"),

    /**
     * variationTypeAlternativeFeature
     */
    ALTERNATIVE_FEATURE ("altFeature", "ps:alternative"),

    /**
     * variationTypeOrFeature
     */
    OR_FEATURE ("orFeature", "ps:or");

    /**
     * Internal value
     */
    @NotNull
    private String value;

    /**
     * Value sent to the PV server, as returned by getPureVariantsValue, e.g. "ps:alternative" for
     * ALTERNATIVE_FEATURE.
     */
    @NotNull
    private String pureVariantsValue;

    VariationType(@NotNull String value, @NotNull String pureVariantsValue) {
        this.value = value;
        this.pureVariantsValue = pureVariantsValue;
    }

    /**
     * Gets the internal value
     * @return The internal value
     */
    @NotNull
    public String getValue() {
        return value;
    }

    /**
     * Gets the value for Pure Variants server
     * @return The value for PV
     */
    @NotNull
    public String getPureVariantsValue() {
        return pureVariantsValue;
    }

    /**
     * Compares the option id with each constant's internal value in declaration order and returns
     * the first match; any non-IEnumOption argument or unmatched id falls back to
     * MANDATORY_FEATURE, so the result is never null. Example: id "orFeature" gives OR_FEATURE, id
     * "other" gives MANDATORY_FEATURE.
     */
    @NotNull
    public static VariationType byCydeviaCustomField(@NotNull Object customField) {
        if (customField instanceof IEnumOption) {
            IEnumOption content = (IEnumOption) customField;
            for (VariationType v : VariationType.values()) {
                if (v.getValue().equals(content.getId())) {
                    return v;
                }
            }
        }
        return VariationType.MANDATORY_FEATURE;
    }
}
