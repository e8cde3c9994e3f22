// Stand-in for the ALM server: its server-side message localization.
package com.cydevia.platform.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Localization {

    @NotNull
    private static final Properties MESSAGES = load();

    private Localization() {
    }

    /**
     * The message of key from localization.properties on the class path, formatted with args by
     * MessageFormat. An unknown key gives the key itself.
     */
    @NotNull
    public static String getString(@NotNull String key, @Nullable Object... args) {
        String pattern = MESSAGES.getProperty(key);
        if (pattern == null) {
            return key;
        }
        return MessageFormat.format(pattern, args);
    }

    @NotNull
    private static Properties load() {
        Properties properties = new Properties();
        InputStream in = Localization.class.getClassLoader().getResourceAsStream("localization.properties");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read localization.properties", e);
            }
        }
        return properties;
    }
}
