// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (see README: stubs/).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

/** Literal text or a translation key with arguments. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public String getString() {
        return text != null ? text : translate();
    }

    /** %s takes the next argument, %1$s a numbered one, %% is a percent sign; a broken pattern shows the key. */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(pattern, end, m.start());
            end = m.end();
            if ("%".equals(m.group(2)) && m.group(1) == null) {
                out.append('%');
                continue;
            }
            // On a format error the game shows the looked-up pattern text unchanged, but this stub
            // returns the key instead.
            if (!"s".equals(m.group(2))) return key;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return key;
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(pattern.substring(end)).toString();
    }

    @Override public String toString() {
        return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
