#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (exec-maven-plugin).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar
   into target/classes (main) or target/test-classes (test-only AARs), res/ beside them.
2. Rewrites the AARs' resources into the aapt1 syntax that Debian's aapt 10 reads.
3. Makes a small second framework package with the API 30+ names that framework-res.apk lacks.
4. Links src/main/res with every AAR's res through aapt: R.java for the app and the library
   packages the code names, and the resource apk that Robolectric reads.
5. Copies src/main/java less the files listed in build/left-out.txt to target/app-src.
"""
import os, re, shutil, subprocess, sys, zipfile, glob

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.environ.get('PREPARE_TARGET', os.path.join(BASE, 'target'))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
APP_PACKAGE = 'it.qualebex.qualebex'

def sh(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('prepare: failed: ' + ' '.join(cmd[:3]))
    return r.stdout


def unpack_aars(kind, classes_dir):
    """Extracts each AAR's classes into classes_dir; returns [(name, res dir, manifest package)]."""
    out = []
    src = os.path.join(T, 'aars', kind)
    if not os.path.isdir(src):
        return out
    os.makedirs(classes_dir, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(src, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, 'aar', name)
        stamp = os.path.join(dest, '.done-' + kind)
        with zipfile.ZipFile(aar) as z:
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                z.extractall(dest)
                for jar in ['classes.jar'] + [n for n in z.namelist() if n.startswith('libs/') and n.endswith('.jar')]:
                    p = os.path.join(dest, jar)
                    if os.path.exists(p):
                        with zipfile.ZipFile(p) as j:
                            for n in j.namelist():
                                if not n.endswith('/') and not n.startswith('META-INF/'):
                                    j.extract(n, classes_dir)
                open(stamp, 'w').close()
        manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        out.append((name, os.path.join(dest, 'res'), pkg))
    return out


def rewrite_res(name, res):
    """Rewrites one AAR's res into aapt1 syntax; returns the rewritten folder."""
    dest = os.path.join(T, 'aapt-res', name)
    if os.path.isdir(dest):
        return dest
    shutil.copytree(res, dest)
    files = glob.glob(os.path.join(dest, '**', '*.xml'), recursive=True)
    macros = {}
    for f in files:
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    for f in files:
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', new)
            new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)
    return dest


def declared_ids(res_dirs):
    """Every @+id name in the layouts/menus, declared up front (aapt 10 rejects forward @id refs)."""
    ids = set()
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, '*', '*.xml')):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(f, encoding='utf-8', errors='replace').read()))
    d = os.path.join(T, 'aapt-ids', 'values')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    return os.path.dirname(d)


def framework_extra(res_dirs):
    """A second framework package holding the android: names of API 30+ that framework-res.apk lacks,
    with the ids android-all gives them."""
    apk = os.path.join(T, 'framework-extra.apk')
    if os.path.exists(apk):
        return apk
    have = set()
    for line in sh(['aapt', 'dump', 'resources', FRAMEWORK]).splitlines():
        m = re.search(r'spec resource 0x[0-9a-f]+ android:(\w+)/(\S+):', line)
        if m:
            have.add((m.group(1), m.group(2)))
    used = set()
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
            text = open(f, encoding='utf-8', errors='replace').read()
            for kind, n in re.findall(r'@android:(\w+)/([A-Za-z0-9_.]+)', text):
                used.add((kind, n))
            for n in re.findall(r'(?:name="android:|\?android:(?:attr/)?)([A-Za-z0-9_]+)', text):
                used.add(('attr', n))
    android_all = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))[0]
    ids = {}
    kinds = sorted({k for k, _ in used})
    out = sh(['javap', '-cp', android_all, '-constants'] + ['android.R$' + k for k in kinds])
    kind = None
    for line in out.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line.strip())
        if m:
            kind = m.group(1)
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff
    missing = sorted(k for k in used if k not in have and k in ids)
    d = os.path.join(T, 'framework-extra')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'res', 'values'))
    body = []
    for kind, n in missing:
        body.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, n, ids[(kind, n)]))
        if kind == 'attr':
            body.append('<attr name="%s" format="reference|color|dimension|boolean|integer|float|string|enum|flags"/>' % n)
        elif kind == 'color':
            body.append('<color name="%s">#ff000000</color>' % n)
        elif kind == 'dimen':
            body.append('<dimen name="%s">0dp</dimen>' % n)
        elif kind == 'style':
            body.append('<style name="%s"/>' % n)
        else:
            body.append('<item type="%s" name="%s"/>' % (kind, n))
    open(os.path.join(d, 'res', 'values', 'public.xml'), 'w').write('<resources>\n' + '\n'.join(body) + '\n</resources>\n')
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="%s" package="android"/>\n' % ANDROID_NS)
    sh(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'),
        '-I', FRAMEWORK, '-F', apk])
    return apk


def link(libs):
    res_dirs = [rewrite_res(n, r) for n, r, _ in libs if os.path.isdir(r)]
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    all_res = ([app_res] if os.path.isdir(app_res) else []) + res_dirs
    extra = framework_extra(all_res)
    ids_dir = declared_ids(all_res)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-I', extra, '-J', gen, '-F', os.path.join(T, 'resources.ap_')]
    for r in all_res + [ids_dir]:
        cmd += ['-S', r]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    open(os.path.join(T, 'aapt-cmd.txt'), 'w').write('\n'.join(cmd))
    r = subprocess.run(cmd, capture_output=True, text=True)
    noise = re.compile(r'warning|^\s*$|Unable to find|^W/ResourceType|No default string|Found|Adding default|'
                       r'has no default translation|aapt: warning|ResourceType|nothing matches overlay', re.I)
    for line in (r.stdout + r.stderr).splitlines():
        if not noise.search(line):
            sys.stderr.write(line + '\n')
    if r.returncode != 0:
        sys.exit('prepare: aapt failed')
    library_r(gen, sorted({p for _, _, p in libs} - {APP_PACKAGE}))


def library_r(gen, packages):
    """aapt writes the whole table into every R: only the app's R is written, with its nested classes
    left open, and each library package gets an R whose nested classes extend them (the libraries'
    classes read their R fields by name, which the JVM resolves through the superclass)."""
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    text = open(app_r, encoding='utf-8').read()
    kinds = re.findall(r'public static final class (\w+) \{', text)
    open(app_r, 'w', encoding='utf-8').write(re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text))
    for p in packages:
        d = os.path.join(gen, *p.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % p)
            for k in kinds:
                f.write('    public static final class %s extends %s.R.%s {}\n' % (k, APP_PACKAGE, k))
            f.write('}\n')


def copy_sources():
    src = os.path.join(BASE, 'src', 'main', 'java')
    dest = os.path.join(T, 'app-src')
    left = set()
    for line in open(os.path.join(BASE, 'build', 'left-out.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            left.add(line)
    shutil.rmtree(dest, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in left:
                continue
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(dest, rel))


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_resources=%s\n' % os.path.join(BASE, 'src', 'main', 'res'))
        f.write('android_merged_assets=%s\n' % os.path.join(BASE, 'src', 'main', 'assets'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=it.qualebex.qualebex\n')


if __name__ == '__main__':
    libs = unpack_aars('main', os.path.join(T, 'classes'))
    libs += unpack_aars('test', os.path.join(T, 'test-classes'))
    link(libs)
    copy_sources()
    test_config()
