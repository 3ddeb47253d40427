#!/usr/bin/env python3
"""Keeps pom.xml's LEFT-OUT list: builds, leaves out every file of src/main/java that fails to compile,
and repeats until the build passes. To bring files in, delete their lines from the list first; start
from a clean target/ (stale classes there hide failures). The first errors of each file left out go to
target/leftout-reasons.json, which build/readme_leftout.py turns into the README's list.
Usage: python3 build/leftout.py [repo]"""
import re, subprocess, sys, os, json, shutil
os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
POM = 'pom.xml'
def read_excl():
    s = open(POM).read()
    blk = s.split('<!-- LEFT-OUT-BEGIN -->')[1].split('<!-- LEFT-OUT-END -->')[0]
    return set(re.findall(r'<exclude name="([^"]+)"/>', blk))
def write_excl(ex):
    s = open(POM).read()
    a, rest = s.split('<!-- LEFT-OUT-BEGIN -->')
    _, b = rest.split('<!-- LEFT-OUT-END -->')
    ind = ' ' * 20
    body = ''.join(f'\n{ind}<exclude name="{e}"/>' for e in sorted(ex))
    open(POM, 'w').write(a + '<!-- LEFT-OUT-BEGIN -->' + body + '\n' + ind + '<!-- LEFT-OUT-END -->' + b)
pat = re.compile(r'/target/main-src/(\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\)) (.*)')
RJ = 'target/leftout-reasons.json'
reasons = json.load(open(RJ)) if os.path.exists(RJ) else {}
# forget files that no longer exist
ex = {e for e in read_excl() if os.path.exists('src/main/java/' + e)}
write_excl(ex)
it = 0
while True:
    it += 1
    ex = read_excl()
    for d in ('mobi', 'unnamed', 'com/example'):  # the app's classes of the last run would hide failures
        shutil.rmtree('target/classes/' + d, ignore_errors=True)
    r = subprocess.run(['mvn', '-o', '-B', '-Djavac.maxerrs=100000', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('target/leftout-last.log', 'w').write(out)
    if r.returncode == 0:
        print(f'iteration {it}: build passes with {len(ex)} files left out'); break
    lines = out.splitlines()
    bad = {}
    for i, line in enumerate(lines):
        m = pat.search(line) if line.startswith('[ERROR]') else None
        if not m: continue
        f, msg = m.group(1), m.group(2).strip()
        if msg.startswith('cannot find symbol') and i + 1 < len(lines):
            msg = lines[i + 1].replace('[ERROR]', '').strip()
        bad.setdefault(f, [])
        if msg not in bad[f]: bad[f].append(msg)
    new = set(bad) - ex
    for f in new: reasons[f] = bad[f][:3]
    json.dump(reasons, open(RJ, 'w'), indent=0)
    print(f'iteration {it}: {len(bad)} failing files, {len(new)} new; left out {len(ex | new)}', flush=True)
    if not new:
        print('no new failing file in src; see target/leftout-last.log'); sys.exit(1)
    write_excl(ex | new)
