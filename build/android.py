#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), standing in for the Android Gradle plugin:
1. puts the classes of each library AAR (target/aar, target/aar-test) into target/classes (target/test-classes);
2. copies each library's res/ into target/lib-res, rewritten so that Debian's aapt 1 (framework API 29) reads it;
3. copies src/main/java and stubs/java into target/src, leaving out the files listed in build/excluded.txt;
4. runs aapt: R for the app into target/src, R for every library package compiled into target/classes,
   resources and assets into target/resources.ap_.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
API = 29


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x40000000", out))


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for j in jars:
            tmp = os.path.join(T, "tmp.jar")
            with open(tmp, "wb") as f:
                f.write(z.read(j))
            with zipfile.ZipFile(tmp) as cj:
                for n in cj.namelist():
                    if n.endswith("/") or n == "module-info.class" or re.match(r"META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$", n):
                        continue
                    path = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(cj.read(n))
            os.remove(tmp)


def version_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m and int(m.group(1)) > API


class Rewriter:
    def __init__(self, attrs):
        self.attrs = attrs
        self.macros = {}

    def unknown(self, name):
        return name not in self.attrs

    def values(self, text):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            self.macros[name] = value.strip()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"<id name=", '<item type="id" name=', text)
        text = re.sub(r'<item type="id" name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

        def styleable(m):
            body = m.group(2)
            body = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r"<attr \1", body)
            body = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", body)
            body = re.sub(r'<attr name="android:(\w+)"\s*/>',
                          lambda a: a.group(0) if not self.unknown(a.group(1)) else '<attr name="android_%s" format="float"/>' % a.group(1), body)
            return m.group(1) + body + "</declare-styleable>"
        text = re.sub(r"(<declare-styleable[^>]*>)(.*?)</declare-styleable>", styleable, text, flags=re.S)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: m.group(0) if not self.unknown(m.group(1)) else "", text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*/>',
                      lambda m: m.group(0) if not self.unknown(m.group(1)) else "", text)
        return text

    def xml(self, text):
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if not self.unknown(m.group(1)) else "", text)
        return text.replace('"@id/', '"@+id/')

    def finish(self, text):
        return re.sub(r"@macro/([\w.]+)", lambda m: self.macros.get(m.group(1), m.group(0)), text)


def copy_res(aar, dest, rw):
    wrote = []
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if not n.startswith("res/") or n.endswith("/"):
                continue
            folder = n.split("/")[1]
            if version_too_new(folder):
                continue
            data = z.read(n)
            if n.endswith(".xml"):
                text = data.decode("utf-8")
                text = rw.values(text) if folder.startswith("values") else rw.xml(text)
                data = text
            path = os.path.join(dest, n[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            wrote.append(path)
            if isinstance(data, str):
                open(path, "w", encoding="utf-8").write(data)
            else:
                open(path, "wb").write(data)
    return wrote


def manifest_package(aar):
    with zipfile.ZipFile(aar) as z:
        m = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8"))
        has_r = "R.txt" in z.namelist() and z.read("R.txt").strip()
        return m.group(1) if m and has_r else None


def libraries():
    rw = Rewriter(framework_attrs())
    res_dirs, packages, written = [], [], []
    stamp = os.path.join(T, "lib-res", ".done")
    fresh = not os.path.exists(stamp)
    for sub, dest in (("aar", os.path.join(T, "classes")), ("aar-test", os.path.join(T, "test-classes"))):
        folder = os.path.join(T, sub)
        for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            aar = os.path.join(folder, name)
            if fresh:
                unpack_classes(aar, dest)
            if sub != "aar":
                continue
            pkg = manifest_package(aar)
            if pkg:
                packages.append(pkg)
            res = os.path.join(T, "lib-res", name[:-4])
            if fresh:
                written += copy_res(aar, res, rw)
            if os.path.isdir(res):
                res_dirs.append(res)
    if fresh:
        for path in written:
            if path.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                open(path, "w", encoding="utf-8").write(rw.finish(text))
        open(stamp, "w").write("")
    return res_dirs, packages


def filtered_sources():
    excluded = set()
    listing = os.path.join(ROOT, "build", "excluded.txt")
    for line in open(listing) if os.path.exists(listing) else []:
        line = line.split("#")[0].strip()
        if line:
            excluded.add(line)
    out = os.path.join(T, "src")
    shutil.rmtree(out, ignore_errors=True)
    for base in ("src/main/java", "stubs/java"):
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), ROOT)
                if rel in excluded:
                    continue
                path = os.path.join(out, os.path.relpath(os.path.join(d, f), top))
                os.makedirs(os.path.dirname(path), exist_ok=True)
                shutil.copy2(os.path.join(d, f), path)
    return out


def signature():
    parts = []
    for base in ("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml"):
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top) if os.path.isdir(top) else [(os.path.dirname(top), None, [os.path.basename(top)])]:
            for f in sorted(files):
                st = os.stat(os.path.join(d, f))
                parts.append("%s:%d:%d" % (os.path.join(d, f), st.st_size, st.st_mtime_ns))
    return "\n".join(sorted(parts))


def main():
    res_dirs, packages = libraries()
    src = filtered_sources()
    gen = os.path.join(T, "r")
    app_r = os.path.join("com", "norbetra", "speachrecorder", "R.java")
    stamp = os.path.join(gen, ".signature")
    sig = signature()
    if not os.path.exists(stamp) or open(stamp).read() != sig:
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
               "-S", os.path.join(ROOT, "src/main/res")]
        for r in res_dirs:
            cmd += ["-S", r]
        cmd += ["-A", os.path.join(ROOT, "src/main/assets"), "--extra-packages", ":".join(packages),
                "-J", gen, "-F", os.path.join(T, "resources.ap_")]
        if subprocess.run(cmd).returncode:
            sys.exit(1)
        # The libraries' R classes are compiled here, once per resource change; only the app's R goes to the sources.
        libs = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f == "R.java" and not d.endswith("speachrecorder")]
        if subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes")] + libs).returncode:
            sys.exit(1)
        open(stamp, "w").write(sig)
    os.makedirs(os.path.dirname(os.path.join(src, app_r)), exist_ok=True)
    shutil.copy2(os.path.join(gen, app_r), os.path.join(src, app_r))


main()
