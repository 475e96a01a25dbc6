import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by the pom before aapt): writes values/ids.xml and values/public.xml into a copy
 * of the resources, so that aapt gives every resource that res/ defines the id R.java holds for it.
 * Usage: java PublicXml.java path/to/R.java path/to/res-copy
 */
public class PublicXml {
    static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
    static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
    static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|bool|integer|style|array|string-array|integer-array|plurals|attr|drawable|item)\\s+([^>]*?)/?>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Long>> r = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (type != null && !type.equals("styleable") && f.find()) {
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Long.decode(f.group(2)));
            }
        }
        Path res = Paths.get(args[1]);
        Path values = res.resolve("values");
        Files.createDirectories(values);
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                String text = file.endsWith(".xml") ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
                if (dir.equals("values")) {
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        Matcher n = NAME.matcher(v.group(2));
                        if (!n.find()) continue;
                        String t = v.group(1);
                        if (t.equals("item")) {
                            Matcher tt = TYPE.matcher(v.group(2));
                            if (!tt.find()) continue;
                            t = tt.group(1);
                        }
                        if (t.endsWith("-array")) t = "array";
                        defined.computeIfAbsent(t, k -> new TreeSet<>()).add(n.group(1));
                    }
                } else {
                    defined.computeIfAbsent(dir, k -> new TreeSet<>()).add(file.replaceFirst("(\\.9)?\\.[^.]+$", ""));
                }
                Matcher id = NEW_ID.matcher(text);
                while (id.find()) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id.group(1));
            }
        }
        StringBuilder ids = new StringBuilder("<resources>\n");
        for (String name : r.getOrDefault("id", new TreeMap<>()).keySet()) {
            ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            defined.computeIfAbsent("id", k -> new TreeSet<>()).add(name);
        }
        Files.write(values.resolve("ids_generated.xml"), ids.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder pub = new StringBuilder("<resources>\n");
        for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
            Map<String, Long> known = r.getOrDefault(e.getKey(), new TreeMap<>());
            for (String name : e.getValue()) {
                Long id = known.get(name.replace('.', '_'));
                if (id == null) continue;
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", e.getKey(), name, id));
            }
        }
        Files.write(values.resolve("public.xml"), pub.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }
}
