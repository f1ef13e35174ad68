#!/usr/bin/env python3
"""Finds the largest set of candidate sources that compiles together (javac, repeated, dropping
files with errors). Usage: fixpoint.py REPO [candidate files relative to REPO/src/main/java ...]
With no candidates: every file on the pom's exclude list plus those already built.
Needs: generate-sources run (TGT/classes holds AAR classes + R) and the class path in $CP (build/refresh.sh does both).
Prints the files that compile (relative paths), one a line, to stdout."""
import os, re, subprocess, sys, tempfile, fnmatch
repo=sys.argv[1]; os.chdir(repo)
cp=open(os.environ.get('CP','target/cp.txt')).read().strip()
tgt=os.environ.get('TGT','target')
pom=open('pom.xml').read()
excl=re.findall(r'<exclude>(.*?)</exclude>',pom)
allsrc=[os.path.relpath(os.path.join(d,f),'src/main/java') for d,_,fs in os.walk('src/main/java') for f in fs if f.endswith('.java')]
perm={'androidx/cardview/R.java'}
cands=set(sys.argv[2:]) if len(sys.argv)>2 else set(allsrc)-perm
stubs=[os.path.join(d,f) for d,_,fs in os.walk('stubs') for f in fs if f.endswith('.java')]
stubset=set(s for s in stubs if not any(fnmatch.fnmatch(os.path.relpath(s,'stubs'),e) for e in excl) or s.startswith('stubs/standin/'))
base=[f for f in allsrc if not any(fnmatch.fnmatch(f,e) for e in excl)]
cands=set(cands)|set(base)
out=tempfile.mkdtemp()
while True:
    files=['src/main/java/'+f for f in sorted(cands)]+sorted(stubset)
    open(out+'/files.txt','w').write('\n'.join(files))
    r=subprocess.run(['javac','-nowarn','-proc:none','-encoding','UTF-8','--release','11','-Xmaxerrs','100000','-d',out+'/c','-cp',tgt+'/classes:'+cp,'@'+out+'/files.txt'],capture_output=True,text=True)
    bad=set()
    for m in re.finditer(r'^(\S+\.java):\d+: error',r.stderr,re.M):
        p=m.group(1)
        if p.startswith('src/main/java/'): bad.add(p[len('src/main/java/'):])
        else: bad.add(p)
    for b in [b for b in bad if b.startswith('stubs/standin/')]:
        stubset.discard(b); bad.discard(b)
    stubbad=[b for b in bad if not b.endswith('.java') or b.startswith('stubs')]
    if stubbad:
        sys.stderr.write('errors in stubs: %s\n'%stubbad); sys.stderr.write(r.stderr[:5000]); sys.exit(1)
    if r.returncode==0: break
    if not bad and r.returncode!=0 and not [l for l in r.stderr.split('\n') if 'stubs/standin/' in l and 'error' in l]:
        sys.stderr.write(r.stderr[:3000]); sys.exit(1)
    sys.stderr.write('dropping %d\n'%len(bad))
    cands-=bad
for f in sorted(cands): print(f)
for f in sorted(stubs):
    if f.startswith('stubs/standin/') and f not in stubset: print('#stub-out', os.path.relpath(f,'stubs'))
