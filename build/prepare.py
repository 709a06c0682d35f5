#!/usr/bin/env python3
"""Makes the Android libraries of pom.xml usable by a plain Maven build.

AndroidX POMs name AAR dependencies without <type>aar</type>, KMP roots point at their -android
artifact with <type>aar</type>, and some use strict version ranges; Maven puts no AAR on a class
path. So, before Maven resolves the project, this walks the POMs reachable from pom.xml and, for
each POM with packaging aar, an aar type or a range, installs a rewritten copy (packaging jar, no
aar types, ranges pinned to their lower bound) whose .jar is the AAR's classes.jar merged with its
libs/*.jar. The .aar stays beside it, so build/generate.py finds its resources.
Usage: prepare.py [maven args...]   (only -Dmaven.repo.local=... is read from them)
"""
import hashlib, io, os, re, subprocess, sys, tempfile, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SKIP_GROUPS = ("org.jetbrains.kotlin", "junit", "org.hamcrest")


def repo_dir(args):
    for a in args:
        if a.startswith("-Dmaven.repo.local="):
            return os.path.abspath(os.path.expanduser(a.split("=", 1)[1]))
    return os.path.expanduser("~/.m2/repository")


def strip_ns(root):
    for e in root.iter():
        if isinstance(e.tag, str) and "}" in e.tag:
            e.tag = e.tag.split("}", 1)[1]
    return root


def text(e, name, default=None):
    c = e.find(name)
    return c.text.strip() if c is not None and c.text else default


def lower_bound(v):
    if v and v[0] in "[(":
        return v[1:-1].split(",")[0].strip()
    return v


def path_of(repo, g, a, v, ext):
    return os.path.join(repo, *g.split("."), a, v, f"{a}-{v}.{ext}")


def mvn(repo, pom_text, goals):
    """Runs Maven on a generated POM: True on success, else Maven's output."""
    with tempfile.TemporaryDirectory() as d:
        f = os.path.join(d, "pom.xml")
        with open(f, "w") as out:
            out.write(pom_text)
        cmd = ["mvn", "-B", "-q", "-f", f, f"-Dmaven.repo.local={repo}"] + goals
        r = subprocess.run(cmd, cwd=d, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        return r.returncode == 0 or r.stdout


def gen_pom(plugins):
    return f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>prepare</groupId><artifactId>prepare</artifactId><version>1</version><packaging>pom</packaging>
<build><plugins>{plugins}</plugins></build></project>"""


def fetch(repo, coords, ext):
    """Downloads the given artifacts (one Maven run); missing ones are left out."""
    todo = [c for c in coords if not os.path.exists(path_of(repo, *c, ext))]
    if not todo:
        return
    items = "".join(f"<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    f"<type>{ext}</type></artifactItem>" for g, a, v in todo)
    plugin = ("<plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId>"
              "<version>3.6.1</version><configuration><outputDirectory>${project.build.directory}/x</outputDirectory>"
              f"<artifactItems>{items}</artifactItems></configuration></plugin>")
    failure = mvn(repo, gen_pom(plugin), ["dependency:copy"])
    if failure is not True and len(todo) > 1:
        for c in todo:  # find out which one is missing
            fetch(repo, [c], ext)
    elif failure is not True and ext != "pom":
        print(f"prepare: not found: {':'.join(todo[0])}:{ext}")


def project_coords():
    pom = strip_ns(ET.parse(os.path.join(ROOT, "pom.xml")).getroot())
    props = {p.tag: (p.text or "").strip() for p in pom.find("properties")}
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
    managed, seeds = {}, []
    for d in pom.findall("dependencyManagement/dependencies/dependency"):
        g, a, v = sub(text(d, "groupId")), sub(text(d, "artifactId")), sub(text(d, "version"))
        if text(d, "scope") != "import":
            managed[(g, a)] = v
            seeds.append((g, a, v))
    for d in pom.findall("dependencies/dependency"):
        g, a = sub(text(d, "groupId")), sub(text(d, "artifactId"))
        v = sub(text(d, "version")) or managed.get((g, a))
        if v:
            seeds.append((g, a, v))
    return seeds


def main(args):
    repo = repo_dir(args)
    digest = hashlib.sha1(open(os.path.join(ROOT, "pom.xml"), "rb").read() +
                          open(os.path.abspath(__file__), "rb").read()).hexdigest()[:12]
    stamp = os.path.join(repo, f".android-prepared-{digest}")
    if os.path.exists(stamp):
        return
    seen, level, rewrite = set(), [c for c in project_coords() if not c[0].startswith(SKIP_GROUPS)], {}
    while level:
        level = [c for c in dict.fromkeys(level) if c not in seen]
        seen.update(level)
        fetch(repo, level, "pom")
        nxt = []
        for g, a, v in level:
            p = path_of(repo, g, a, v, "pom")
            if not os.path.exists(p):
                continue
            raw = open(p, encoding="utf-8").read()
            pom = strip_ns(ET.fromstring(raw.encode()))
            needs = text(pom, "packaging") == "aar"
            for d in pom.findall("dependencies/dependency"):
                dg, da, dv = text(d, "groupId"), text(d, "artifactId"), text(d, "version")
                if text(d, "type") == "aar" or (dv and dv[0] in "[("):
                    needs = True
                if not dv or "$" in dv or text(d, "scope") in ("test", "provided", "system") \
                        or text(d, "optional") == "true" or dg.startswith(SKIP_GROUPS):
                    continue
                nxt.append((dg, da, lower_bound(dv)))
            if needs:
                rewrite[(g, a, v)] = raw
        level = nxt
    aars = [c for c, raw in rewrite.items() if re.search(r"<packaging>\s*aar\s*</packaging>", raw)]
    fetch(repo, aars, "aar")
    work = tempfile.mkdtemp(prefix="prepare-")
    execs = []
    for n, ((g, a, v), raw) in enumerate(sorted(rewrite.items())):
        new = re.sub(r"<packaging>\s*aar\s*</packaging>", "<packaging>jar</packaging>", raw)
        new = re.sub(r"\s*<type>\s*aar\s*</type>", "", new)
        new = re.sub(r"<version>\s*[\[(]\s*([^,\])]+?)\s*(,[^<]*)?[\])]\s*</version>", r"<version>\1</version>", new)
        packaging = "pom" if re.search(r"<packaging>\s*pom\s*</packaging>", new) else "jar"
        pom_file = os.path.join(work, f"{n}.pom")
        open(pom_file, "w", encoding="utf-8").write(new)
        jar_file = os.path.join(work, f"{n}.jar")
        aar, jar = path_of(repo, g, a, v, "aar"), path_of(repo, g, a, v, "jar")
        if packaging == "pom":
            jar_file = pom_file
        elif os.path.exists(aar):
            with zipfile.ZipFile(aar) as z, zipfile.ZipFile(jar_file, "w", zipfile.ZIP_DEFLATED) as out:
                names = set()
                inner = [n_ for n_ in z.namelist() if n_ == "classes.jar" or (n_.startswith("libs/") and n_.endswith(".jar"))]
                for j in inner:
                    with zipfile.ZipFile(io.BytesIO(z.read(j))) as jz:
                        for e in jz.infolist():
                            if e.filename not in names and not e.is_dir():
                                names.add(e.filename)
                                out.writestr(e.filename, jz.read(e.filename))
        elif os.path.exists(jar):
            open(jar_file, "wb").write(open(jar, "rb").read())
        else:
            fetch(repo, [(g, a, v)], "jar")
            if os.path.exists(jar):
                open(jar_file, "wb").write(open(jar, "rb").read())
            else:
                zipfile.ZipFile(jar_file, "w").close()
        execs.append(f"<execution><id>i{n}</id><phase>validate</phase><goals><goal>install-file</goal></goals>"
                     f"<configuration><file>{jar_file}</file><pomFile>{pom_file}</pomFile><packaging>{packaging}</packaging>"
                     f"</configuration></execution>")
    if execs:
        plugin = ("<plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-install-plugin</artifactId>"
                  f"<version>3.1.2</version><executions>{''.join(execs)}</executions></plugin>")
        failure = mvn(repo, gen_pom(plugin), ["validate"])
        if failure is not True:
            sys.exit("prepare: installing the rewritten POMs failed\n" + failure)
    open(stamp, "w").write("\n".join(":".join(c) for c in sorted(rewrite)) + "\n")
    print(f"prepare: {len(rewrite)} POMs rewritten, {len(aars)} AARs installed as jars")


if __name__ == "__main__":
    main(sys.argv[1:])
