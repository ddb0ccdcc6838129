// The stand-in host's own helper: classpath roots (folders or jars) holding a resource (see README: stubs/).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Roots {
    private Roots() {
    }

    /** The root path (a folder, or a jar's inside) of every classpath entry that holds {@code resource}. */
    public static Set<Path> holding(String resource) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(resource);
            for (URL url : Collections.list(urls)) {
                String text = url.toString();
                if (text.startsWith("jar:")) {
                    URI jar = new URI(text.substring(0, text.indexOf("!/") + 2));
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(jar, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(jar);
                    }
                    roots.add(fs.getPath("/"));
                } else {
                    Path path = Path.of(url.toURI());
                    for (String ignored : resource.split("/")) path = path.getParent();
                    roots.add(path);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }
}
