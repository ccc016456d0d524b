// Stand-in for Minecraft 26.1: a text with its appended siblings.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {

    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> language;

    /** A translation key, or the literal text when {@code args} is null. */
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : format());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String format() {
        // Keys are looked up only in the en_us.json files, never in a chosen language, and a "%%"
        // is left as it stands, unlike Minecraft, which turns it into one percent sign.
        String pattern = language().getOrDefault(text, text);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An argument index past the end gives an empty string here, unlike Minecraft, which
            // then shows the untranslated pattern.
            Object arg = index < args.length ? args[index] : "";
            matcher.appendReplacement(out, Matcher.quoteReplacement(
                    arg instanceof Component component ? component.getString() : String.valueOf(arg)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Every assets/&lt;namespace&gt;/lang/en_us.json on the classpath, read once. */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL root : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                Path assets;
                if (root.getProtocol().equals("jar")) {
                    FileSystem jar = FileSystems.newFileSystem(root.toURI(), Map.of());
                    assets = jar.getPath("assets");
                } else {
                    assets = Path.of(root.toURI());
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path namespace : namespaces) {
                        Path file = namespace.resolve("lang/en_us.json");
                        if (!Files.exists(file)) continue;
                        try (Reader reader = Files.newBufferedReader(file)) {
                            language.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("can't read the language files", e);
        }
        return language;
    }
}
