"""Writes an R class for each AAR's package from its R.txt, with the app's final ids."""
import os, re, sys

app_txt, gen, aar_root = sys.argv[1:4]
app = {}
with open(app_txt) as f:
    for line in f:
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        app[(typ, name)] = (kind, value)

for lib in sorted(os.listdir(aar_root)):
    d = os.path.join(aar_root, lib)
    r_txt, manifest = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
    if not (os.path.isfile(r_txt) and os.path.isfile(manifest)) or os.path.getsize(r_txt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if package == "app.flash.interlan":
        continue
    types, missing = {}, []
    with open(r_txt) as f:
        for line in f:
            kind, typ, name, value = line.rstrip("\n").split(" ", 3)
            local = (typ, name.replace("_android_", "_", 1))  # a framework attr aapt v1 lacks
            if (typ, name) in app:
                kind, value = app[(typ, name)]
            elif "_android_" in name and local in app:
                kind, value = app[local]
            else:
                missing.append(typ + "/" + name)
                value = "{ }" if kind == "int[]" else "0"
            types.setdefault(typ, []).append((kind, name, value))
    if missing:
        print("R for %s: %d symbols not in the app's resources, e.g. %s" % (package, len(missing), missing[:5]))
    out = os.path.join(gen, *package.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for typ, entries in types.items():
            f.write("  public static final class %s {\n" % typ)
            for kind, name, value in entries:
                f.write("    public static final %s %s = %s;\n" % (kind, name, value))
            f.write("  }\n")
        f.write("}\n")
