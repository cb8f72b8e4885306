#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin at generate-sources).

Maven copies the AARs to target/aars but puts none of them on a class path, and there is no
Android SDK here. This script:
  1. unpacks each AAR's classes.jar and libs/*.jar into target/classes;
  2. links the app's resources and every library's with Debian's aapt (v1) against
     framework-res.apk, rewriting the library XML that aapt v1 refuses;
  3. pins every app resource to the id that the committed R.java gives it (public.xml), checks
     that aapt agrees and drops aapt's own copy of the app R, so only the committed one compiles;
  4. writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
TARGET = os.path.join(BASE, 'target')
WORK = os.path.join(TARGET, 'android')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src', 'main', 'res')
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')
APP_R = os.path.join(BASE, 'src', 'main', 'java', 'com', 'dratavel', 'yt003', 'R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MAX_API = 29  # framework-res.apk is API 29: folders qualified above it are skipped


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if not name.startswith('META-INF/') and not name.endswith('/'):
                jar.extract(name, CLASSES)


def skipped_folder(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) > MAX_API


def patch_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[name] = value
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ''
            seen.add(name)
            if name == 'android:lStar':
                return '<attr name="android_lStar"/>'
            if name.startswith('android:'):
                return re.sub(r'\s+format="[^"]*"', '', a.group(0))
            return a.group(0)
        return re.sub(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', attr, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(src, dst):
    """Copies a library's res folder with the rewrites that aapt v1 needs."""
    macros = {}
    files = []
    for folder in sorted(os.listdir(src)):
        if skipped_folder(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                text = patch_values(text, macros)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            files.append((out, text))
    for out, text in files:
        for _ in range(3):  # a macro may name another macro
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        if 'android_lStar' in text and out.endswith(os.path.join('values', 'values.xml')):
            text = text.replace('</resources>', '<attr name="android_lStar" format="float"/></resources>', 1)
        with open(out, 'w', encoding='utf-8') as f:
            f.write(text)


def read_r(path):
    """(type, name) -> id of an R.java, the committed one or aapt's."""
    entries = {}
    rtype = None
    with open(path, encoding='utf-8') as f:
        for line in f:
            m = re.search(r'class (\w+) \{', line)
            if m:
                rtype = m.group(1)
            m = re.search(r'int (\w+) ?= ?(0x[0-9a-f]+|\d+);', line)
            if m:
                entries[(rtype, m.group(1))] = int(m.group(2), 0)
    return entries


def app_defined():
    """(type, name) of every resource that the app's res folder defines."""
    defined = set()
    for folder in os.listdir(APP_RES):
        rtype = folder.split('-')[0]
        for name in os.listdir(os.path.join(APP_RES, folder)):
            path = os.path.join(APP_RES, folder, name)
            if rtype != 'values':
                defined.add((rtype, name.split('.')[0]))
                with open(path, 'rb') as f:
                    data = f.read().decode('utf-8', 'ignore')
                defined.update(('id', i) for i in re.findall(r'@\+id/(\w+)', data))
                continue
            with open(path, encoding='utf-8') as f:
                data = f.read()
            for tag, rname in re.findall(r'<(string|color|dimen|style|string-array|array)\s+name="([^"]+)"', data):
                rtype_v = {'string-array': 'array'}.get(tag, tag)
                defined.add((rtype_v, rname.replace('.', '_')))
    return defined


def write_app_res(entries):
    """The app's res plus a generated public.xml that pins the committed ids."""
    dst = os.path.join(WORK, 'app-res')
    shutil.copytree(APP_RES, dst)
    defined = app_defined()
    styles = {}
    for path in glob.glob(os.path.join(APP_RES, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            for name in re.findall(r'<style\s+name="([^"]+)"', f.read()):
                styles[name.replace('.', '_')] = name
    public = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (rtype, name), rid in sorted(entries.items()):
        if rtype == 'id':
            public.append('    <item type="id" name="%s"/>' % name)
        elif (rtype, name) not in defined:
            continue
        public.append('    <public type="%s" name="%s" id="0x%08x"/>' % (rtype, styles.get(name, name), rid))
    public.append('</resources>')
    with open(os.path.join(dst, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(public) + '\n')
    return dst, defined


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(WORK)
    os.makedirs(GEN)
    os.makedirs(CLASSES, exist_ok=True)
    lib_res = []
    packages = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(WORK, 'aar', name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                unpack_jar(jar)
        rtxt = os.path.join(out, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            copy_res(os.path.join(out, 'res'), os.path.join(WORK, 'res', name))
            lib_res.append(os.path.join(WORK, 'res', name))

    entries = read_r(APP_R)
    app_res, defined = write_app_res(entries)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', MANIFEST,
           '-S', app_res]
    for res in lib_res:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '-F', APK, '--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)

    # aapt's app R must agree with the committed one, which alone is compiled.
    generated = os.path.join(GEN, 'com', 'dratavel', 'yt003', 'R.java')
    linked = read_r(generated)
    for key, rid in entries.items():
        if (key[0] == 'id' or key in defined) and linked.get(key) != rid:
            sys.exit('R.%s.%s: aapt gave %s, R.java gives %d' % (key + (linked.get(key), rid)))
    os.remove(generated)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dratavel.yt003\n'
                % (MANIFEST, APK))


if __name__ == '__main__':
    main()
