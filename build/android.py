#!/usr/bin/env python3
"""The Android steps of the Maven build (no Android SDK here).

unpack LIBS_TARGET: each AAR in LIBS_TARGET/aar gives its classes (classes.jar, libs/*.jar) to
    LIBS_TARGET/classes and its res/ to LIBS_TARGET/res/NAME, rewritten for Debian's aapt (v1).
res TARGET LIBS_TARGET ANDROID_ALL_JAR: compiles src/main/res with the libraries' res into
    TARGET/resources.ap_ with aapt, each app resource at the id the checked-in R.java gives it
    (a public.xml made from R.java; the build fails on drift), the libraries' R classes into
    TARGET/generated-sources/r, and the test_config.properties Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "me.melvinor.smsgateway"
R_JAVA = "src/main/java/me/melvinor/smsgateway/R.java"


def rewrite_values(text):
    """aapt2-only syntax that aapt1 refuses."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def newest(*paths):
    """The newest mtime of the files and folders under paths."""
    times = [0.0]
    for p in paths:
        for d, dirs, files in os.walk(p):
            times += [os.path.getmtime(os.path.join(d, n)) for n in dirs + files]
        if os.path.exists(p):
            times.append(os.path.getmtime(p))
    return max(times)


def unpack(target):
    classes = os.path.join(target, "classes")
    done = os.path.join(target, "res", "packages.txt")
    if os.path.exists(done) and os.path.getmtime(done) >= newest(os.path.join(target, "aar"), __file__):
        return
    os.makedirs(classes, exist_ok=True)
    packages = []
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        res = os.path.join(target, "res", name)
        shutil.rmtree(res, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]
            code = b""
            for j in jars:
                path = z.extract(j, os.path.join(target, "aar-jars", name))
                with zipfile.ZipFile(path) as cz:
                    for e in cz.namelist():
                        if e.endswith(".class"):
                            code += cz.read(e)
                    cz.extractall(classes, [e for e in cz.namelist() if not re.match(r"META-INF/[^/]+\.(MF|SF|RSA|DSA)$", e)])
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            for n in z.namelist():
                if n.startswith("res/") and not n.endswith("/"):
                    out = os.path.join(res, n[4:])
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    data = z.read(n)
                    if n.startswith("res/values") and n.endswith(".xml"):
                        data = rewrite_values(data.decode("utf-8")).encode("utf-8")
                    with open(out, "wb") as f:
                        f.write(data)
            # The R class is needed where the library's bytecode refers to it.
            if os.path.isdir(res) and (pkg.replace(".", "/") + "/R$").encode() in code:
                packages.append(pkg)
    with open(os.path.join(target, "res", "packages.txt"), "w") as f:
        f.write(":".join(packages))


def r_java_ids(path):
    ids, kind = {}, None
    for line in open(path):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (-?\d+);", line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2)) & 0xFFFFFFFF
    return ids


VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "plurals": "plurals",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "attr": "attr", "drawable": "drawable"}


def resource_names(res_dirs):
    """(type, name) of every resource the res dirs declare."""
    names = set()
    for res in res_dirs:
        for d in glob.glob(os.path.join(res, "*")):
            kind = os.path.basename(d).split("-")[0]
            for f in glob.glob(os.path.join(d, "*")):
                if kind != "values":
                    names.add((kind, os.path.basename(f).split(".")[0]))
                if not f.endswith(".xml"):
                    continue
                text = open(f, encoding="utf-8").read()
                names.update(("id", n) for n in re.findall(r'@\+id/([\w.]+)', text))
                if kind == "values":
                    for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                        if tag in VALUE_TAGS:
                            names.add((VALUE_TAGS[tag], name))
                    for item in re.findall(r'<item\s+([^>]*?)/?>', text):
                        t = re.search(r'type="(\w+)"', item)
                        n = re.search(r'name="([^"]+)"', item)
                        if t and n:
                            names.add((t.group(1), n.group(1)))
    return names


def extra_android(target, android_all):
    """A package "android" with the public resources of android-all's android.R that API 29's
    framework-res lacks (e.g. attr/lStar, color/system_*), at their real ids."""
    have = set(re.findall(r"spec resource 0x\w+ android:([\w.]+/[\w.]+):",
                          subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True,
                                         text=True, check=True).stdout))
    kinds = ["attr", "color", "dimen", "string", "integer", "bool", "drawable"]
    out = subprocess.run(["javap", "-constants", "-cp", android_all] + ["android.R$" + k for k in kinds],
                         capture_output=True, text=True, check=True).stdout
    publics, values, kind = [], [], None
    for line in out.splitlines():
        m = re.search(r"class android\.R\$(\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (-?\d+);", line)
        if not m or f"{kind}/{m.group(1)}" in have:
            continue
        name, rid = m.group(1), int(m.group(2)) & 0xFFFFFFFF
        if (rid >> 16) & 0xFF >= 0x20:  # staged (not yet final) ids
            continue
        publics.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
        values.append({
            "attr": f'<attr name="{name}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
            "color": f'<color name="{name}">#ff000000</color>', "dimen": f'<dimen name="{name}">0dp</dimen>',
            "string": f'<string name="{name}">{name}</string>', "integer": f'<integer name="{name}">0</integer>',
            "bool": f'<bool name="{name}">false</bool>',
            "drawable": f'<drawable name="{name}">#00000000</drawable>'}[kind])
    d = os.path.join(target, "aapt", "android-extra")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    with open(os.path.join(d, "res", "values", "values.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(publics + values) + "\n</resources>\n")
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(d, "android-extra.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-F", apk], check=True)
    return apk


def res(target, libs_target, android_all):
    app_res = "src/main/res"
    apk = os.path.join(target, "resources.ap_")
    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    if os.path.exists(config) and os.path.exists(apk) and os.path.getmtime(apk) >= newest(
            app_res, "src/main/AndroidManifest.xml", R_JAVA, os.path.join(libs_target, "res", "packages.txt"), __file__):
        return
    lib_res = [os.path.join(libs_target, "res", n) for n in lib_order(libs_target)]
    extra = extra_android(target, android_all)
    # ids that library layouts refer to before declaring them
    forward = set()
    for r in lib_res:
        for f in glob.glob(os.path.join(r, "*", "*.xml")):
            forward.update(re.findall(r'"@id/([\w.]+)"', open(f, encoding="utf-8").read()))
    pinned = r_java_ids(R_JAVA)
    declared = resource_names([app_res] + lib_res)
    by_field = {(t, n.replace(".", "_").replace("-", "_")): n for t, n in declared}
    pub = os.path.join(target, "aapt", "public")
    shutil.rmtree(pub, ignore_errors=True)
    os.makedirs(os.path.join(pub, "values"))
    lines = [f'<item type="id" name="{n}"/>' for n in sorted(forward)]
    for (kind, field), rid in sorted(pinned.items()):
        name = by_field.get((kind, field))
        if name:
            if kind == "id":
                lines.append(f'<item type="id" name="{name}"/>')
            lines.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
    with open(os.path.join(pub, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = open(os.path.join(libs_target, "res", "packages.txt")).read().strip()
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", extra, "-S", app_res, "-S", pub]
    for r in lib_res:
        cmd += ["-S", r]
    cmd += ["-F", apk, "-J", gen, "--custom-package", APP_PKG]
    if packages:
        cmd += ["--extra-packages", packages]
    run = subprocess.run(cmd, capture_output=True, text=True)
    # aapt warns on every lookup that crosses its two "android" tables: leave those lines out
    sys.stderr.write("".join(l + "\n" for l in (run.stdout + run.stderr).splitlines()
                             if l.strip() and not l.startswith("ResourceType W")))
    if run.returncode:
        sys.exit("aapt failed")
    os.utime(apk)
    app_r = os.path.join(gen, *APP_PKG.split("."), "R.java")
    made = r_java_ids(app_r)
    drift = [f"{k}.{f}: R.java 0x{v:08x}, aapt 0x{made[(k, f)]:08x}"
             for (k, f), v in sorted(pinned.items()) if (k, f) in made and made[(k, f)] != v]
    if drift:
        os.remove(apk)
        sys.exit("resource ids differ from R.java:\n" + "\n".join(drift))
    os.remove(app_r)  # the checked-in R.java stays the app's R
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.abspath(apk)}\n"
                f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
                f"android_custom_package={APP_PKG}\n")


FIRST = ["material", "zxing-android-embedded", "appcompat", "appcompat-resources"]


def lib_order(libs_target):
    """Library res dirs, dependents first: the first -S that declares a resource wins."""
    names = [n for n in sorted(os.listdir(os.path.join(libs_target, "res")))
             if os.path.isdir(os.path.join(libs_target, "res", n))]
    key = lambda n: next((i for i, p in enumerate(FIRST) if re.fullmatch(re.escape(p) + r"-[\d.]+.*", n)), len(FIRST))
    return sorted(names, key=key)


if __name__ == "__main__":
    {"unpack": unpack, "res": res}[sys.argv[1]](*sys.argv[2:])
