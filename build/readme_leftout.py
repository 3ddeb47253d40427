#!/usr/bin/env python3
"""Rewrites the README's list of files left out from pom.xml's LEFT-OUT block and
target/leftout-reasons.json (written by build/leftout.py); the reasons in
build/leftout-reasons-fixed.json stand for files whose compile errors don't tell the reason.
Usage: python3 build/readme_leftout.py [repo]"""
import re, json, sys, os
os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
s = open('pom.xml').read()
blk = s.split('<!-- LEFT-OUT-BEGIN -->')[1].split('<!-- LEFT-OUT-END -->')[0]
ex = sorted(re.findall(r'<exclude name="([^"]+)"/>', blk))
reasons = json.load(open('target/leftout-reasons.json')) if os.path.exists('target/leftout-reasons.json') else {}
OV = 'build/leftout-reasons-fixed.json'
overrides = json.load(open(OV)) if os.path.exists(OV) else {}
def short(msg):
    msg = msg.replace('symbol:', '').strip()
    msg = re.sub(r'^Unresolved reference ', 'unresolved ', msg)
    msg = re.sub(r'\s+', ' ', msg)
    return msg[:90]
out = ['<!-- LEFT-OUT-LIST-BEGIN -->', '',
       f'{len(ex)} files of src/main/java are left out of the build (pom.xml, `LEFT-OUT`); each can\'t be made to',
       'compile here, for the reason given (or, for a file not yet looked at, its first compile errors):', '']
for e in ex:
    r = overrides.get(e) or '; '.join(short(m) for m in reasons.get(e, [])) or 'waits for files above'
    out.append(f'- `{e}`: {r}')
out += ['', '<!-- LEFT-OUT-LIST-END -->']
rd = open('README.md').read()
a, rest = rd.split('<!-- LEFT-OUT-LIST-BEGIN -->'); _, b = rest.split('<!-- LEFT-OUT-LIST-END -->')
open('README.md', 'w').write(a + '\n'.join(out) + b)
print(len(ex), 'listed')
