// Android resource step for a Maven build without AGP/SDK. Run by the pom through the JDK single-file launcher:
//   java tools/AndroidRes.java <aarDir> <workDir> <classesDir> <appResDir> <manifest> <apkOut> <framework-res.apk> <android-all.jar> <appR> [aapt args]
//   appR = "generate": R for the app package comes from aapt; or the path of a hand-written R.java kept in src: then its ids are
//   pinned through a generated values/public.xml and no app R is generated (the hand-written one is compiled with the sources)
// 1. each *.aar in aarDir: classes.jar + libs/*.jar -> classesDir (META-INF/services merged); res/, R.txt, manifest -> workDir/aars/<aar>/
// 2. rewrites aapt2-only syntax so aapt v1 accepts it: <macro> (inlined), <id name/>, N% dimens, format= on android: attrs, forward @id refs
// 3. builds workDir/android-ext.apk: the public framework resources added after API 29 (lStar, system_* colors, ...) with their real
//    ids read from android-all's android.R, so aapt v1 with API-29 framework-res can resolve them (passed as a second -I)
// 4. aapt package: app res first (wins), AAR res as overlays (--auto-add-overlay); writes the resource apk + full R.txt
// 5. R classes: app package = all symbols (unless appR=skip: hand-written R in src), each AAR package = the symbols of its own R.txt,
//    values from the merged table; compiled straight into classesDir (keeps ~MBs of R sources away from kotlinc/javac)
// --pinned-r=DIR (with appR = "generate"): the hand-written R.java and R$*.java in DIR give ids that stay; each one
//    that names a resource the app's res holds is pinned through a generated values/public.xml
import java.io.*; import java.lang.reflect.*; import java.net.*; import java.nio.file.*; import java.util.*; import java.util.regex.*;
import java.util.stream.*; import java.util.zip.*; import javax.tools.*;

public class AndroidRes {
  static final Pattern PKG = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);

  public static void main(String[] a) throws Exception {
    Path aarDir = Path.of(a[0]), work = Path.of(a[1]), classes = Path.of(a[2]), appRes = Path.of(a[3]), manifest = Path.of(a[4]), apk = Path.of(a[5]);
    String framework = a[6], androidAll = a[7]; boolean appR = a[8].equals("generate");
    Map<Path, String> libRes = new LinkedHashMap<>(), libR = new LinkedHashMap<>(); Map<String, StringBuilder> services = new TreeMap<>();
    List<Path> aars; try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
    for (Path aar : aars) {
      Path dir = work.resolve("aars").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(new ZipInputStream(z), classes, services);
          else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) copy(z, dir.resolve(n));
        }
      }
      if (Files.isDirectory(dir.resolve("res"))) libRes.put(dir, find(PKG, Files.readString(dir.resolve("AndroidManifest.xml"))));
      else if (Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) libR.put(dir, find(PKG, Files.readString(dir.resolve("AndroidManifest.xml")))); // classes that read their R
    }
    for (var s : services.entrySet()) { Path p = classes.resolve("META-INF/services/" + s.getKey()); Files.createDirectories(p.getParent()); Files.writeString(p, s.getValue()); }
    fixResources(libRes.keySet().stream().map(d -> d.resolve("res")).toList());
    Path ext = work.resolve("android-ext.apk"); frameworkExtension(androidAll, framework, work.resolve("android-ext"), ext);

    String appPkg = find(PKG, Files.readString(manifest));
    Path gen = work.resolve("gen"); Files.createDirectories(gen); Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of("package", "-f", "--auto-add-overlay", "--no-crunch", "-M", manifest.toString(),
        "-I", framework, "-I", ext.toString(), "-F", apk.toString(), "-m", "-J", gen.toString(), "--output-text-symbols", gen.toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    if (!appR) { cmd.add("-S"); cmd.add(publicXml(Path.of(a[8]), work.resolve("public-res")).toString()); }
    List<String> rest = new ArrayList<>(Arrays.asList(a).subList(9, a.length));
    for (Iterator<String> it = rest.iterator(); it.hasNext(); ) {
      String r = it.next();
      if (r.startsWith("--pinned-r=")) { it.remove(); cmd.add("-S"); cmd.add(pinnedXml(Path.of(r.substring(11)), appRes, work.resolve("pinned-res")).toString()); }
    }
    for (Path d : libRes.keySet()) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
    cmd.addAll(rest);
    aapt(cmd);

    // R classes
    Map<String, String> all = new LinkedHashMap<>(); // "type name" -> "int value" / "int[] {..}" line
    for (String l : Files.readAllLines(gen.resolve("R.txt"))) { String[] f = l.split(" ", 4); all.put(f[1] + " " + f[2], l); }
    Path rsrc = work.resolve("r-src"); List<Path> srcs = new ArrayList<>();
    if (appR) srcs.add(writeR(rsrc, appPkg, all.keySet(), all, true));
    Map<String, Set<String>> perPkg = new TreeMap<>();
    libR.putAll(libRes);
    for (var e : libR.entrySet()) {
      if (e.getValue().equals(appPkg)) continue;
      Set<String> keys = perPkg.computeIfAbsent(e.getValue(), k -> new LinkedHashSet<>());
      Path rtxt = e.getKey().resolve("R.txt");
      if (!Files.exists(rtxt)) { keys.addAll(all.keySet()); continue; }
      for (String l : Files.readAllLines(rtxt)) { String[] f = l.split(" ", 4); if (f.length > 2 && all.containsKey(f[1] + " " + f[2])) keys.add(f[1] + " " + f[2]); }
    }
    for (var e : perPkg.entrySet()) srcs.add(writeR(rsrc, e.getKey(), e.getValue(), all, false));
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    List<String> jargs = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "--release", "17"));
    srcs.forEach(p -> jargs.add(p.toString()));
    if (javac.run(null, null, null, jargs.toArray(String[]::new)) != 0) throw new IllegalStateException("javac failed on R sources");
    System.out.println("AndroidRes: " + aars.size() + " aars, " + libRes.size() + " with res, " + all.size() + " symbols, R for "
        + (appR ? appPkg : "(app R skipped)") + " + " + perPkg.size() + " library packages -> " + apk);
  }

  static Path writeR(Path root, String pkg, Collection<String> keys, Map<String, String> all, boolean fin) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String k : keys) {
      String[] f = all.get(k).split(" ", 4); // int|int[] type name value
      String v = f[0].equals("int[]") ? "{ " + f[3].replaceAll("^\\{\\s*|\\s*}$", "") + " }" : f[3];
      types.computeIfAbsent(f[1], t -> new StringBuilder()).append("    public static ").append(fin ? "final " : "").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
    }
    StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    types.forEach((t, b) -> s.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
    Path p = root.resolve(pkg.replace('.', '/')).resolve("R.java"); Files.createDirectories(p.getParent()); Files.writeString(p, s.append("}\n"));
    return p;
  }

  // hand-written R.java -> res/values/public.xml so aapt v1 assigns exactly those ids
  static Path publicXml(Path rJava, Path dir) throws IOException {
    StringBuilder x = new StringBuilder("<resources>\n"); String type = null; int n = 0;
    for (String l : Files.readAllLines(rJava)) {
      Matcher c = Pattern.compile("class\\s+(\\w+)\\s*\\{").matcher(l), f = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)").matcher(l);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      else if (f.find() && type != null && !type.equals("styleable")) {
        long id = f.group(2).startsWith("0x") ? Long.parseLong(f.group(2).substring(2), 16) : Long.parseLong(f.group(2));
        if (type.equals("id")) x.append("  <item type=\"id\" name=\"").append(f.group(1)).append("\"/>\n"); // @+id in layouts is defined too late for aapt v1
        x.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.group(1), id)); n++;
      }
    }
    Files.createDirectories(dir.resolve("values")); Files.writeString(dir.resolve("values/public.xml"), x.append("</resources>\n"));
    System.out.println("AndroidRes: pinned " + n + " ids of " + rJava + " via " + dir.resolve("values/public.xml"));
    return dir;
  }

  // the ids of the hand-written R files in rDir, for the resources that appRes holds -> dir/values/public.xml
  static Path pinnedXml(Path rDir, Path appRes, Path dir) throws IOException {
    Map<String, String> held = new HashMap<>(); // type/field name -> resource name (styles keep their dots)
    Pattern el = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|style|plurals|array|attr|item|drawable|fraction)\\b([^>]*)>");
    Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
    if (Files.isDirectory(appRes)) try (Stream<Path> s = Files.walk(appRes)) {
      for (Path p : s.filter(Files::isRegularFile).toList()) {
        String folder = p.getParent().getFileName().toString(), type = folder.split("-")[0];
        if (!type.equals("values")) { String f = p.getFileName().toString().replaceAll("\\..*$", ""); held.put(type + "/" + f, f); continue; }
        Matcher m = el.matcher(Files.readString(p));
        while (m.find()) {
          Matcher n = nameAttr.matcher(m.group(2)), t = typeAttr.matcher(m.group(2));
          if (!n.find() || n.group(1).contains(":")) continue;
          String kind = m.group(1).equals("item") ? (t.find() ? t.group(1) : null) : m.group(1).endsWith("array") ? "array" : m.group(1);
          if (kind != null) held.put(kind + "/" + n.group(1).replace('.', '_'), n.group(1));
        }
      }
    }
    StringBuilder x = new StringBuilder("<resources>\n"); int n = 0;
    List<Path> rs; try (Stream<Path> s = Files.list(rDir)) { rs = s.filter(p -> p.getFileName().toString().matches("R(\\$\\w+)?\\.java")).sorted().toList(); }
    Pattern cls = Pattern.compile("class\\s+R(?:\\$(\\w+))?\\b|class\\s+(\\w+)\\s*\\{"), fld = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)");
    for (Path r : rs) {
      String type = null;
      for (String l : Files.readAllLines(r)) {
        Matcher c = cls.matcher(l), f = fld.matcher(l);
        if (c.find()) { if (c.group(1) != null) type = c.group(1); else if (c.group(2) != null) type = c.group(2); }
        else if (f.find() && type != null && !type.equals("styleable") && held.containsKey(type + "/" + f.group(1))) {
          long id = f.group(2).startsWith("0x") ? Long.parseLong(f.group(2).substring(2), 16) : Long.parseLong(f.group(2));
          if (type.equals("attr") || (id >> 16 & 0xff) == 1) continue; // aapt v1 wants attr as type 1 ("First type is not attr!")
          x.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, held.get(type + "/" + f.group(1)), id)); n++;
        }
      }
    }
    Files.createDirectories(dir.resolve("values")); Files.writeString(dir.resolve("values/public.xml"), x.append("</resources>\n"));
    System.out.println("AndroidRes: pinned " + n + " ids of the hand-written R files in " + rDir);
    return dir;
  }

  static void aapt(List<String> args) throws Exception {
    List<String> cmd = new ArrayList<>(); cmd.add("aapt"); cmd.addAll(args);
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; )
        if (!l.startsWith("ResourceType W") && !l.contains("Package not found for resource #01") && !l.contains("has no default translation") && !l.isBlank()) System.out.println("aapt: " + l);
    }
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
  }

  // public android resources newer than the API-29 framework-res, with ids from android-all's android.R
  static void frameworkExtension(String androidAll, String framework, Path dir, Path out) throws Exception {
    if (Files.exists(out)) return;
    Set<String> have = new HashSet<>();
    Process d = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):").matcher(new String(d.getInputStream().readAllBytes()));
    while (m.find()) have.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
    StringBuilder v = new StringBuilder("<resources>\n"); int n = 0;
    try (URLClassLoader cl = new URLClassLoader(new URL[]{Path.of(androidAll).toUri().toURL()}, null)) {
      for (String type : List.of("attr", "color", "dimen", "string", "bool", "integer", "id", "drawable", "array")) {
        Class<?> c; try { c = cl.loadClass("android.R$" + type); } catch (ClassNotFoundException e) { continue; }
        Map<Integer, Long> tb = Arrays.stream(c.getFields()).filter(f -> f.getType() == int.class)
            .collect(Collectors.groupingBy(f -> { try { return f.getInt(null) >>> 16; } catch (Exception e) { return 0; } }, Collectors.counting()));
        int typeBits = Collections.max(tb.entrySet(), Map.Entry.comparingByValue()).getKey(); // skip flagged-API ids outside the type's range
        for (Field f : c.getFields()) {
          if (f.getType() != int.class || have.contains(type + "/" + f.getName()) || f.getInt(null) >>> 16 != typeBits) continue;
          String name = f.getName(), def = switch (type) {
            case "attr" -> "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
            case "color" -> "<color name=\"" + name + "\">#ff000000</color>";
            case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
            case "string" -> "<string name=\"" + name + "\"></string>";
            case "bool" -> "<bool name=\"" + name + "\">false</bool>";
            case "integer" -> "<integer name=\"" + name + "\">0</integer>";
            case "drawable" -> "<drawable name=\"" + name + "\">#00000000</drawable>";
            case "array" -> "<array name=\"" + name + "\"/>";
            default -> "<item type=\"id\" name=\"" + name + "\"/>";
          };
          v.append("  ").append(def).append("\n  <public type=\"").append(type).append("\" name=\"").append(name)
           .append("\" id=\"0x").append(String.format("%08x", f.getInt(null))).append("\"/>\n"); n++;
        }
      }
    }
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), v.append("</resources>\n"));
    aapt(List.of("package", "-x", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(), "-F", out.toString()));
    System.out.println("AndroidRes: android-ext.apk with " + n + " framework resources newer than framework-res");
  }

  static void unjar(ZipInputStream z, Path out, Map<String, StringBuilder> services) throws IOException {
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
      if (n.startsWith("META-INF/services/")) { services.computeIfAbsent(n.substring(18), k -> new StringBuilder()).append(new String(z.readAllBytes())).append('\n'); continue; }
      if (!n.endsWith(".class")) { copy(z, out.resolve(n)); continue; }
      // A served AAR built for Java 21 (flexible-adapter 5.1.0: class version 65, no newer bytecode in it) is marked 61 so
      // that javac's release 17 and the JDK 17 test runtime take it.
      byte[] b = z.readAllBytes(); if (b.length > 7 && (b[7] & 0xff) > 61) { b[6] = 0; b[7] = 61; }
      Files.createDirectories(out.resolve(n).getParent()); Files.write(out.resolve(n), b);
    }
  }
  static void copy(InputStream in, Path to) throws IOException { Files.createDirectories(to.getParent()); Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING); }
  static String find(Pattern p, String s) { Matcher m = p.matcher(s); if (!m.find()) throw new IllegalStateException("no match " + p); return m.group(1); }

  static void fixResources(List<Path> resDirs) throws IOException {
    Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL), macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    Pattern androidAttr = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    Map<String, String> macros = new HashMap<>(); List<Path> xmls = new ArrayList<>();
    // aapt v1 knows no navigation resource type: a library's navigation graphs become xml resources
    for (Path r : resDirs) if (Files.isDirectory(r.resolve("navigation"))) try (Stream<Path> s = Files.list(r.resolve("navigation"))) {
      for (Path g : s.toList()) { Files.createDirectories(r.resolve("xml")); Files.move(g, r.resolve("xml").resolve(g.getFileName()), StandardCopyOption.REPLACE_EXISTING); }
      Files.delete(r.resolve("navigation"));
    }
    for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }
    for (Path x : xmls) { Matcher m = macroDef.matcher(Files.readString(x)); while (m.find()) macros.put(m.group(1), m.group(2).trim()); }
    for (Path x : xmls) {
      String s = Files.readString(x), o = s;
      s = macroDef.matcher(s).replaceAll("");
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) s = macroRef.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      s = s.replaceAll("<font\\s+name=\"([^\"]+)\"\\s*>([^<]*)</font>", "<item type=\"font\" name=\"$1\">$2</item>");
      s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
      s = androidAttr.matcher(s).replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
      if (!x.getParent().getFileName().toString().startsWith("values")) s = s.replace("\"@id/", "\"@+id/");
      if (!s.equals(o)) Files.writeString(x, s);
    }
  }
}
