#!/usr/bin/env bash
# Android preparation step of the Maven build (run by maven-antrun-plugin in generate-sources):
# AAR classes into target/classes, their resources and the app's compiled by aapt into R and
# resources.ap_, the libraries' R classes, and Robolectric's test_config.properties.
# Usage: build/android-prepare.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/android/res $T/android/res-ids/values $T/generated-sources/r \
  $T/test-classes/com/android/tools
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }

python3 - "$FRAMEWORK" <<'PY'
import os, re, sys, zipfile, shutil, subprocess, glob
framework = sys.argv[1]
T = 'target'
aars = [p for p in open(f'{T}/aar-list.txt').read().strip().split(':') if p.endswith('.aar')]
stamp_dir = f'{T}/aar'
libs = []  # (name, dir)
for aar in sorted(aars):
    name = os.path.basename(aar)[:-4]
    d = f'{stamp_dir}/{name}'
    if not os.path.isfile(f'{d}/.done'):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            for m in z.namelist():
                if m.startswith(('jni/', 'prefab/')):
                    continue
                z.extract(m, d)
        jars = [f'{d}/classes.jar'] + sorted(glob.glob(f'{d}/libs/*.jar'))
        for j in jars:
            if os.path.isfile(j):
                with zipfile.ZipFile(j) as z:
                    for m in z.namelist():
                        if m.endswith('.class') and not m.endswith('module-info.class'):
                            z.extract(m, f'{T}/classes')
        open(f'{d}/.done', 'w').close()
    libs.append((name, d))

# resources: copy each library's res, patched for aapt1
res_dirs = []
ids = set()
idref = re.compile(r'@\+?id/([A-Za-z0-9_]+)')
def collect_ids(text):
    ids.update(idref.findall(text))
for name, d in libs:
    src = f'{d}/res'
    # the support libraries are there for their classes (SmartRefreshLayout's); their attrs clash with androidx's
    if not os.path.isdir(src) or name.startswith(('support-compat-', 'support-fragment-', 'design-', 'coordinatorlayout-28.')):
        continue
    dst = f'{T}/android/res/{name}'
    if not os.path.isdir(dst):
        shutil.copytree(src, dst)
        for f in glob.glob(f'{dst}/values*/*.xml'):
            s = open(f, encoding='utf-8').read()
            s2 = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s2 = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s2)
            s2 = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', s2)
            if s2 != s:
                open(f, 'w', encoding='utf-8').write(s2)
    res_dirs.append(dst)
    for f in glob.glob(f'{dst}/layout*/*.xml'):
        collect_ids(open(f, encoding='utf-8', errors='replace').read())
for f in glob.glob('src/main/res/*/*.xml'):
    collect_ids(open(f, encoding='utf-8', errors='replace').read())
with open(f'{T}/android/res-ids/values/ids.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        out.write(f'  <item type="id" name="{i}"/>\n')
    out.write('</resources>\n')

# packages named as pkg.R by the app's own sources keep a full R class
extra = set()
for root in ('src/main/java', 'stubs'):
    for dp, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                for m in re.finditer(r'\b((?:dji)\.[a-z.]+)\.R\.', open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()):
                    extra.add(m.group(1))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', 'src/main/AndroidManifest.xml', '-I', framework, '-S', 'src/main/res']
for r in res_dirs:
    cmd += ['-S', r]
cmd += ['-S', f'{T}/android/res-ids', '-J', f'{T}/generated-sources/r', '-F', f'{T}/android/resources.ap_',
        '--output-text-symbols', f'{T}/android', '--min-sdk-version', '21', '--target-sdk-version', '29']
if os.path.isdir('src/main/assets'):
    cmd += ['-A', 'src/main/assets']
if extra:
    cmd += ['--extra-packages', ':'.join(sorted(extra))]
subprocess.run(cmd, check=True)

# each library's R from its R.txt, with the app's values
app = {}
for line in open(f'{T}/android/R.txt'):
    parts = line.split(' ', 3)
    if len(parts) == 4:
        app[(parts[1], parts[2])] = (parts[0], parts[3].strip())
for name, d in libs:
    rtxt, man = f'{d}/R.txt', f'{d}/AndroidManifest.xml'
    if not (os.path.isfile(rtxt) and os.path.isfile(man)) or os.path.getsize(rtxt) == 0:
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    if pkg in extra:
        continue
    by_type = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            by_type.setdefault(parts[1], []).append(parts[2])
    out_dir = f'{T}/generated-sources/r/' + pkg.replace('.', '/')
    os.makedirs(out_dir, exist_ok=True)
    with open(f'{out_dir}/R.java', 'w') as out:
        out.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ in sorted(by_type):
            out.write(f'  public static final class {typ} {{\n')
            for n in sorted(set(by_type[typ])):
                jt, v = app[(typ, n)]
                if jt == 'int[]':
                    out.write(f'    public static final int[] {n} = {v};\n')
                else:
                    out.write(f'    public static final int {n} = {v};\n')
            out.write('  }\n')
        out.write('}\n')

base = os.path.abspath('.')
with open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w') as out:
    out.write(f'android_merged_manifest={base}/src/main/AndroidManifest.xml\n')
    out.write(f'android_merged_resources={base}/src/main/res\n')
    out.write(f'android_merged_assets={base}/src/main/assets\n')
    out.write(f'android_resource_apk={base}/{T}/android/resources.ap_\n')
    out.write('android_custom_package=com.rainbow.drone\n')
PY
