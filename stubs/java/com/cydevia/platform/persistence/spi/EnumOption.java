// Stand-in for the ALM server: the value of an enumeration field.
package com.cydevia.platform.persistence.spi;

import com.cydevia.platform.persistence.IEnumOption;

import org.jetbrains.annotations.NotNull;

public class EnumOption implements IEnumOption {

    @NotNull
    private final String id;

    public EnumOption(@NotNull String id) {
        this.id = id;
    }

    @Override
    @NotNull
    public String getId() {
        return id;
    }
}
