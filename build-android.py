#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AAR libraries that maven-dependency-plugin listed (their classes into target/classes,
test-only ones into target/test-classes), merges their manifests into the app's, compiles all
resources with Debian's aapt into the app's R, writes an R class for each library package from its
R.txt with the merged ids, and tells Robolectric where the resource package is.
"""
import glob
import os
import re
import shutil
import subprocess
import xml.etree.ElementTree as ET
import zipfile

BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, "target")
WORK = os.path.join(TARGET, "android")
GEN = os.path.join(TARGET, "generated-sources", "r")
PACKAGE = "ir.weldania.accord"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
# Pre-AndroidX libraries: their classes are used, their resources clash with AndroidX's.
NO_RES = "/com/android/support/"


def aar_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unzip_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith("module-info.class") or entry.startswith("META-INF/versions") \
                    or entry == "META-INF/MANIFEST.MF" or entry.endswith("/"):
                continue
            out = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(entry))


def unpack(aars, classes_dir):
    libs = []
    for aar in aars:
        name = os.path.relpath(aar, os.path.expanduser("~/.m2/repository")).replace("/", "_")
        dest = os.path.join(WORK, "aar", name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            fix_values(dest)
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_jar(jar, classes_dir)
        libs.append((aar, dest))
    return libs


def fix_values(dest):
    """aapt v1 reads neither <id name=.../> nor formats on android: attributes in styleables."""
    for path in glob.glob(os.path.join(dest, "res", "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        fixed = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                       lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), fixed)
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)


def ids_file(res_dirs):
    names = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            names.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', open(path, encoding="utf-8", errors="ignore").read()))
    out = os.path.join(WORK, "ids", "values")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "ids.xml"), "w") as f:
        f.write("<resources>\n")
        for n in sorted(names):
            f.write('<item type="id" name="%s"/>\n' % n)
        f.write("</resources>\n")
    return os.path.dirname(out)


def merge_manifests(libs):
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", TOOLS)
    key = "{%s}name" % ANDROID
    app = ET.parse(os.path.join(BASE, "src", "main", "AndroidManifest.xml")).getroot()
    application = app.find("application")
    permissions = {p.get(key) for p in app.findall("uses-permission")}
    components = {(c.tag, c.get(key)): c for c in application}
    for _, dest in libs:
        path = os.path.join(dest, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", PACKAGE)
        lib = ET.fromstring(text)
        for p in lib.findall("uses-permission") + lib.findall("permission"):
            if p.get(key) not in permissions:
                permissions.add(p.get(key))
                app.insert(0, p)
        lib_app = lib.find("application")
        for c in (lib_app if lib_app is not None else []):
            known = components.get((c.tag, c.get(key)))
            if known is None:
                components[(c.tag, c.get(key))] = c
                application.append(c)
            else:
                names = {m.get(key) for m in known}
                known.extend(m for m in c if m.get(key) not in names)
    for element in app.iter():
        for attr in [a for a in element.attrib if a.startswith("{%s}" % TOOLS)]:
            del element.attrib[attr]
    out = os.path.join(WORK, "AndroidManifest.xml")
    ET.ElementTree(app).write(out, encoding="utf-8", xml_declaration=True)
    return out


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(libs, app_symbols):
    packages = {}
    for _, dest in libs:
        rtxt = os.path.join(dest, "R.txt")
        manifest = os.path.join(dest, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.exists(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if package != PACKAGE:
            packages.setdefault(package, set()).update(read_symbols(rtxt))
    for package, wanted in packages.items():
        by_type = {}
        for (kind, name) in sorted(wanted):
            if (kind, name) in app_symbols:
                by_type.setdefault(kind, []).append((name, app_symbols[(kind, name)]))
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind, fields in by_type.items():
                f.write("    public static final class %s {\n" % kind)
                for name, (jtype, value) in fields:
                    f.write("        public static %s %s = %s;\n" % (jtype, name, value))
                f.write("    }\n")
            f.write("}\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    main_aars = aar_list("aar-main.txt")
    test_aars = [a for a in aar_list("aar-test.txt") if a not in main_aars]
    stamp = os.path.join(WORK, "aars.txt")
    if not os.path.exists(stamp) or open(stamp).read() != "\n".join(main_aars + test_aars):
        for folder in ("classes", "test-classes", os.path.join("android", "aar")):
            shutil.rmtree(os.path.join(TARGET, folder), ignore_errors=True)
        os.makedirs(WORK, exist_ok=True)
        open(stamp, "w").write("\n".join(main_aars + test_aars))
    libs = unpack(main_aars, os.path.join(TARGET, "classes"))
    unpack(test_aars, os.path.join(TARGET, "test-classes"))

    app_res = os.path.join(BASE, "src", "main", "res")
    lib_res = [os.path.join(d, "res") for a, d in libs
               if NO_RES not in a and os.path.isdir(os.path.join(d, "res"))]
    ids = ids_file([app_res] + lib_res)
    manifest = merge_manifests(libs)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    apk = os.path.join(WORK, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-J", GEN, "-F", apk,
               "--output-text-symbols", WORK, "-S", app_res]
    for res in lib_res + [ids]:
        command += ["-S", res]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    write_library_r(libs, read_symbols(os.path.join(WORK, "R.txt")))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, PACKAGE))


if __name__ == "__main__":
    main()
