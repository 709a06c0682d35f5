#!/usr/bin/env python3
"""generate-sources step (run by Maven with the build directory and the test class path).

1. Mirrors src/main/java into target/generated-sources/app as links, leaving out the paths listed in
   build/excluded.txt (the files not yet in the build).
2. Makes the R classes and target/android/resources.ap_ with Debian's aapt from src/main/res and the
   resources of every AAR on the class path, and writes the merged manifest Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
APP = os.path.join(TARGET, "generated-sources", "app")
GEN = os.path.join(TARGET, "generated-sources", "aapt")
ANDROID = os.path.join(TARGET, "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Resource modules of this project: aapt writes an R for each from src/main/res.
MODULES = ["com.fenberix.core", "com.fenberix.main", "com.fenberix.player", "com.fenberix.devicesetting",
           "com.fenberix.aliyun.iot", "com.fenberix.msg", "com.fenberix.login", "com.fenberix.web",
           "com.fenberix.scan", "com.fenberix.push", "com.mhy.lib_fenrofen_ui", "com.fenrofen.test"]
# Attributes newer than framework-res.apk (API 29) that library resources use, with their real ids.
NEWER_ATTRS = {"lStar": "0x01010647"}


def excluded():
    out = [p for p in os.environ.get("EXTRA_EXCLUDED", "").split(":") if p]  # for work in progress
    for line in open(os.path.join(ROOT, "build", "excluded.txt"), encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            out.append(line)
    return out


def mirror():
    skip = excluded()
    shutil.rmtree(APP, ignore_errors=True)
    for d, _, files in os.walk(SRC):
        rel_dir = os.path.relpath(d, SRC)
        for f in files:
            rel = os.path.normpath(os.path.join(rel_dir, f))
            if any(rel == s or rel.startswith(s.rstrip("/") + "/") for s in skip):
                continue
            dst = os.path.join(APP, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(d, f), dst)


def unpack_aars(classpath):
    """Returns the res dirs and manifests of the AARs beside the jars of the class path."""
    res, manifests = [], []
    for jar in classpath:
        aar = jar[:-4] + ".aar"
        if not jar.endswith(".jar") or not os.path.exists(aar):
            continue
        out = os.path.join(ANDROID, "aar", os.path.basename(aar)[:-4])
        if not os.path.exists(out):
            with zipfile.ZipFile(aar) as z:
                for n in z.namelist():
                    if n.startswith("res/") or n == "AndroidManifest.xml":
                        z.extract(n, out)
                        if n.startswith("res/values") and n.endswith(".xml"):  # aapt 1 reads no <id/>
                            f = os.path.join(out, n)
                            text = open(f, encoding="utf-8").read()
                            open(f, "w", encoding="utf-8").write(
                                re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text))
        if os.path.exists(os.path.join(out, "AndroidManifest.xml")):
            manifests.append(os.path.join(out, "AndroidManifest.xml"))
            if os.path.isdir(os.path.join(out, "res")):
                res.append(os.path.join(out, "res"))
    return res, manifests


def merged_manifest(manifests):
    """The app's manifest with the libraries' activities added (no full manifest merger here)."""
    app = open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', app).group(1)
    extra = []
    for m in manifests:
        text = open(m, encoding="utf-8").read()
        extra += re.findall(r"<activity\b(?:[^>]*?/>|.*?</activity>)", text, re.S)
    body = "\n".join(extra).replace("${applicationId}", package)
    merged = app.replace("</application>", body + "\n    </application>", 1)
    path = os.path.join(ANDROID, "AndroidManifest.xml")
    open(path, "w", encoding="utf-8").write(merged)
    return path, package


def framework_ext():
    """A resource package named android that declares the attributes framework-res.apk lacks."""
    path = os.path.join(ANDROID, "framework-ext.apk")
    if os.path.exists(path):
        return path
    d = os.path.join(ANDROID, "framework-ext")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    attrs = "".join(f'<attr name="{n}" format="float"/><public type="attr" name="{n}" id="{i}"/>'
                    for n, i in NEWER_ATTRS.items())
    open(os.path.join(d, "res", "values", "attrs.xml"), "w").write(f"<resources>{attrs}</resources>")
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-I", FRAMEWORK, "-F", path], check=True)
    return path


def pinned_res():
    """src/main/res mirrored with a values/public.xml that gives each resource that the hand-written
    R classes (com.acme.string.R, androidx.cardview.R) name, and that res defines, the id they hold."""
    res = os.path.join(ROOT, "src", "main", "res")
    out = os.path.join(ANDROID, "res")
    shutil.rmtree(out, ignore_errors=True)
    defined = set()
    for d, _, files in os.walk(res):
        kind = os.path.basename(d).split("-")[0]
        for f in files:
            dst = os.path.join(out, os.path.relpath(d, res), f)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(d, f), dst)
            if kind == "values":
                for tag, t, n in re.findall(r'<([\w-]+)(?: type="(\w+)")? name="([^"]+)"', open(os.path.join(d, f)).read()):
                    defined.add((t or {"string-array": "array", "integer-array": "array"}.get(tag, tag), n))
            else:
                defined.add((kind, f.split(".")[0]))
    pins = []
    for hand in ("com/acme/string/R.java", "androidx/cardview/R.java"):
        kind = None
        for line in open(os.path.join(SRC, hand), encoding="utf-8"):
            m = re.search(r"class (\w+)", line)
            kind = m.group(1) if m else kind
            m = re.search(r"int (\w+) = (\d+);", line)
            if m and (kind, m.group(1)) in defined:
                pins.append(f'<public type="{kind}" name="{m.group(1)}" id="{int(m.group(2)):#010x}"/>')
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    open(os.path.join(out, "values", "public.xml"), "w").write("<resources>\n" + "\n".join(pins) + "\n</resources>\n")
    return out


def aapt(classpath):
    os.makedirs(ANDROID, exist_ok=True)
    res, manifests = unpack_aars(classpath)
    manifest, package = merged_manifest(manifests)
    packages = []
    for m in (os.path.join(os.path.dirname(r), "AndroidManifest.xml") for r in res):
        p = re.search(r'package="([^"]+)"', open(m, encoding="utf-8").read())
        if p and p.group(1) not in packages and p.group(1) != package:
            packages.append(p.group(1))
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-I", framework_ext(),
           "-S", pinned_res()]
    for r in res:
        cmd += ["-S", r]
    if os.path.isdir(os.path.join(ROOT, "src", "main", "assets")):
        cmd += ["-A", os.path.join(ROOT, "src", "main", "assets")]
    cmd += ["--extra-packages", ":".join(MODULES + packages), "-J", GEN,
            "-F", os.path.join(ANDROID, "resources.ap_")]
    r = subprocess.run(cmd, stderr=subprocess.PIPE, text=True)
    sys.stderr.write("".join(l for l in r.stderr.splitlines(True) if not l.startswith("ResourceType W")))
    if r.returncode:
        sys.exit("aapt failed")
    # The hand-written com.acme.string.R and androidx.cardview.R stay; public.xml pins their ids.
    for hand in ("com/acme/string/R.java", "androidx/cardview/R.java"):
        gen = os.path.join(GEN, hand)
        if os.path.exists(gen):
            os.remove(gen)


if __name__ == "__main__":
    mirror()
    aapt(sys.argv[2].split(os.pathsep) if len(sys.argv) > 2 else [])
