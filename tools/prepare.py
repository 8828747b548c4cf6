#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): prepares what Maven alone cannot.

1. Copies the sources under src/main/java that are not on left-out.txt to target/src,
   and prints how many of the first commit's source files the build compiles.
2. Unpacks the AARs that Maven copied to target/aars (classes.jar and libs/*.jar into
   target/classes, or target/test-classes for target/aars-test) and their resources.
3. Runs Debian's aapt over the app's and the AARs' resources: R.java for the app and every
   AAR package, and target/resources.ap_ with Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FIRST_COMMIT_FILES = 1866


def left_out():
    entries = {}
    with open(os.path.join(root, 'left-out.txt')) as f:
        for line in f:
            line = line.rstrip('\n')
            if not line.strip() or line.startswith('#'):
                continue
            path, _, reason = line.partition('\t')
            entries[path.strip()] = reason.strip()
    return entries


def copy_sources():
    skip = left_out()
    src = os.path.join(root, 'src/main/java')
    out = os.path.join(target, 'src')
    shutil.rmtree(out, ignore_errors=True)
    copied = 0
    for dirpath, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), root)
            if rel in skip:
                continue
            dest = os.path.join(out, os.path.relpath(rel, 'src/main/java'))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copyfile(os.path.join(root, rel), dest)
            copied += 1
    first = first_commit_sources()
    compiled = len([p for p in first if p not in skip and os.path.exists(os.path.join(root, p))])
    print(f'first-commit sources compiled: {compiled} of {len(first) or FIRST_COMMIT_FILES}'
          f' ({len(skip)} on left-out.txt)')


def first_commit_sources():
    try:
        first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=root, capture_output=True,
                               text=True, check=True).stdout.split()[-1]
        names = subprocess.run(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'], cwd=root,
                               capture_output=True, text=True, check=True).stdout.split('\n')
        return [n for n in names if n.endswith(('.kt', '.java'))]
    except (subprocess.CalledProcessError, FileNotFoundError, IndexError):
        return []


# Attributes newer than the framework-res.apk (API 29) that aapt can read.
NEW_ATTRS = re.compile(r'\s*<item name="android:(lStar|\w+Api3\d\w*)"[^>]*>[^<]*</item>|\s+android:lStar="[^"]*"'
                      r'|\s*<attr name="android:lStar"\s*/>')


# Debian's aapt reads <item type="id"/> where newer libraries write <id/>.
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')


def unpack_aars():
    res_dirs, packages = [], []
    for folder, classes in (('aars', 'classes'), ('aars-test', 'test-classes')):
        aars = os.path.join(target, folder)
        if not os.path.isdir(aars):
            continue
        for name in sorted(os.listdir(aars)):
            if not name.endswith('.aar'):
                continue
            out = os.path.join(target, 'aar', name[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith('.class') or entry.startswith('META-INF/') and \
                                    entry.endswith(('.kotlin_module', '.kotlin_builtins')):
                                z.extract(entry, os.path.join(target, classes))
            res = os.path.join(out, 'res')
            if os.path.isdir(res) and os.listdir(res):
                for dirpath, _, files in os.walk(res):
                    for f in files:
                        if f.endswith('.xml'):
                            p = os.path.join(dirpath, f)
                            text = open(p, encoding='utf-8').read()
                            new = ID_TAG.sub(r'<item name="\1" type="id"/>', NEW_ATTRS.sub('', text))
                            if new != text:
                                open(p, 'w', encoding='utf-8').write(new)
                res_dirs.append(res)
            if os.path.exists(os.path.join(out, 'R.txt')):
                m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
                if m and m.group(1) not in packages:
                    packages.append(m.group(1))
    return res_dirs, packages


def aapt(res_dirs, packages):
    gen = os.path.join(target, 'generated-sources/r')
    os.makedirs(gen, exist_ok=True)
    assets = os.path.join(root, 'src/main/assets')
    manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
    ap = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-S', os.path.join(root, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', ap]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n'
                f'android_merged_resources={os.path.join(root, "src/main/res")}\n'
                f'android_merged_assets={assets}\n'
                f'android_resource_apk={ap}\n'
                'android_custom_package=app.teamchat.android\n')


if __name__ == '__main__':
    copy_sources()
    aapt(*unpack_aars())
    sys.stdout.flush()
