/*
 * Reads two lists of AAR paths and skips all work when a stamp of those lists and of the app's
 * resource and manifest timestamps is unchanged; otherwise it rebuilds. Each AAR is unpacked by
 * unpack, whose jars go to target/classes for main AARs or target/test-classes for test ones. The
 * app's res folder and each main AAR's res folder are fed in order to one ResourceMerger, whose
 * write must follow every add. Then aapt runs on the merged folder and the manifest. The stamp is
 * written only after aapt exits with 0, so a failed run repeats next time.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven before compiling: unpacks the AARs that Maven resolved, puts their classes
 * on the class paths, merges their resources with the app's and runs aapt, which makes R for the app
 * and every AAR package and the resource table that Robolectric loads.
 *
 * Arguments: base folder, file with the main AAR list, file with the test AAR list.
 */
public class AarBuild {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> mainAars = readList(Path.of(args[1]));
        List<String> testAars = readList(Path.of(args[2]));
        // An AAR on both lists is treated as main only, so its classes are unpacked once, into
        // classes, and not again into test-classes.
        testAars.removeAll(mainAars);

        Path stamp = target.resolve("aar/stamp");
        // The stamp text is both AAR lists followed by a path-and-time listing of src/main/res and
        // of the manifest; adding, removing or touching any of them, or changing either list,
        // changes it.
        String inputs = String.join("\n", mainAars) + "\n" + String.join("\n", testAars) + "\n" + lastModified(base.resolve("src/main/res"))
                + lastModified(base.resolve("src/main/AndroidManifest.xml"));
        // The existing resources.ap_ is also required, so a stamp left without aapt's output still
        // forces a rebuild.
        if (Files.exists(stamp) && Files.readString(stamp).equals(inputs) && Files.exists(target.resolve("resources.ap_"))) {
            return;
        }

        Path merged = target.resolve("aar/res");
        // The merged folder is emptied first, because the merger only copies into destinations
        // that don't exist yet and would otherwise keep files from an earlier run.
        deleteTree(merged);
        Files.createDirectories(merged);
        ResourceMerger merger = new ResourceMerger(merged);
        // The app is added before any AAR, and the merger keeps the first definition, so the app's
        // resources override same-named ones from libraries; among AARs, the one listed earlier
        // wins.
        merger.add("app", base.resolve("src/main/res"));

        // Insertion order is kept and repeats are dropped, so aapt gets the fixed package first
        // and then each main AAR's manifest package once.
        Set<String> packages = new LinkedHashSet<>();
        packages.add("life.sabujak.roundedbutton");
        for (String aar : mainAars) {
            Path dir = unpack(target, aar, target.resolve("classes"));
            packages.add(packageOf(dir.resolve("AndroidManifest.xml")));
            merger.add(dir.getFileName().toString(), dir.resolve("res"));
        }
        // Test AARs contribute classes only; their resources are neither merged nor given an R
        // class.
        for (String aar : testAars) {
            unpack(target, aar, target.resolve("test-classes"));
        }
        merger.write();

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m writes R.java into package folders under -J, --auto-add-overlay lets the merged
        // folder add resources that have no base definition, -I links against the framework
        // resources, and -F writes the packaged resource table.
        List<String> command = List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", merged.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages));
        // inheritIO sends aapt's messages to the build log, and waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Files.writeString(stamp, inputs);
    }

    private static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        // The list file holds paths joined by the platform path separator; for example
        // "a.aar:b.aar" with a trailing newline on Unix gives [a.aar, b.aar], and an empty file
        // yields an empty list.
        for (String entry : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!entry.isBlank()) {
                list.add(entry.trim());
            }
        }
        return list;
    }

    private static String lastModified(Path path) throws IOException {
        // A missing path adds nothing to the stamp.
        if (!Files.exists(path)) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try (Stream<Path> files = Files.walk(path)) {
            // Walking in sorted order makes the text identical for an identical tree, so directory
            // listing order cannot upset the stamp comparison; each entry gets one line with its
            // path and modification time.
            files.sorted().forEach(file -> text.append(file).append(' ').append(file.toFile().lastModified()).append('\n'));
        }
        return text.toString();
    }

    /** Unpacks an AAR into target/aar/group.artifact-version and its jars into the given class folder. */
    private static Path unpack(Path target, String aar, Path classes) throws IOException {
        File file = new File(aar);
        File versionDir = file.getParentFile();
        File artifactDir = versionDir.getParentFile();
        // The folder name follows the Maven repository layout .../group/artifact/version/file.aar
        // and uses only the last group folder: .../com/example/lib/1.0/lib-1.0.aar becomes
        // example.lib-1.0.
        String name = artifactDir.getParentFile().getName() + "." + artifactDir.getName() + "-" + versionDir.getName();
        Path dir = target.resolve("aar").resolve(name);
        // Clearing the folder first keeps files of an earlier unpack from surviving.
        deleteTree(dir);
        unzip(Files.newInputStream(file.toPath()), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            // Jars in libs are taken in listing order; when two jars hold the same entry, the one
            // extracted later overwrites the file.
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(lib -> lib.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Each jar's classes land directly in the shared class folder, next to the project's
            // own compiled classes.
            unzip(Files.newInputStream(jar), classes);
        }
        return dir;
    }

    private static void unzip(InputStream in, Path into) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Normalizing resolves .. segments, so the startsWith test skips any entry that
                // would land outside the target folder; META-INF entries are skipped as well.
                Path out = into.resolve(entry.getName()).normalize();
                if (!out.startsWith(into) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created for each file because archives need not contain
                    // directory entries, and Files.copy reads the ZipInputStream only to the end
                    // of the current entry.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static String packageOf(Path manifest) throws Exception {
        // The package attribute on the manifest's root element gives the package passed to aapt
        // for this AAR's R class.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile());
        return doc.getDocumentElement().getAttribute("package");
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse path order puts every file before the folder that holds it, so each
                // folder is already empty when its turn comes.
                files.sorted((a, b) -> b.compareTo(a)).forEach(file -> file.toFile().delete());
            }
        }
    }

    /**
     * Puts every resource folder into one: the first definition of a resource wins, each attr is
     * defined once, and declare-styleables of one name are united.
     */
    static class ResourceMerger {
        private final Path out;
        /**
         * Keys of value resources already kept, in the form config/type/name, for example
         * values/string/app_name.
         */
        private final Set<String> seen = new HashSet<>();
        /**
         * Names of attrs that already carry a definition, shared between top-level attrs and attrs
         * inside styleables, across all configurations.
         */
        private final Set<String> definedAttrs = new HashSet<>();
        /**
         * The first declare-styleable kept for each config/name; later ones with that key are
         * merged into it.
         */
        private final Map<String, Element> styleables = new HashMap<>();
        /**
         * Pruned values documents keyed by destination path, in the order they were added; write
         * saves them.
         */
        private final Map<Path, Document> documents = new LinkedHashMap<>();

        ResourceMerger(Path out) {
            this.out = out;
        }

        void add(String source, Path res) throws Exception {
            if (!Files.isDirectory(res)) {
                return;
            }
            List<Path> folders;
            try (Stream<Path> list = Files.list(res)) {
                // Folders and files are sorted so that, within one source, which definition comes
                // first and wins is the same on every run.
                folders = list.sorted().toList();
            }
            for (Path folder : folders) {
                String config = folder.getFileName().toString();
                List<Path> files;
                try (Stream<Path> list = Files.list(folder)) {
                    files = list.sorted().toList();
                }
                for (Path file : files) {
                    // Only values folders, such as values or values-v21, are merged entry by
                    // entry; files in other folders are whole resources keyed by folder and file
                    // name.
                    if (config.startsWith("values")) {
                        addValues(source, config, file);
                    } else {
                        Path dest = out.resolve(config).resolve(file.getFileName());
                        // A file already copied from an earlier source is kept, so the first
                        // source wins, the same rule as for values.
                        if (!Files.exists(dest)) {
                            Files.createDirectories(dest.getParent());
                            Files.copy(file, dest);
                        }
                    }
                }
            }
        }

        private void addValues(String source, String config, Path file) throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(file.toFile());
            Element root = doc.getDocumentElement();
            NodeList children = root.getChildNodes();
            // Walking backwards lets removeChild change the live child list without skipping the
            // node that follows a removed one.
            for (int i = children.getLength() - 1; i >= 0; i--) {
                if (children.item(i) instanceof Element element && !keep(config, element)) {
                    root.removeChild(element);
                }
            }
            // The source name prefix keeps same-named files apart: the app's values/strings.xml
            // goes to values/app-strings.xml instead of overwriting an AAR's strings.xml.
            documents.put(out.resolve(config).resolve(source + "-" + file.getFileName()), doc);
        }

        private boolean keep(String config, Element element) {
            String tag = element.getTagName();
            String name = element.getAttribute("name");
            switch (tag) {
                case "attr":
                    // attr names are global: only the first top-level attr of a name, in any
                    // config, is kept, and none is kept once a styleable has already defined that
                    // name.
                    return definedAttrs.add(name);
                case "declare-styleable": {
                    // Stripping first turns any attr already defined elsewhere into a reference,
                    // both in a styleable that is kept and in the nodes copied out of one that is
                    // dropped.
                    stripDefinedAttrs(element);
                    Element first = styleables.get(config + "/" + name);
                    if (first == null) {
                        styleables.put(config + "/" + name, element);
                        return true;
                    }
                    NodeList attrs = element.getElementsByTagName("attr");
                    for (int i = 0; i < attrs.getLength(); i++) {
                        Element attr = (Element) attrs.item(i);
                        // Attrs the first styleable lacks are deep-copied into its document, so a
                        // later library's additions survive even though its duplicate element is
                        // removed.
                        if (!hasAttr(first, attr.getAttribute("name"))) {
                            first.appendChild(first.getOwnerDocument().importNode(attr, true));
                        }
                    }
                    return false;
                }
                case "eat-comment":
                case "skip":
                    return false;
                default: {
                    // For item elements the type attribute names the kind, so <item type="id"
                    // name="x"/> and <id name="x"/> share the key values/id/x.
                    String type = tag.equals("item") ? element.getAttribute("type") : tag;
                    // string-array, integer-array and array all count as array, so two of them
                    // with one name clash and only the first is kept.
                    if (type.endsWith("-array")) {
                        type = "array";
                    }
                    return seen.add(config + "/" + type + "/" + name);
                }
            }
        }

        /** An attr with a format or values defines it; once defined, later ones become references. */
        private void stripDefinedAttrs(Element styleable) {
            NodeList attrs = styleable.getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                Element attr = (Element) attrs.item(i);
                String name = attr.getAttribute("name");
                // getElementsByTagName("*") counts any descendant element, such as enum or flag
                // values, as a definition.
                boolean defines = attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
                // android: attrs belong to the framework and are only ever referenced, so they are
                // left as they are.
                if (!defines || name.startsWith("android:")) {
                    continue;
                }
                // The first definition of a name is recorded and kept; every later one loses its
                // format and children.
                if (!definedAttrs.add(name)) {
                    attr.removeAttribute("format");
                    while (attr.getFirstChild() != null) {
                        attr.removeChild(attr.getFirstChild());
                    }
                }
            }
        }

        private static boolean hasAttr(Element styleable, String name) {
            // Searches all descendant attrs of the styleable by name; the scan is linear and runs
            // once per incoming attr.
            NodeList attrs = styleable.getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                if (((Element) attrs.item(i)).getAttribute("name").equals(name)) {
                    return true;
                }
            }
            return false;
        }

        void write() throws Exception {
            // Must run after every add, because merging styleables changes documents already
            // stored; only values documents are written here, since other files were copied during
            // add.
            for (Map.Entry<Path, Document> entry : documents.entrySet()) {
                Files.createDirectories(entry.getKey().getParent());
                var transformer = TransformerFactory.newInstance().newTransformer();
                // The output is declared and encoded as UTF-8, whatever encoding the source files
                // used.
                transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
                transformer.transform(new DOMSource(entry.getValue()), new StreamResult(entry.getKey().toFile()));
            }
        }
    }
}
