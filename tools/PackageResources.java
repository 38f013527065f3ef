/*
 * Build step, run by exec-maven-plugin in generate-sources (`java tools/PackageResources.java`, from
 * the project folder): unpacks the AAR dependencies that target/aars.txt lists, merges their classes
 * into target/classes, compiles the app's and the libraries' resources with Debian's aapt v1 into
 * target/resources.ap_ and writes the libraries' R classes into target/generated-sources/r.
 *
 * The app's ids are those of the committed R.java, pinned through a public.xml made from it. aapt v1
 * wants attr as type 0x01 while the committed ids put anim there, so resources are compiled with the
 * two swapped and swapped back in every output (resources.arsc, compiled XML, R.java).
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PackageResources {
    static final String APP_PACKAGE = "com.valtarel.mobile";
    /** The full R that aapt writes; each library's R extends its nested classes. */
    static final String FULL_R_PACKAGE = "com.valtarel.mobile.resources";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Path TARGET = Path.of("target");

    public static void main(String[] args) throws Exception {
        Path classes = TARGET.resolve("classes");
        Path generated = TARGET.resolve("generated-sources/r");
        Path appRes = TARGET.resolve("app-res");
        // The committed res tree is copied rather than used in place because public.xml is written
        // into the copy; copyTree never overwrites, so the old copy must be removed first.
        deleteTree(appRes);
        // Clears every R class generated before, including those of libraries no longer listed in
        // aars.txt.
        deleteTree(generated);
        copyTree(Path.of("src/main/res"), appRes);
        Files.createDirectories(generated);
        writePublicXml(appRes, Files.readString(Path.of("src/main/java/com/valtarel/mobile/R.java")));

        // Library res folders are appended with further -S options inside the loop below, so aapt
        // runs only after every AAR is unpacked.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK,
                "-F", TARGET.resolve("resources.ap_").toString(), "-J", generated.toString(),
                "--custom-package", FULL_R_PACKAGE, "-S", appRes.toString()));
        // A sorted set, so a package shared by several AARs gets one R class and the R files come
        // out in a stable order.
        Set<String> libraryPackages = new TreeSet<>();
        // aars.txt holds the AAR paths joined by the platform path separator; trimming drops a
        // trailing newline.
        for (String aar : Files.readString(TARGET.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            // Each AAR is unpacked into a folder named after its file, which is cleared first so
            // no files from an earlier run linger.
            Path dir = TARGET.resolve("aar").resolve(Path.of(aar).getFileName().toString());
            deleteTree(dir);
            unzip(Files.newInputStream(Path.of(aar)), dir);
            try (Stream<Path> jars = Files.walk(dir)) {
                // Every jar found anywhere in the unpacked AAR is merged into target/classes; a
                // file of the same name in a later jar replaces the earlier one.
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            // The library's package is the first package attribute in its manifest; an AAR whose
            // manifest has none gets no R class.
            Matcher manifest = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (manifest.find()) libraryPackages.add(manifest.group(1));
            Path res = dir.resolve("res");
            // Only AARs that ship a res folder add a -S. That folder is rewritten in place, which
            // touches only this run's unpacked copy.
            if (Files.isDirectory(res)) {
                rewriteForAapt(res);
                command.addAll(List.of("-S", res.toString()));
            }
        }
        // aapt's output goes straight to this process's console; a non-zero exit stops the build
        // before any generated file is moved or patched.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt writes R.java straight into the -J folder; it goes under its package.
        String r = swapIds(Files.readString(generated.resolve("R.java")))
                .replace("public static final class", "public static class");
        // The R.java left in the -J root is deleted so only the packaged copy is compiled. That
        // copy has its ids swapped back to the committed layout, and its nested classes lose final
        // so the library R classes can extend them.
        Files.delete(generated.resolve("R.java"));
        Path fullR = generated.resolve(FULL_R_PACKAGE.replace('.', '/')).resolve("R.java");
        Files.createDirectories(fullR.getParent());
        Files.writeString(fullR, r);
        // The app's own package is dropped because its R is the committed R.java; every other
        // package gets a thin R over the full one.
        libraryPackages.remove(APP_PACKAGE);
        for (String pkg : libraryPackages) writeLibraryR(generated, pkg, r);
        // Runs last, on the archive aapt has just finished, undoing in the binary files the same
        // trade that swapIds undid in the source.
        swapApk(TARGET.resolve("resources.ap_"));
    }

    /** 0x7f01xxxx (anim as committed) and 0x7f03xxxx (attr) trade places. */
    static int swapId(int id) {
        // Example: 0x7f010005 has type 0x7f010000 and becomes 0x7f030005, and 0x7f030005 becomes
        // 0x7f010005; 0x7f020001 and framework ids such as 0x01010000 pass unchanged. Applying it
        // twice gives the original id.
        int type = id & 0xffff0000;
        return type == 0x7f010000 || type == 0x7f030000 ? id ^ 0x00020000 : id;
    }

    static String swapIds(String text) {
        // Works on source text in one pass, so a value is never swapped twice: 0x7f030002 becomes
        // 0x7f010002 and 0x7f010002 becomes 0x7f030002.
        Matcher m = Pattern.compile("0x7f0([13])").matcher(text);
        return m.replaceAll(match -> match.group(1).equals("1") ? "0x7f03" : "0x7f01");
    }

    /** Pins each resource that the app defines, and every id, to its committed value. */
    static void writePublicXml(Path appRes, String committedR) throws IOException {
        // Maps the R-style key (type/field name) to the resource name as written, since R fields
        // use underscores where value names use dots.
        Map<String, String> defined = new HashMap<>();
        Pattern valueName = Pattern.compile("<(string|color|dimen|style)\\s+name=\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(appRes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The type is the folder name up to its first qualifier and the name is the file
                // name up to its first dot, so drawable-hdpi/icon.png gives the key drawable/icon.
                String type = file.getParent().getFileName().toString().split("-")[0];
                String name = file.getFileName().toString().split("\\.")[0];
                if (!type.equals("values")) defined.put(type + "/" + name, name);
                else for (Matcher m = valueName.matcher(Files.readString(file)); m.find(); ) {
                    // In values folders only string, color, dimen and style tags count: a style
                    // named Theme.App is keyed style/Theme_App and keeps Theme.App as its name.
                    defined.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
                }
            }
        }
        // The placeholder attr pinned at 0x7f010000 makes aapt give attr the type id 1, so the
        // swapped committed ids below fall into the types aapt expects.
        StringBuilder xml = new StringBuilder("<resources>\n"
                + "  <attr name=\"aapt_first_type\" format=\"boolean\"/>\n"
                + "  <public type=\"attr\" name=\"aapt_first_type\" id=\"0x7f010000\"/>\n");
        // Each nested class of the committed R is one block, ended by a closing brace at four
        // spaces of indent; the class name is the resource type.
        Matcher block = Pattern.compile("class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(committedR);
        while (block.find()) {
            String type = block.group(1);
            // Only decimal int fields match, so int[] styleable arrays are skipped; styleable
            // index fields match but find no defined name and produce nothing.
            Matcher field = Pattern.compile("int (\\w+) = (\\d+);").matcher(block.group(2));
            while (field.find()) {
                // Committed ids are moved into aapt's layout: an anim committed as 0x7f010002 is
                // pinned as 0x7f030002.
                String id = String.format("0x%08x", swapId(Integer.parseInt(field.group(2))));
                // Ids need no defining file: each is declared with an item and pinned under its
                // field name. Other fields are pinned only when the app's res defines them; a
                // field whose key is not in defined yields no entry.
                String name = type.equals("id") ? field.group(1) : defined.get(type + "/" + field.group(1));
                if (type.equals("id")) xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                if (name != null) {
                    xml.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                            .append("\" id=\"").append(id).append("\"/>\n");
                }
            }
        }
        // The copy may have no values folder, so it is created before public.xml goes in.
        Files.createDirectories(appRes.resolve("values"));
        Files.writeString(appRes.resolve("values/public.xml"), xml.append("</resources>\n"));
    }

    /** The library resources that aapt v1 rejects, in a form it takes. */
    static void rewriteForAapt(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String folder = file.getParent().getFileName().toString();
                String text = Files.readString(file), fixed = text;
                if (folder.startsWith("values")) {
                    fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Ids become item declarations, and attr tags that redeclare an android:
                    // attribute lose their format: <attr name="android:textColor" format="color"/>
                    // keeps only its name. quoteReplacement keeps any $ or backslash in a tag
                    // literal.
                    fixed = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(fixed)
                            .replaceAll(attr -> Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                } else if (folder.startsWith("layout")) {
                    // References to ids declared elsewhere become declarations, so an id that no
                    // values file defines is still created.
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                // A file is rewritten only when a rule changed it.
                if (!fixed.equals(text)) Files.writeString(file, fixed);
            }
        }
    }

    static void writeLibraryR(Path generated, String pkg, String fullR) throws IOException {
        // Each nested class of the full R, such as id or string, becomes an empty final class
        // extending it, so library code reads the same fields through inheritance.
        StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        // Matches only because main has already turned public static final class into public
        // static class.
        Matcher nested = Pattern.compile("public static class (\\w+) \\{").matcher(fullR);
        while (nested.find()) {
            r.append("    public static final class ").append(nested.group(1)).append(" extends ")
                    .append(FULL_R_PACKAGE).append(".R.").append(nested.group(1)).append(" {}\n");
        }
        Path file = generated.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, r.append("}\n"));
    }

    /** Swaps the two type ids in resources.arsc and in every compiled XML file of the package. */
    static void swapApk(Path apk) throws IOException {
        // All entries are read into memory first because opening the output truncates the same
        // file; LinkedHashMap keeps their order.
        Map<ZipEntry, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e, in.readAllBytes());
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<ZipEntry, byte[]> e : entries.entrySet()) {
                // The buffer wraps the entry's own array, so the swaps below change the bytes that
                // are written and the CRC computed from them.
                ByteBuffer b = ByteBuffer.wrap(e.getValue()).order(ByteOrder.LITTLE_ENDIAN);
                // resources.arsc is the table. Any other entry longer than 8 bytes is treated as
                // compiled XML when its first chunk type is 0x0003, the binary XML chunk;
                // everything else is copied unchanged.
                if (e.getKey().getName().equals("resources.arsc")) swapTable(b);
                else if (b.limit() > 8 && b.getShort(0) == 0x0003) swapXml(b);
                // A fresh entry drops the old compressed size; entries that were not stored get
                // the default method and are compressed again.
                ZipEntry entry = new ZipEntry(e.getKey().getName());
                // ZipOutputStream needs the size and CRC of a stored entry before its data, so
                // both are taken from the bytes after the swap.
                if (e.getKey().getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(e.getValue());
            }
        }
    }

    static byte swapType(byte type) {
        // Used for the type id byte of type and type-spec chunks: 1 and 3 trade places, any other
        // id stays.
        return type == 1 ? 3 : type == 3 ? 1 : type;
    }

    /** A Res_value: references and attribute references (plain or dynamic) carry resource ids. */
    static void swapValue(ByteBuffer b, int at) {
        // Res_value layout: a 2-byte size, a zero byte, dataType at +3 and data at +4; only types
        // 1, 2, 7 and 8 carry an id, so strings, colors and numbers are left alone.
        int dataType = b.get(at + 3);
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(at + 4, swapId(b.getInt(at + 4)));
    }

    static void swapTable(ByteBuffer b) {
        // Starts after the table header, whose size is at +2, and steps over top-level chunks by
        // the size at +4; only package chunks (0x0200) are changed.
        for (int pos = b.getShort(2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            if (b.getShort(pos) != 0x0200) continue;
            int packageEnd = pos + b.getInt(pos + 4);
            // The type names are looked up by id - 1: swap the first and third string offsets.
            int typeStrings = pos + b.getInt(pos + 268);
            // The typeStrings offset sits at +268 of the package header, after its id and
            // 128-character name; the pool's offset array follows the pool header. Index 0 names
            // type 1 and index 2 names type 3.
            int offsets = typeStrings + b.getShort(typeStrings + 2);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 8));
            b.putInt(offsets + 8, first);
            // Type-spec (0x0202) and type (0x0201) chunks both keep their type id byte at +8; only
            // type chunks hold entries.
            for (int chunk = pos + b.getShort(pos + 2); chunk < packageEnd; chunk += b.getInt(chunk + 4)) {
                short type = b.getShort(chunk);
                if (type == 0x0202 || type == 0x0201) b.put(chunk + 8, swapType(b.get(chunk + 8)));
                if (type == 0x0201) swapEntries(b, chunk);
            }
        }
    }

    static void swapEntries(ByteBuffer b, int chunk) {
        // Type chunk header: entry count at +12, start of entry data at +16, and the uint32 offset
        // array right after the header.
        int count = b.getInt(chunk + 12);
        int entries = chunk + b.getInt(chunk + 16);
        int offsets = chunk + b.getShort(chunk + 2);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(offsets + 4 * i);
            // -1 marks an entry that has no value in this configuration.
            if (offset == -1) continue;
            int entry = entries + offset;
            int size = b.getShort(entry);
            // With flag bit 1 clear the entry is simple, and its single Res_value follows the
            // entry header, size bytes in.
            if ((b.getShort(entry + 2) & 1) == 0) {
                swapValue(b, entry + size);
                continue;
            }
            // A complex entry has its parent id at +8 and its map count at +12, and each 12-byte
            // map holds an attribute id and then a Res_value. Example: a style whose parent is
            // 0x7f030004 gets 0x7f010004.
            b.putInt(entry + 8, swapId(b.getInt(entry + 8)));
            int maps = b.getInt(entry + 12);
            for (int m = 0, map = entry + size; m < maps; m++, map += 12) {
                b.putInt(map, swapId(b.getInt(map)));
                swapValue(b, map + 4);
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        // The same chunk walk as in the table, over the nodes of one compiled XML file.
        for (int pos = b.getShort(2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos), body = pos + b.getShort(pos + 2);
            if (type == 0x0180) {
                // The resource map holds one uint32 attribute id per attribute-name string; every
                // one up to the chunk end is swapped.
                for (int id = body; id < pos + b.getInt(pos + 4); id += 4) b.putInt(id, swapId(b.getInt(id)));
            } else if (type == 0x0102) {
                // Start element: attributeStart, attributeSize and attributeCount sit at +8, +10
                // and +12 of its body, and each attribute's typed value starts 12 bytes in.
                int start = b.getShort(body + 8), size = b.getShort(body + 10), count = b.getShort(body + 12);
                for (int i = 0; i < count; i++) swapValue(b, body + start + i * size + 12);
            } else if (type == 0x0104) {
                // CDATA: its typed value follows the 4-byte reference to the text.
                swapValue(b, body + 4);
            }
        }
    }

    static void unzip(InputStream stream, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(stream)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directories are skipped because each file creates its own parent folders;
                // META-INF entries and module-info.class never reach the target.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || e.getName().endsWith("module-info.class")) continue;
                Path file = dir.resolve(e.getName());
                Files.createDirectories(file.getParent());
                // Copies only the current entry's bytes, replacing a file of the same name.
                Files.copy(in, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each folder before its contents, so folders exist before their
            // files are copied; a copy fails on an existing file, which is why main clears the
            // target first.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every path before its parent folder, so each folder is already
            // empty when it is deleted.
            for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(file);
        }
    }
}
