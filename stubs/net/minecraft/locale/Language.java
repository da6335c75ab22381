// Stand-in for Minecraft 1.21.1: the en_us translations of the loaded namespaces, read from
// assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.minecraft.network.chat.Component;

public class Language {
    /**
     * Unlike Minecraft, which accepts only %s and %% in translations and treats other specifiers
     * as a format error, this stub also fills %d.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public static Language loadFrom(Iterable<String> namespaces) {
        Map<String, String> translations = new HashMap<>();
        for (String namespace : namespaces) {
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) continue;
                Map<String, String> file = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
                if (file != null) translations.putAll(file);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the language file of " + namespace, e);
            }
        }
        return new Language(translations);
    }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }

    /** Fills %s and %1$s with the arguments, components by their text; an unknown key stays as it is. */
    public String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
