#!/usr/bin/env python3
"""Prépare le build Android sous Maven (sans Gradle).

1. Parcourt les POM des bibliothèques Android (la plus haute version de chaque artefact gagne),
   les fait télécharger par Maven, sans transitivité.
2. Fusionne les classes (classes.jar des AAR, jars) dans target/gen/android-libs.jar, que pom.xml
   met au class path.
3. Compile les ressources de l'app et des AAR avec aapt : R.java (app et bibliothèques) et
   target/gen/resources.ap_, lus par Robolectric via com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile, hashlib
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
GEN = os.path.join(ROOT, "target", "gen")
M2 = os.path.expanduser("~/.m2/repository")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ROOTS = [
    "androidx.appcompat:appcompat:1.7.0", "com.google.android.material:material:1.12.0",
    "androidx.fragment:fragment-ktx:1.8.5", "androidx.activity:activity-ktx:1.9.3",
    "androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7", "androidx.lifecycle:lifecycle-runtime-ktx:2.8.7",
    "androidx.navigation:navigation-fragment:2.8.5", "androidx.recyclerview:recyclerview:1.3.2",
    "androidx.core:core-splashscreen:1.0.1", "androidx.datastore:datastore-preferences:1.0.0",
    "com.google.dagger:hilt-android:2.56.2", "com.google.firebase:firebase-messaging:24.0.1",
    "androidx.test:monitor:1.8.0", "androidx.databinding:viewbinding:8.7.0",
]
# Servis par Maven lui-même (pom.xml) : ni parcourus ni fusionnés.
SKIP = re.compile(r"^(org\.jetbrains(\.kotlinx?)?|com\.squareup\.\w+|com\.google\.code\.gson):")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    return [(int(p), "") if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)] + [(0, "~")]


def mvn_resolve(deps, tag):
    """Télécharge d'un coup (g, a, v, type) sans transitivité ; rend le dossier des copies."""
    d = os.path.join(GEN, "fetch-" + tag)
    os.makedirs(d, exist_ok=True)
    body = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>"
        "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v, t in deps)
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                f'<groupId>fetch</groupId><artifactId>{tag}</artifactId><version>1</version>'
                f'<dependencies>{body}</dependencies></project>')
    r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"],
                       capture_output=True, text=True)
    if r.returncode:
        absent = re.findall(r"([\w.\-]+:[\w.\-]+):(?:pom|jar|aar):([\w.\-]+) (?:was not found|could not be found)", r.stdout)
        if tag != "poms" or not absent:
            sys.exit("mvn a refusé :\n" + r.stdout[-4000:] + r.stderr[-2000:])
        return {tuple(ga.split(":")) for ga, v in absent}
    return set()


def path(g, a, v, ext):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.{ext}")


def text(e, name):
    x = e.find(NS + name)
    return x.text.strip() if x is not None and x.text else None


def pom_info(g, a, v):
    tree = ET.parse(path(g, a, v, "pom")).getroot()
    props = {"project.version": v, "pom.version": v, "version": v}
    for p in tree.findall(NS + "properties/*"):
        props[p.tag.replace(NS, "")] = (p.text or "").strip()
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
    deps = []
    for d in tree.findall(NS + "dependencies/" + NS + "dependency"):
        if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
            continue
        dv = sub(text(d, "version")).strip("[]()").split(",")[0]
        deps.append((sub(text(d, "groupId")), sub(text(d, "artifactId")), dv))
    return text(tree, "packaging") or "jar", deps


def walk():
    chosen, absent = {}, set()
    for r in ROOTS:
        g, a, v = r.split(":")
        chosen[(g, a)] = v
    while True:
        missing = [(g, a, v, "pom") for (g, a), v in chosen.items()
                   if (g, a) not in absent and not os.path.exists(path(g, a, v, "pom"))]
        while missing:
            # Un POM que le dépôt ne sert pas est écarté, avec ce qu'il tirait seul.
            refused = mvn_resolve(missing, "poms")
            for ga in refused:
                print("android.py: non servi, écarté :", ":".join(ga), file=sys.stderr)
            absent |= refused
            missing = [m for m in missing if m[:2] not in refused] if refused else []
        seen, queue, found = set(), [tuple(r.split(":")[:2]) for r in ROOTS], dict(chosen)
        infos = {}
        while queue:
            ga = queue.pop()
            if ga in seen:
                continue
            seen.add(ga)
            v = chosen[ga]
            if ga in absent or not os.path.exists(path(*ga, v, "pom")):
                continue
            infos[ga] = pom_info(*ga, v)
            for g, a, dv in infos[ga][1]:
                if SKIP.match(g + ":") or not dv:
                    continue
                if (g, a) not in found or vkey(dv) > vkey(found[(g, a)]):
                    found[(g, a)] = dv
                if (g, a) in chosen:
                    queue.append((g, a))
        # Les artefacts androidx.lifecycle ne vont qu'ensemble, à une seule version.
        top = max((v for (g, a), v in found.items() if g == "androidx.lifecycle"), key=vkey)
        found.update({(g, a): top for (g, a) in found if g == "androidx.lifecycle"})
        if found == chosen:
            return {ga: (v, infos[ga][0]) for ga, v in chosen.items() if ga in infos}
        chosen = found


def fix_values(s, macros):
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
    s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    s = re.sub(r'\s*android:lStar="[^"]*"', "", s)
    s = re.sub(r'(<attr[^>]*name="android:[^"]*")\s*format="[^"]*"', r"\1", s)
    s = re.sub(r'(<attr[^>]*)format="[^"]*"([^>]*name="android:)', r"\1\2", s)
    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    return s


def extract(aar, dest):
    """Copie res/ d'un AAR avec les corrections qu'aapt v1 demande ; rend le paquet du manifeste."""
    with zipfile.ZipFile(aar) as z:
        pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        macros = {}
        for n in z.namelist():
            if n.startswith("res/values") and n.endswith(".xml"):
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode("utf-8")))
        for n in z.namelist():
            if not n.startswith("res/") or n.endswith("/"):
                continue
            folder = n.split("/")[1]
            if re.search(r"-v(3[1-9]|[4-9]\d)\b", folder):
                continue
            data = z.read(n)
            if n.endswith(".xml"):
                s = data.decode("utf-8")
                s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
                s = fix_values(s, macros) if folder.startswith("values") else s
                s = s.replace('"@id/', '"@+id/') if folder.startswith("layout") else s
                s = re.sub(r'\s*android:lStar="[^"]*"', "", s)
                data = s.encode("utf-8")
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
    return pkg


def main():
    os.makedirs(GEN, exist_ok=True)
    libs = walk()
    arts = sorted((g, a, v, "aar" if p == "aar" else "jar") for (g, a), (v, p) in libs.items() if p != "pom")
    stamp = hashlib.sha1(repr(arts).encode()).hexdigest()
    merged = os.path.join(GEN, "android-libs.jar")
    stamp_file = os.path.join(GEN, "libs.sha1")
    if not (os.path.exists(merged) and open(stamp_file).read() == stamp if os.path.exists(stamp_file) else False):
        missing = [x for x in arts if not os.path.exists(path(*x))]
        if missing:
            mvn_resolve(missing, "libs")
        shutil.rmtree(os.path.join(GEN, "aar"), ignore_errors=True)
        names, services, pkgs = set(), {}, []
        with zipfile.ZipFile(merged + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
            def add(zf):
                for n in zf.namelist():
                    if n.startswith("META-INF/services/") and not n.endswith("/"):
                        services.setdefault(n, []).append(zf.read(n).decode())
                    elif n.endswith(".class") and n not in names or n.startswith("META-INF/") and n.endswith(".kotlin_module") and n not in names:
                        names.add(n)
                        out.writestr(n, zf.read(n))
            for g, a, v, t in arts:
                f = path(g, a, v, t)
                if t == "jar":
                    with zipfile.ZipFile(f) as z:
                        add(z)
                    continue
                with zipfile.ZipFile(f) as z:
                    for n in z.namelist():
                        if n == "classes.jar" or n.startswith("libs/") and n.endswith(".jar"):
                            with zipfile.ZipFile(z.open(n)) as inner:
                                add(inner)
                pkgs.append(extract(f, os.path.join(GEN, "aar", f"{a}-{v}")))
            for n, parts in services.items():
                out.writestr(n, "\n".join(parts))
        os.replace(merged + ".tmp", merged)
        with open(os.path.join(GEN, "packages.txt"), "w") as f:
            f.write("\n".join(sorted(set(pkgs))))
        with open(stamp_file, "w") as f:
            f.write(stamp)
    aapt()


def app_res():
    """Copie des ressources de l'app : aapt v1 ne connaît pas res/navigation, ses graphes passent par res/xml."""
    dest = os.path.join(GEN, "app-res")
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src/main/res"), dest)
    nav = os.path.join(dest, "navigation")
    graphs = []
    if os.path.isdir(nav):
        os.makedirs(os.path.join(dest, "xml"), exist_ok=True)
        for f in os.listdir(nav):
            shutil.move(os.path.join(nav, f), os.path.join(dest, "xml", f))
            graphs.append(os.path.splitext(f)[0])
        os.rmdir(nav)
    return dest, graphs


def aapt():
    pkgs = open(os.path.join(GEN, "packages.txt")).read().split()
    app, graphs = app_res()
    res_dirs = [app] + sorted(
        os.path.join(GEN, "aar", d, "res") for d in os.listdir(os.path.join(GEN, "aar"))
        if os.path.isdir(os.path.join(GEN, "aar", d, "res")))
    rdir = os.path.join(GEN, "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "--extra-packages", ":".join(pkgs), "-J", rdir, "-F", os.path.join(GEN, "resources.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit("aapt a échoué :\n" + r.stderr[-6000:])
    r_java = os.path.join(rdir, "td", "pharmatchad", "jampharma", "R.java")
    src = open(r_java).read()
    ids = {n: re.search(r"public static final int %s=(0x[0-9a-f]+);" % n, src.split("public static final class xml")[1]).group(1)
           for n in graphs}
    nav = "    public static final class navigation {\n" + "".join(
        f"        public static final int {n}={v};\n" for n, v in ids.items()) + "    }\n"
    with open(r_java, "w") as f:
        f.write(src[:src.rindex("}")] + nav + "}\n")
    cfg = os.path.join(GEN, "test-res", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={GEN}/resources.ap_\n"
                "android_custom_package=td.pharmatchad.jampharma\n")


if __name__ == "__main__":
    main()
