// Stand-in for the ALM server: the reflection helper of its core utilities.
package com.cydevia.core.util;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Reads the field fieldName, declared in clazz or one of its superclasses, whatever its
     * visibility. With a null object the field is read as a static field.
     */
    @Nullable
    public static Object getValue(@NotNull Class<?> clazz, @Nullable Object object, @NotNull String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
    }
}
